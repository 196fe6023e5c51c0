package com.tordabex.easytouch2.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.tordabex.easytouch2.action.ShortcutAction;
import com.tordabex.easytouch2.service.MainAppService;
import com.tordabex.easytouch2.utils.preferences.PreferenceStore;

/**
 * Lists the launcher apps for a favourite slot. Started by the favourites panel's "+" key with the
 * 1-based slot in the extra "position". A pick stores the app in that slot; with or without one,
 * the service then reopens the menu on the favourites panel.
 */
public class PickUpAppActivity extends PickUpActionActivity {

    @Override
    protected void loadItems() {
        addAppItems();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int slot = getIntent().getIntExtra("position", 1);
        ShortcutAction item = items.get(position);
        PreferenceStore prefs = PreferenceStore.getInstance(getApplicationContext());
        prefs.putInt("favor_item_type" + slot, item.getType());
        prefs.putString("favor_item_data" + slot, item.getValue());
        onBackPressed();
    }

    /**
     * Leaving without a pick also has the service reopen the menu, since the "+" key took the
     * dot away.
     */
    @Override
    public void onBackPressed() {
        startService(new Intent(this, MainAppService.class)
                .setAction("com.tordabex.easytouch.assistivetouch.assistive_reloadpanel_action"));
        finish();
    }

}
