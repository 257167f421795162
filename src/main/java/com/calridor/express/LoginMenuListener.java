package com.calridor.express;

import android.view.View;
import android.view.ViewGroup;

import com.calridor.banner.AuthManager;
import com.calridor.express.ui.menu.MenuNode;
import com.calridor.express.ui.menu.MenuPosition;
import com.calridor.express.ui.menu.PopupMenuListener;

/**
 * Login menu: "login-login" logs out when signed in and shows the login panel otherwise;
 * "login-accountsetting" (enabled only when signed in) shows the panel with the account's e-mail.
 */
class LoginMenuListener implements PopupMenuListener {
    final CalridorExpressActivity activity;

    LoginMenuListener(CalridorExpressActivity calridorExpressActivity) {
        activity = calridorExpressActivity;
    }

    @Override
    public void onItemClick(ViewGroup group, View v, MenuPosition menu) {
        MenuNode node = (MenuNode) v.getTag();
        activity.closeAllMenus();
        if (!node.isEnabled()) return;
        if (node.getId().equals("login-login")) {
            if (AuthManager.isSignedIn()) {
                activity.performLogout();
            } else {
                activity.showLoginDialog(false);
            }
        } else if (node.getId().equals("login-accountsetting")) {
            activity.showLoginDialog(true);
        }
    }
}
