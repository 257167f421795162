package com.calridor.express;

import android.content.DialogInterface;
import android.content.Intent;

/** Cancel of the overwrite question: the open image stays and the new intent is dropped. */
class OverwriteCancelListener implements DialogInterface.OnClickListener {

    OverwriteCancelListener(CalridorExpressActivity calridorExpressActivity, Intent intent) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
