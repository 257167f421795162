package com.calridor.express;

/** After a campaign download: shows the campaign popup where it may be shown. */
class DefaultToolRunnable implements Runnable {
    final CalridorExpressActivity activity;

    DefaultToolRunnable(CalridorExpressActivity calridorExpressActivity) {
        activity = calridorExpressActivity;
    }

    @Override
    public void run() {
        activity.showCampaignPopup();
    }
}
