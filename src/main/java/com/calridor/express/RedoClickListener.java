package com.calridor.express;

import android.view.View;

/** Shows the redo status; the redo itself follows once the status is up. */
class RedoClickListener implements View.OnClickListener {
    final CalridorExpressActivity activity;

    RedoClickListener(CalridorExpressActivity calridorExpressActivity) {
        activity = calridorExpressActivity;
    }

    @Override
    public void onClick(View v) {
        activity.showWorkingStatus(false);
    }
}
