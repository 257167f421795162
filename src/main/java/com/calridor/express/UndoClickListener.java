package com.calridor.express;

import android.view.View;

/** Shows the undo status; the undo itself follows once the status is up. */
class UndoClickListener implements View.OnClickListener {
    final CalridorExpressActivity activity;

    UndoClickListener(CalridorExpressActivity calridorExpressActivity) {
        activity = calridorExpressActivity;
    }

    @Override
    public void onClick(View v) {
        activity.showWorkingStatus(true);
    }
}
