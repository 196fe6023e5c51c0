package com.tordabex.easytouch2.activity;

import com.tordabex.easytouch2.action.ShortcutAction;

/**
 * Lets the user pick what a gesture on the floating dot does. Started for result by
 * GestureSettingActivity; hands back the same "type" and "data" extras as PickUpActionActivity:
 * type 0 with data "0" for none, otherwise type 2 with the action id, including opening the menu
 * and hiding the dot, which only a gesture offers.
 */
public class PickUpGestureActivity extends PickUpActionActivity {

    @Override
    protected void loadItems() {
        addNoneItem();
        addActionItems(2, ShortcutAction.OPEN_PANEL, ShortcutAction.HIDE_ICON);
        addActionItems(2, ACTION_IDS);
    }
}
