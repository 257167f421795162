/*
 * Sends the banner's close report to the editor activity, which dismisses the banner.
 */
package com.calridor.express;

import com.calridor.banner.BannerFragment;

/** Closes the banner once it reports its outcome. */
class BannerResultHandler implements BannerFragment.ResultListener {
    final CalridorExpressActivity activity;

    BannerResultHandler(CalridorExpressActivity calridorExpressActivity) {
        activity = calridorExpressActivity;
    }

    @Override
    public void onBannerClosed() {
        activity.dismissBanner();
    }
}
