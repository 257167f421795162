package com.calridor.express;

/** Brings the top controls back unless a tool has started meanwhile; DelayedReveal follows. */
class ShowControlsRunnable implements Runnable {
    final CalridorExpressActivity activity;

    ShowControlsRunnable(CalridorExpressActivity calridorExpressActivity) {
        activity = calridorExpressActivity;
    }

    @Override
    public void run() {
        if (activity.getCurrentTool() == null) {
            activity.compareVisible = true;
            activity.updateButtonStates();
        }
    }
}
