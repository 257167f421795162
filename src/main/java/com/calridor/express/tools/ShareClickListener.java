/*
 * On click, lets the tool request a save through its callback, then passes the tool's title to
 * ShareHelper.share.
 */
package com.calridor.express.tools;

import android.view.View;

import com.calridor.express.ShareHelper;

class ShareClickListener implements View.OnClickListener {

    final BaseTool tool;

    ShareClickListener(BaseTool tool) {
        this.tool = tool;
    }

    @Override
    public void onClick(View v) {
        tool.prepareShare();
        ShareHelper.share(tool.getTitle());
    }
}
