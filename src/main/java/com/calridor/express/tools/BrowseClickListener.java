package com.calridor.express.tools;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/** Browse picks the second photo; it comes back to the tool as request 15. */
class BrowseClickListener implements View.OnClickListener {
	final DoubleExposureTool tool;

	BrowseClickListener(DoubleExposureTool tool) {
		this.tool = tool;
	}

	@Override
	public void onClick(View v) {
		Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
		((Activity) tool.getAppContext()).startActivityForResult(pick, 15);
	}
}
