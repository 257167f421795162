package com.calridor.express;

import android.content.DialogInterface;

/** OK of the close question: the edits are dropped, as on an unmodified close. */
class CloseConfirmListener implements DialogInterface.OnClickListener {
    final CalridorExpressActivity activity;

    CloseConfirmListener(CalridorExpressActivity calridorExpressActivity) {
        activity = calridorExpressActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.cancelCollageEdit();
        activity.finish();
    }
}
