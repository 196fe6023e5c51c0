/*
 * Edits the settings panel the same way the main menu editor edits its menu. It reads and writes
 * the settings item list and size in AppSettings and pushes the list to the MenuView through
 * setKeySettingsList. Before the list loads, the MenuView is switched to panel 2 and its back
 * button is hidden. Picks go through PickUpActionActivity with the slot index as the request code,
 * a long press resets a slot to the empty placeholder, and the add and subtract buttons keep the
 * count between 0 and 6. saveActions walks every stored key instead of only the active count.
 */
package com.tordabex.easytouch2.activity.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tordabex.easytouch.assistivetouch.R;
import com.tordabex.easytouch2.action.ShortcutAction;
import com.tordabex.easytouch2.activity.PickUpActionActivity;
import com.tordabex.easytouch2.utils.AppSettings;
import com.tordabex.easytouch2.view.MenuView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A fragment for setting up the items of the settings menu.
 */
public class SettingMenuFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = SettingMenuFragment.class.getSimpleName();

    private Activity activity;
    private Context context;
    private AppSettings menuStore;
    private MenuView menuView;
    /**
     * A 0-based mirror of stored keys 1..n.
     */
    private List<ShortcutAction> actions;
    private boolean dataChanged;
    private Button btnAdd, btnSub;
    private TextView tvCount;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // The application context is used for building items and looking up strings in the steps
        // after onAttach.
        this.context = activity.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Fetches the store and creates a fresh list; the counter and loadActions depend on both.
        initStore();
        View v = inflater.inflate(R.layout.fragment_float_menu_setting, container, false);

        //setup count item
        btnAdd = (Button) v.findViewById(R.id.btn_add);
        btnSub = (Button) v.findViewById(R.id.btn_sub);
        tvCount = (TextView) v.findViewById(R.id.txt_count_item);
        updateCountLabel(menuStore.getSettingItemSize());
        btnAdd.setOnClickListener(this);
        btnSub.setOnClickListener(this);
        //end count item

        menuView = (MenuView) v.findViewById(R.id.setting_touch_devices_view);
        menuView.getChildAt(0).setBackgroundResource(R.drawable.transparent);
        menuView.showPanel(2);
        menuView.hideBackButton();
        menuView.setOnKeyClickListener(itemListener);
        loadActions();
        return v;
    }

    private void initStore() {
        menuStore = AppSettings.getInstance(context);
        this.actions = new ArrayList<ShortcutAction>();
    }

    private MenuView.OnKeyActionListener itemListener = new MenuView.OnKeyActionListener() {

        @Override
        public void onKeyLongPress(int index, ShortcutAction key) {
            // Type 0 with a null value marks an empty slot, and saveActions then stores that type
            // and value for the slot.
            ShortcutAction newItem = new ShortcutAction(context, "", R.drawable.ic_action_new_black, 0, null);
            actions.set(index, newItem);
            menuView.setKeySettingsList(actions);
            saveActions();
        }

        @Override
        public void onKeyClick(View view, int position, ShortcutAction key) {
            Intent actionPickIntent = new Intent(context, PickUpActionActivity.class);
            // false here marks a settings-menu request; the main menu editor sends true.
            actionPickIntent.putExtra("main_fragment", false);
            // position is sent as the request code and comes back as the index into actions, so it
            // must be the 0-based slot position.
            startActivityForResult(actionPickIntent, position);
        }


    };


    public void resetItems() {
        // Cleared before reloading because loadActions appends.
        actions.clear();
        menuStore.setDefaultSettingItems();
        menuStore.setSettingItemSize(6);
        updateCountLabel(6);
        loadActions();
    }

    private void loadActions() {
        Map<Integer, ShortcutAction> storedItems = menuStore.getSettingItems();
        // Adds one entry per stored key 1..size; gaps become placeholders, and stored items are
        // rebuilt through createSettingItem.
        for (int i = 1; i <= storedItems.size(); i++) {
            ShortcutAction item = storedItems.get(i);
            if (item == null)
                item = new ShortcutAction(context, "", R.drawable.ic_action_new_black, 0, null);
            else item = ShortcutAction.createSettingItem(context, item.getType(), item.getValue());
            actions.add(item);
        }
        menuView.setKeySettingsList(actions);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            dataChanged = true;
            // The type defaults to 0 when absent, which selects the placeholder below; requestCode
            // is the slot index sent by onKeyClick.
            int type = data.getIntExtra("type", 0);

            String value = data.getStringExtra("data");
            ShortcutAction item;
            if (type != 0) {
                item = ShortcutAction.createSettingItem(context, type, value);
            } else
                item = new ShortcutAction(context, "", R.drawable.ic_action_new_black, 0, null);
            actions.set(requestCode, item);
            menuView.setKeySettingsList(actions);
            saveActions();

        }
    }

    private void saveActions() {
        Map<Integer, ShortcutAction> storedItems = menuStore.getSettingItems();

        // The loop is bounded by the number of stored keys, not by the active count. loadActions
        // gives actions one entry per key, so every index i - 1 exists. Unchanged slots are
        // skipped.
        for (int i = 1; i <= storedItems.size(); i++) {
            ShortcutAction oldItem = storedItems.get(i);
            ShortcutAction newItem = actions.get(i - 1);
            if (!ShortcutAction.isSameAction(oldItem, newItem)) {
                menuStore.setSettingItem(i, newItem.getType(), newItem.getValue());
            }
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_add:

                addItem();
                break;
            case R.id.btn_sub:

                removeItem();
                break;
        }
    }

    private void addItem() {
        int count = menuStore.getSettingItemSize();
        if (count < 6) {
            // The count is updated in the label and the store before the placeholder is appended
            // and saved.
            updateCountLabel(count + 1);
            menuStore.setSettingItemSize(count + 1);
            actions.add(new ShortcutAction(context, "", R.drawable.ic_action_new_black, 0, null));
            menuView.setKeySettingsList(actions);
            saveActions();
        }
    }

    private void removeItem() {
        int count = menuStore.getSettingItemSize();
        if (count >= 1) {
            updateCountLabel(count - 1);
            menuStore.setSettingItemSize(count - 1);
            // Overwrites the last active slot in place, so the list length stays the same.
            actions.set(count - 1, new ShortcutAction(context, "", R.drawable.ic_action_new_black, 0, null));
            menuView.setKeySettingsList(actions);
            saveActions();
        }
    }

    private void updateCountLabel(int count) {
        // Singular for 0 or 1; for example, 3 gives "3 " plus the plural string.
        if (count <= 1)
            tvCount.setText(count + " " + context.getResources().getString(R.string.str_item));
        else
            tvCount.setText(count + " " + context.getResources().getString(R.string.str_items));

        // Both buttons are reset before the limits are checked, so only the button at the 0 or 6
        // edge stays disabled.
        btnSub.setAlpha(1.0f);
        btnAdd.setAlpha(1.0f);
        btnAdd.setEnabled(true);
        btnSub.setEnabled(true);
        if (count == 6) {
            this.btnAdd.setAlpha(0.2f);
            this.btnAdd.setEnabled(false);
        } else if (count == 0) {
            this.btnSub.setAlpha(0.2f);
            this.btnSub.setEnabled(false);
        }
    }
}
