package com.calridor.express;

import android.view.View;

class DelayedReveal implements Runnable {
    final CalridorExpressActivity activity;

    DelayedReveal(CalridorExpressActivity calridorExpressActivity) {
        activity = calridorExpressActivity;
    }

    @Override
    public void run() {
        // Both flags are read when the runnable runs, not when it is posted.
        if (!activity.editingLocked && activity.compareVisible) {
            activity.updateButtonStates();
            activity.mainMenuBar.setVisibility(View.VISIBLE);
        }
    }
}
