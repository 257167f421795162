package com.calridor.express;

import android.view.View;

/** Opens or closes the save menu below its button, whose tag is the menu node. */
class SaveClickListener implements View.OnClickListener {
    final CalridorExpressActivity activity;

    SaveClickListener(CalridorExpressActivity calridorExpressActivity) {
        activity = calridorExpressActivity;
    }

    @Override
    public void onClick(View v) {
        int[] loc = new int[2];
        v.getLocationInWindow(loc);
        activity.showMenuNode(v, loc[0], loc[1] + v.getHeight(), activity.saveMenuGroup);
    }
}
