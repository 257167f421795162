package com.calridor.express;

/** After a new image is shown: sets up the top buttons and brings the controls in. */
class ImageDisplayRunnable implements Runnable {
    final CalridorExpressActivity activity;

    ImageDisplayRunnable(CalridorExpressActivity calridorExpressActivity) {
        activity = calridorExpressActivity;
    }

    @Override
    public void run() {
        activity.setupButtons();
        activity.switchToolView(true);
    }
}
