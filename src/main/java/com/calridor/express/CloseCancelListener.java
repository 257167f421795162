package com.calridor.express;

import android.content.DialogInterface;

/** Cancel of the close question: editing goes on. */
class CloseCancelListener implements DialogInterface.OnClickListener {

    CloseCancelListener(CalridorExpressActivity calridorExpressActivity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
