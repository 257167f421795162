/*
 * Forwards a click on the editor's close button to the activity's onCloseRequested, which decides
 * how the close proceeds.
 */
package com.calridor.express;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final CalridorExpressActivity activity;

    CloseClickListener(CalridorExpressActivity calridorExpressActivity) {
        activity = calridorExpressActivity;
    }

    @Override
    public void onClick(View v) {
        activity.onCloseRequested();
    }
}
