/*
 * Carries the outcome of a sign-in attempt, fixed at construction, so the activity can post it as
 * a Runnable.
 */
package com.calridor.express;

/** Handles a sign-in result on the UI thread. */
class SignInRunnable implements Runnable {
    final CalridorExpressActivity activity;
    final boolean success;

    SignInRunnable(CalridorExpressActivity calridorExpressActivity, boolean success) {
        activity = calridorExpressActivity;
        this.success = success;
    }

    @Override
    public void run() {
        // On success the login dialog closes before the login button and mode refresh; on failure
        // the activity handles everything.
        if (success) {
            activity.dismissLoginDialog();
            activity.updateLoginButton();
            activity.updateLoginMode();
        } else {
            activity.onSignInFailed();
        }
    }
}
