package com.calridor.express;

import android.content.DialogInterface;
import android.content.Intent;

/** OK of the overwrite question: the new intent replaces the open image. */
class OverwriteConfirmListener implements DialogInterface.OnClickListener {
    final CalridorExpressActivity activity;
    final Intent intent;

    OverwriteConfirmListener(CalridorExpressActivity calridorExpressActivity, Intent intent) {
        activity = calridorExpressActivity;
        this.intent = intent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.handleIntent(intent);
    }
}
