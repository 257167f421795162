package com.calridor.express;

import android.view.View;

import com.calridor.framework.SessionManager;

/** Done in edit-for-result mode: saves; onSaveDone then returns the result to the caller. */
class EditDoneListener implements View.OnClickListener {
    final CalridorExpressActivity activity;

    EditDoneListener(CalridorExpressActivity calridorExpressActivity) {
        activity = calridorExpressActivity;
    }

    @Override
    public void onClick(View v) {
        activity.outputManager.save(SessionManager.getInstance().getImage(), null, 0, null);
    }
}
