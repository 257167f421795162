/*
 * Acts on a pick from the editor's save menu: the item id comes from the clicked view's tag and
 * selects a direct save of the session image or the size dialog.
 */
package com.calridor.express;

import android.view.View;
import android.view.ViewGroup;

import com.calridor.express.ui.menu.MenuNode;
import com.calridor.express.ui.menu.MenuPosition;
import com.calridor.express.ui.menu.PopupMenuListener;
import com.calridor.framework.SessionManager;
import com.calridor.output.OutputManager;

/** Save menu: "current-size" saves at once, "resize" asks for the size first. */
class SaveMenuItemListener implements PopupMenuListener {
    final CalridorExpressActivity activity;

    SaveMenuItemListener(CalridorExpressActivity calridorExpressActivity) {
        activity = calridorExpressActivity;
    }

    @Override
    public void onItemClick(ViewGroup group, View v, MenuPosition menu) {
        String key = ((MenuNode) v.getTag()).getId();
        // Menus close on every pick, including ids that match neither branch, which then do
        // nothing more.
        activity.closeAllMenus();
        if (key.equals("current-size")) {
            // Same call as the edit-done button: the session image, with null and zero for the
            // other arguments.
            activity.outputManager.save(SessionManager.getInstance().getImage(), null, 0, null);
        } else if (key.equals("resize")) {
            activity.showDialog(OutputManager.SIZE_DIALOG);
        }
    }
}
