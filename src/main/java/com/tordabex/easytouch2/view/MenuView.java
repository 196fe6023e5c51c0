package com.tordabex.easytouch2.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordabex.easytouch.assistivetouch.R;
import com.tordabex.easytouch2.action.ShortcutAction;
import com.tordabex.easytouch2.utils.AnimationHelper;
import com.tordabex.easytouch2.utils.AppSettings;
import com.tordabex.easytouch2.utils.MemoryUtils;
import com.tordabex.easytouch2.utils.circlelayout.CenterButton;
import com.tordabex.easytouch2.utils.circlelayout.CircleLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MenuView extends RelativeLayout {
    private static final String TAG = MenuView.class.getSimpleName();

    private Context context;
    private AppSettings keyManager;

    private KeyListAdapter keyAdapter;

    private OnKeyActionListener onKeyClickListener;

    private View topViewKeysLayout;
    private GridView favoriteGrid;
    private CircleLayout mainLayout;
    private CircleLayout settingLayout;
    private CenterButton settingParentButton;
    private Button settingBackButton;

    private View selectedMainView;
    private View selectedFavoriteView;

    public MenuView(Context context) {
        super(context);
        this.context = context;
        this.keyManager = AppSettings.getInstance(context);
        init();
    }

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.keyManager = AppSettings.getInstance(context);
        init();
    }

    private void init() {

        inflate(context, R.layout.float_menu_view, this);
        this.topViewKeysLayout = findViewById(R.id.top_view_keys_layout);
        this.favoriteGrid = (GridView) findViewById(R.id.key_favor);
        this.mainLayout = (CircleLayout) findViewById(R.id.layout_main);
        this.settingLayout = (CircleLayout) findViewById(R.id.layout_setting);
        this.settingBackButton = (Button) findViewById(R.id.btn_setting_panel_back);
        this.settingParentButton = (CenterButton) findViewById(R.id.layout_setting_parent);

        applyBackgroundColor();

        List<ShortcutAction> keyList = new ArrayList<ShortcutAction>();
        this.keyAdapter = new KeyListAdapter(context.getApplicationContext(), keyList);
        this.favoriteGrid.setAdapter(keyAdapter);

        // small button to return to the main circular_layouts
        this.settingBackButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                animateSettingsOut(selectedMainView, settingLayout);
                animateMainIn(mainLayout);
            }

        });
    }

    public void hideBackButton() {
        this.settingBackButton.setVisibility(GONE);
    }

    public void applyBackgroundColor() {
        // Assumes the layout background is a LayerDrawable holding a GradientDrawable under
        // shape_background_gridview; any other background makes these casts throw.
        LayerDrawable menuRound = (LayerDrawable) topViewKeysLayout.getBackground();
        GradientDrawable menuRoundBg = (GradientDrawable) menuRound.findDrawableByLayerId(R.id.shape_background_gridview);

        // menu circular_layouts color
        int menuColor = keyManager.getTouchPanelColor();
        int menuMaxAlpha = 255; // value range 0~255
        // Keeps the user's RGB and replaces the alpha byte with 88% of opaque: (int)(255 * 0.88f)
        // = 224, so the stored colour's own alpha is discarded and the panel is always slightly
        // see-through.
        menuColor = (int)(menuMaxAlpha * 0.88f) << 24 | (menuColor & 0xFFFFFF);
        menuRoundBg.setColor(menuColor);
    }

    /**
     * show main (1), setting (2) or favorite (3) menu
     *
     * @param menuType
     */
    public void showPanel(int menuType) {
        switch (menuType) {
            case 1:
                this.mainLayout.setVisibility(VISIBLE);
                this.settingParentButton.setVisibility(GONE);
                this.favoriteGrid.setVisibility(GONE);
                break;
            case 2:
                this.mainLayout.setVisibility(GONE);
                this.settingParentButton.setVisibility(VISIBLE);
                this.favoriteGrid.setVisibility(GONE);
                break;
            case 3:
                this.mainLayout.setVisibility(GONE);
                this.settingParentButton.setVisibility(GONE);
                this.favoriteGrid.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    public void setKeyMainList(List<ShortcutAction> keyList) {
        mainLayout.removeAllViews();
        // The loop bound comes from settings, not from keyList, so keyList must hold at least
        // getPanelItemSize() entries or get(i) throws. Positions passed to the listeners are
        // zero-based here.
        for (int i = 0; i < keyManager.getPanelItemSize(); i++) {
            View menuItemView = inflate(context, R.layout.item_float_menu_setting, null);
            ImageView menuItemIcon = (ImageView) menuItemView.findViewById(R.id.key_item_icon_img);
            TextView menuItemTitle = (TextView) menuItemView.findViewById(R.id.key_item_title_text);

            menuItemIcon.setImageDrawable(keyList.get(i).getIcon());
            menuItemTitle.setText(keyList.get(i).getTitle());

            mainLayout.addView(menuItemView);
            menuItemView.setOnClickListener(new KeyClickListener(i, keyList.get(i)));
            menuItemView.setOnLongClickListener(new KeyLongClickListener(i, keyList.get(i)));
        }
    }

    public void setKeySettingsList(List<ShortcutAction> keyList) {
        this.settingLayout.removeAllViews();
        // Same contract as the main list: keyList must be at least getSettingItemSize() long, and
        // listener positions start at 0.
        for (int i = 0; i < keyManager.getSettingItemSize(); i++) {
            View settingsItemView = inflate(context, R.layout.item_float_menu_setting, null);
            ImageView settingItemIcon = (ImageView) settingsItemView.findViewById(R.id.key_item_icon_img);
            TextView settingItemTitle = (TextView) settingsItemView.findViewById(R.id.key_item_title_text);

            settingItemIcon.setImageDrawable(keyList.get(i).getIcon());
            settingItemTitle.setText(keyList.get(i).getTitle());

            settingLayout.addView(settingsItemView);
            settingsItemView.setOnClickListener(new KeyClickListener(i, keyList.get(i)));
            settingsItemView.setOnLongClickListener(new KeyLongClickListener(i, keyList.get(i)));
        }
    }

    public void setOnKeyClickListener(OnKeyActionListener listener) {
        onKeyClickListener = listener;
    }

    public void loadFavoriteKeys() {
        AsyncTask<String, ShortcutAction, String> task = new AsyncTask<String, ShortcutAction, String>() {

            @Override
            protected void onPreExecute() {
                keyAdapter.getKeyList().clear();
                keyAdapter.notifyDataSetChanged();
            }

            @Override
            protected String doInBackground(String... params) {
                // The keys are built on the worker thread, and the adapter's backing list is only
                // changed on the UI thread, in onPreExecute and onProgressUpdate.

                // 加载Favor的Drawable对象
                Map<Integer, ShortcutAction> favorItems = keyManager.getFavorItems();
                // Favourite keys are looked up as 1..size, so a map whose keys are not contiguous
                // from 1 loses entries above size; null slots are skipped rather than shown empty.
                int size = favorItems.size();
                for (int i = 1; i <= size; i++) {
                    ShortcutAction key = favorItems.get(i);
                    if (key != null) {
                        // Refreshes the grid after each added key so favourites appear one by one
                        // instead of all at the end.
                        publishProgress(key);
                    }
                }

                return null;
            }


            @Override
            protected void onProgressUpdate(ShortcutAction... values) {
                super.onProgressUpdate(values);
                keyAdapter.getKeyList().add(values[0]);
                keyAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                keyAdapter.notifyDataSetChanged();
            }
        };
        task.execute();
    }

    /**
     * 加载用户设定的key到设置面板
     *
     */
    public void loadSettingKeys() {
        AsyncTask<String, Void, Map<Integer, ShortcutAction>> task = new AsyncTask<String, Void, Map<Integer, ShortcutAction>>() {

            @Override
            protected Map<Integer, ShortcutAction> doInBackground(String... params) {
                // 加载设定Items的Drawable对象
                return keyManager.getSettingItems();
            }


            @Override
            protected void onPostExecute(Map<Integer, ShortcutAction> result) {
                super.onPostExecute(result);
                // Keys are 1-based in the map but the listener position is i - 1. Slots missing
                // from the map still get an empty view, so the child count always equals
                // getSettingItemSize().
                int size = keyManager.getSettingItemSize();
                for (int i = 1; i <= size; i++) {
                    ShortcutAction key = result.get(i);
                    //view
                    View view = View.inflate(context, R.layout.item_float_menu, null);
                    ImageView iconImg = (ImageView) view.findViewById(R.id.key_item_icon_img);
                    TextView titleText = (TextView) view.findViewById(R.id.key_item_title_text);

                    // set data
                    if (key == null) {
                        titleText.setText("");
                        iconImg.setImageBitmap(null);
                    } else {
                        if (MemoryUtils.isEmpty(key.getTitle())) {
                            titleText.setVisibility(GONE);
                        } else {
                            titleText.setText(key.getTitle());
                        }
                        iconImg.setImageDrawable(key.getIcon());
                    }

                    // This appends without clearing settingLayout, so calling it twice doubles the
                    // items; refreshSettingKeys relies on the children matching the slot order.
                    settingLayout.addView(view);

                    // set listener
                    view.setOnClickListener(new KeyClickListener(i - 1, key));
                    view.setOnLongClickListener(new KeyLongClickListener(i - 1, key));

                }
            }
        };
        task.execute();
    }

    /**
     * Runs on the caller's thread, unlike loadSettingKeys. Like it, it appends to mainLayout
     * without clearing, and slot i becomes child i - 1.
     */
    public void loadMainKeys() {
        Map<Integer, ShortcutAction> mainItems = keyManager.getMainItems();
        int size = keyManager.getPanelItemSize();

        for (int i = 1; i <= size; i++) {
            ShortcutAction key = mainItems.get(i);
            //view
            View view = inflate(context, R.layout.item_float_menu, null);
            ImageView iconImg = (ImageView) view.findViewById(R.id.key_item_icon_img);
            TextView titleText = (TextView) view.findViewById(R.id.key_item_title_text);

            // set data
            if (key == null) {
                titleText.setText("");
                iconImg.setImageBitmap(null);
            } else {
                if (MemoryUtils.isEmpty(key.getTitle())) {
                    titleText.setVisibility(GONE);
                } else {
                    titleText.setText(key.getTitle());
                }
                iconImg.setImageDrawable(key.getIcon());
            }

            mainLayout.addView(view);

            // set listener
            view.setOnClickListener(new KeyClickListener(i - 1, key));
            view.setOnLongClickListener(new KeyLongClickListener(i - 1, key));
        }
    }

    public void refreshFavorites() {
        List<ShortcutAction> keyList = keyAdapter.getKeyList();
        keyList.clear();

        // Synchronous counterpart of loadFavoriteKeys: same 1..size lookup and null skipping, with
        // a single notify at the end.
        Map<Integer, ShortcutAction> favorItems = keyManager.getFavorItems();
        int size = favorItems.size();

        for (int i = 1; i <= size; i++) {
            ShortcutAction key = favorItems.get(i);
            if (key != null) {
                keyList.add(key);
            }
        }
        keyAdapter.notifyDataSetChanged();
    }

    /**
     * Updates existing children in place, so loadSettingKeys must have built exactly this many
     * children first. Each child must be a LinearLayout with the icon at index 0 and the title at
     * index 1. A blank slot is skipped, as loadSettingKeys left its view empty.
     */
    public void refreshSettingKeys() {

        Map<Integer, ShortcutAction> settingItems = keyManager.getSettingItems();
        int size = keyManager.getSettingItemSize();
        for (int i = 1; i <= size; i++) {
            ShortcutAction key = settingItems.get(i);
            if (key == null) {
                continue;
            }
            //view
            LinearLayout view = (LinearLayout) settingLayout.getChildAt(i - 1);
            ImageView iconImg = (ImageView) view.getChildAt(0);
            TextView titleText = (TextView) view.getChildAt(1);
            iconImg.setImageDrawable(key.getIcon());
            titleText.setText(key.getTitle());
        }
    }

    /**
     * In-place update with the same rules as refreshSettingKeys, applied to mainLayout after
     * loadMainKeys.
     */
    public void refreshMainKeys() {
        Map<Integer, ShortcutAction> mainItems = keyManager.getMainItems();
        int size = keyManager.getPanelItemSize();
        for (int i = 1; i <= size; i++) {
            ShortcutAction key = mainItems.get(i);
            if (key == null) {
                continue;
            }
            //view
            LinearLayout view = (LinearLayout) mainLayout.getChildAt(i - 1);
            ImageView iconImg = (ImageView) view.getChildAt(0);
            TextView titleText = (TextView) view.getChildAt(1);
            iconImg.setImageDrawable(key.getIcon());
            titleText.setText(key.getTitle());
        }
    }

    /*
     * open settings panel
     */
    protected void openSettingsPanel(final View view) {

        ViewTreeObserver viewTreeObserver = settingLayout.getViewTreeObserver();
        // Waits for a layout pass so the children have positions before animating out of the
        // tapped view. The listener is removed from each child's observer, not from the one it was
        // added to; it stays registered, so every later layout runs the animation again.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                selectedMainView = view;
                animateSettingsIn(view, settingLayout);

                for (int i = 0; i < settingLayout.getChildCount(); i++) {
                    MenuView.this.settingLayout.getChildAt(i).getViewTreeObserver()
                            .removeOnGlobalLayoutListener(this);
                }
            }

        });

    }

    protected void openFavoritePanel(final View view) {
        ViewTreeObserver viewTreeObserver = this.favoriteGrid.getViewTreeObserver();
        // Same deferred start as openSettingsPanel, and the same removal through each child's
        // observer.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                selectedFavoriteView = view;
                animateSettingsIn(view, favoriteGrid);

                for (int i = 0; i < favoriteGrid.getChildCount(); i++) {
                    MenuView.this.favoriteGrid.getChildAt(i).getViewTreeObserver()
                            .removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * Shrinks the favourite grid back toward the view that opened it, so openFavoritePanel must
     * have run first to set selectedFavoriteView.
     */
    protected void restoreMainPanel() {
        animateSettingsOut(selectedFavoriteView, favoriteGrid);
        animateMainIn(this.mainLayout);
    }

    /**
     * main menu animation
     */
    private void animateMainIn(ViewGroup viewGroup) {
        List<Animator> animators = new ArrayList<Animator>();

        // Children are collected last to first, but playTogether starts them all at once, so the
        // order has no visible effect.
        for (int i = viewGroup.getChildCount() - 1; i >= 0; i--) {
            View childView = viewGroup.getChildAt(i);
            Animator fadeIn = AnimationHelper.fadeIn(childView);
            animators.add(fadeIn);
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.playTogether(animators);
        animatorSet.start();
    }

    /**
     * setting menu animation in
     *
     * @param fromView
     * @param viewGroup
     */
    private void animateSettingsIn(View fromView, ViewGroup viewGroup) {
        List<Animator> animators = new ArrayList<Animator>();
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childView = viewGroup.getChildAt(i);
            Animator expand = AnimationHelper.expandFromView(fromView, childView);
            animators.add(expand);
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(200);
        animatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The back button is hidden while the items expand and only shown once they reach
                // their places.
                settingBackButton.setVisibility(GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                settingBackButton.setVisibility(VISIBLE);
            }
        });
        animatorSet.playTogether(animators);
        animatorSet.start();
    }

    /**
     * setting menu animation out
     *
     * @param toView
     * @param viewGroup
     */
    private void animateSettingsOut(View toView, ViewGroup viewGroup) {
        List<Animator> animators = new ArrayList<Animator>();

        for (int i = viewGroup.getChildCount() - 1; i >= 0; i--) {
            View childView = viewGroup.getChildAt(i);
            Animator shrink = AnimationHelper.shrinkTowardView(toView, childView);
            animators.add(shrink);
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(200);
        animatorSet.playTogether(animators);
        // mainLayout is made visible when the shrink starts so the fade-in runs on it; both
        // sub-panels are hidden only when it ends.
        animatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                settingParentButton.setVisibility(GONE);
                favoriteGrid.setVisibility(GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                settingBackButton.setVisibility(GONE);
                mainLayout.setVisibility(VISIBLE);
            }
        });
        animatorSet.start();
    }

    public void refreshAdapter() {
        if (keyAdapter != null) {
            keyAdapter.notifyDataSetChanged();
        }
    }

    public interface OnKeyActionListener {
        void onKeyClick(View view, int position, ShortcutAction key);
        void onKeyLongPress(int position, ShortcutAction key);
    }

    /**
     * Backs the favourite grid; its list is the same instance that loadFavoriteKeys and
     * refreshFavorites clear and refill.
     */
    private class KeyListAdapter extends BaseAdapter {

        private List<ShortcutAction> keys;

        private LayoutInflater inflater;

        public KeyListAdapter(Context context, List<ShortcutAction> keys) {
            this.keys = keys;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return keys.size();
        }

        public List<ShortcutAction> getKeyList() {
            return this.keys;
        }

        public ShortcutAction getKey(int pos) {
            return keys.get(pos);
        }

        @Override
        public Object getItem(int pos) {
            return getKey(pos);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_float_menu_favorite, null, false);
                holder = new ViewHolder();
                holder.titleText = (TextView) convertView.findViewById(R.id.key_item_title_text);
                holder.iconView = (ImageView) convertView.findViewById(R.id.key_item_icon_img);
                holder.itemView = convertView.findViewById(R.id.key_grid_item_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ShortcutAction key = getKey(position);
            // Views are recycled and the title may have been set GONE for a key with no action id,
            // so visibility is reset first.
            holder.titleText.setVisibility(View.VISIBLE);
            if (key == null) {
                holder.titleText.setText("");
                holder.iconView.setImageBitmap(null);
            } else {

                // Listeners are replaced on every bind so a recycled view never fires for the key
                // it showed before.
                holder.itemView.setOnClickListener(new KeyClickListener(position, key));
                holder.itemView.setOnLongClickListener(new KeyLongClickListener(position, key));

                if (MemoryUtils.isEmpty(key.getTitle())) {
                    holder.titleText.setVisibility(View.GONE);
                } else {
                    holder.titleText.setText(key.getTitle());
                }

                holder.iconView.setImageDrawable(key.getIcon());
            }
            return convertView;
        }

        private class ViewHolder {
            TextView titleText;
            ImageView iconView;
            View itemView;
        }

    }

    /**
     * 用户设置Key的点击监听事件
     */
    private class KeyClickListener implements OnClickListener {
        private ShortcutAction key;
        private int position;

        public KeyClickListener(int position, ShortcutAction key) {
            this.key = key;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (MenuView.this.onKeyClickListener != null) {
                if (key != null) {
                    MenuView.this.onKeyClickListener.onKeyClick(view, position, key);
                }
            }
        }
    }

    /**
     * 用户设置Key的长点击监听事件
     */
    private class KeyLongClickListener implements OnLongClickListener {
        private ShortcutAction key;
        private int position;

        public KeyLongClickListener(int position, ShortcutAction key) {
            this.key = key;
            this.position = position;
        }

        @Override
        public boolean onLongClick(View view) {
            if (MenuView.this.onKeyClickListener != null) {
                if (key != null) {
                    MenuView.this.onKeyClickListener.onKeyLongPress(position, key);
                }
            }
            // Always consumes the long press, even with no listener or key, so no click follows
            // it.
            return true;
        }
    }
}
