package com.calridor.express;

import android.content.Intent;
import android.view.View;

import com.calridor.collage.CollageHelper;
import com.calridor.framework.SessionManager;

/**
 * Done in collage mode: stores the collage and reopens it as a plain photo through the
 * collage-finished action.
 */
class CollageDoneListener implements View.OnClickListener {
    final CalridorExpressActivity activity;

    CollageDoneListener(CalridorExpressActivity calridorExpressActivity) {
        activity = calridorExpressActivity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = activity.getIntent();
        CollageHelper.storeResult(intent, SessionManager.getInstance().getImage());
        intent.setAction("com.calridor.OMatic.action.open.from.collage.finished");
        intent.removeExtra("com.calridor.express.extra.editing.mode");
        activity.handleIntent(intent);
    }
}
