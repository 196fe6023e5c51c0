package com.tordabex.easytouch2.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordabex.easytouch.assistivetouch.R;
import com.tordabex.easytouch2.action.ShortcutAction;
import com.tordabex.easytouch2.utils.MemoryUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick what a slot of the floating menu does. Started for result by the menu
 * fragments with the boolean extra "main_fragment". Returns RESULT_OK with the int extra "type" and
 * the String extra "data" of the picked item: type 0 for none, 2 with an action id, 3 with a panel
 * id (main menu only) and 1 with an app as "package:activityClass".
 */
public class PickUpActionActivity extends Activity implements AdapterView.OnItemClickListener {

    /**
     * The action ids that ShortcutAction.performAction runs, in list order.
     */
    protected static final int[] ACTION_IDS = {
            ShortcutAction.HOME, ShortcutAction.SYSBAR_BACK, ShortcutAction.SYSBAR_RECENT,
            ShortcutAction.WIFI, ShortcutAction.SOUND_MODE, ShortcutAction.LOCK_SCREEN,
            ShortcutAction.BLUE_TOOTH, ShortcutAction.LOCATION, ShortcutAction.ROTATION,
            ShortcutAction.FLASH_LIGHT, ShortcutAction.AIR_PLANE, ShortcutAction.VOLUME_UP,
            ShortcutAction.VOLUME_DOWN, ShortcutAction.SET_SCREEN_BRIGHTNESS,
            ShortcutAction.SHOW_QUICK_SETTING_PANEL, ShortcutAction.CLEAR_MEMORY,
            ShortcutAction.SCREEN_SHOT, ShortcutAction.REBOOT, ShortcutAction.MOBILE_DATA,
            ShortcutAction.CAMERA};

    /**
     * One entry per grid cell; each carries the type and data handed back when it is picked.
     */
    protected List<ShortcutAction> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadItems();
        GridView gridView = new GridView(this);
        gridView.setNumColumns(4);
        gridView.setVerticalSpacing(MemoryUtils.dpToPx(8, this));
        // The item titles are white, so the grid takes the menu panel colour.
        gridView.setBackgroundColor(getResources().getColor(R.color.color_panel_default));
        gridView.setAdapter(new ItemAdapter());
        gridView.setOnItemClickListener(this);
        setContentView(gridView);
    }

    protected void loadItems() {
        addNoneItem();
        addActionItems(2, ACTION_IDS);
        if (getIntent().getBooleanExtra("main_fragment", false)) {
            // The device and favourites panels open from the main menu only; they are stored as
            // type 3, as setDefaultMainItems does.
            addActionItems(3, ShortcutAction.SHOW_DEVICE_PANEL, ShortcutAction.SHOW_FAVORITE_PANEL);
        }
        addAppItems();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ShortcutAction item = items.get(position);
        Intent result = new Intent();
        result.putExtra("type", item.getType());
        result.putExtra("data", item.getValue());
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Type 0 with data "0": the callers show their empty placeholder, and a gesture parses "0" as
     * no action.
     */
    protected void addNoneItem() {
        items.add(new ShortcutAction(this, getString(R.string.item_none), R.drawable.ic_action_new_black,
                ShortcutAction.NONE, "0"));
    }

    protected void addActionItems(int type, int... actionIds) {
        for (int actionId : actionIds) {
            items.add(ShortcutAction.createSettingItem(this, type, String.valueOf(actionId)));
        }
    }

    /**
     * Type 1 items in the "package:activityClass" form that createSettingItem and the menu read.
     */
    protected void addAppItems() {
        PackageManager pm = getPackageManager();
        for (ResolveInfo info : MemoryUtils.getLauncherActivities(pm)) {
            String data = info.activityInfo.packageName + ":" + info.activityInfo.name;
            items.add(new ShortcutAction(info.loadLabel(pm).toString(), info.loadIcon(pm), 1, data));
        }
    }

    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_float_menu_setting, parent, false);
            }
            ShortcutAction item = items.get(position);
            ((ImageView) convertView.findViewById(R.id.key_item_icon_img)).setImageDrawable(item.getIcon());
            ((TextView) convertView.findViewById(R.id.key_item_title_text)).setText(item.getTitle());
            return convertView;
        }
    }
}
