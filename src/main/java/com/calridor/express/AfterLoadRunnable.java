package com.calridor.express;

/** After the saved image is reloaded: reopens the tool that was active. */
class AfterLoadRunnable implements Runnable {
    final CalridorExpressActivity activity;

    AfterLoadRunnable(CalridorExpressActivity calridorExpressActivity) {
        activity = calridorExpressActivity;
    }

    @Override
    public void run() {
        activity.showCurrentToolMenu();
    }
}
