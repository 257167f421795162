package com.calridor.express;

class DelayedReveal implements Runnable {
    final CalridorExpressActivity activity;

    DelayedReveal(CalridorExpressActivity calridorExpressActivity) {
        activity = calridorExpressActivity;
    }

    @Override
    public void run() {
        // Both flags are read when the runnable runs, not when it is posted. 0 is View.VISIBLE.
        if (!activity.editingLocked && activity.compareVisible) {
            activity.updateButtonStates();
            activity.mainMenuBar.setVisibility(0);
        }
    }
}
