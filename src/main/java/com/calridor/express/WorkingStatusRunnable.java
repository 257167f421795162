/*
 * Runs one undo or redo step on the session image, with the direction fixed at construction, and
 * then brings the view and buttons up to date.
 */
package com.calridor.express;

import android.view.View;
import android.widget.TextView;

import com.calridor.framework.Image;
import com.calridor.framework.SessionManager;

/** Steps the image history back or forth while the status shows, then hides the status. */
class WorkingStatusRunnable implements Runnable {
    final CalridorExpressActivity activity;
    final boolean undo;
    final TextView status;

    WorkingStatusRunnable(CalridorExpressActivity calridorExpressActivity, boolean undo, TextView status) {
        activity = calridorExpressActivity;
        this.undo = undo;
        this.status = status;
    }

    @Override
    public void run() {
        // Assumes a session image exists when the status is shown.
        Image image = SessionManager.getInstance().getImage();
        if (undo) {
            image.undo();
        } else {
            image.redo();
        }
        // The view gets the bitmap produced by the step; setImage keeps the current fit when the
        // size is unchanged.
        activity.imageView.setImage(image.getBitmap());
        activity.updateButtonStates();
        // The status is hidden last, after the view and buttons already show the new state.
        status.setVisibility(View.INVISIBLE);
    }
}
