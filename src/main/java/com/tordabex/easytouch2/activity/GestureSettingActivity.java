/*
 * Lets the user choose what a single tap, a double tap and a long press on the floating dot do.
 * Each row shows the title of the action stored in AppSettings. Tapping a row opens
 * PickUpGestureActivity with a request code for that gesture. The returned type and data extras
 * are turned into a ShortcutAction for display and saved through the matching AppSettings setter.
 * The screen also loads two native ads.
 */
package com.tordabex.easytouch2.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordabex.easytouch.assistivetouch.R;
import com.tordabex.easytouch2.activity.ads.FacebookAdManager;
import com.tordabex.easytouch2.action.ShortcutAction;
import com.tordabex.easytouch2.utils.AppSettings;
import com.b.a.a.c;
import com.b.a.a.d;

public class GestureSettingActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private Toolbar toolbar;
    private AppSettings settings;
    private FacebookAdManager facebookAdManager;

    /**
     * Clickable rows for the three gestures and the text views that show their current action
     * titles.
     */
    private RelativeLayout oneClickLayout,doubleClickLayout,longPressLayout;
    private TextView oneClickText,doubleClickText,longPressText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_setting);
        context=this;
        // The application context is passed so the settings instance does not hold on to this
        // activity.
        settings=AppSettings.getInstance(context.getApplicationContext());
        toolbar= (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        facebookAdManager=new FacebookAdManager(this);
        setupViews();

    }

    private void setupViews() {
        LinearLayout admob= (LinearLayout) findViewById(R.id.native_ad_admob_1);
        // adManager is inherited from BaseActivity rather than created here.
        adManager.loadNativeAd(admob);

        LinearLayout fbLayout= (LinearLayout) findViewById(R.id.native_ad_fb_1);
        facebookAdManager.loadNativeAd(fbLayout);

        ImageView oneClickImageView= (ImageView) findViewById(R.id.img_one_click);
        // SRC_ATOP tints only the drawn pixels of each icon's background, giving each gesture its
        // own menu colour.
        oneClickImageView.getBackground().setColorFilter(getResources().getColor(R.color.color_menu_1), PorterDuff.Mode.SRC_ATOP);
        ImageView doubleClickImageView= (ImageView) findViewById(R.id.img_double_click);
        doubleClickImageView.getBackground().setColorFilter(getResources().getColor(R.color.color_menu_2), PorterDuff.Mode.SRC_ATOP);
        ImageView longPressImageView= (ImageView) findViewById(R.id.img_long_press);
        longPressImageView.getBackground().setColorFilter(getResources().getColor(R.color.color_menu_3), PorterDuff.Mode.SRC_ATOP);

        doubleClickLayout= (RelativeLayout) findViewById(R.id.rl_double_click);
        oneClickLayout= (RelativeLayout) findViewById(R.id.rl_one_click);
        longPressLayout= (RelativeLayout) findViewById(R.id.rl_long_press);

        oneClickText= (TextView) findViewById(R.id.txt_one_click_content);
        doubleClickText= (TextView) findViewById(R.id.txt_double_click_content);
        longPressText= (TextView) findViewById(R.id.txt_long_press_content);

        // Shows the actions already stored, so the rows reflect saved settings before any change.
        oneClickText.setText(settings.getOneTouchAction().getTitle());
        doubleClickText.setText(settings.getDoubleTouchAction().getTitle());
        longPressText.setText(settings.getLongPressAction().getTitle());

        doubleClickLayout.setOnClickListener(this);
        oneClickLayout.setOnClickListener(this);
        longPressLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Request codes: 1 is single tap, 2 is double tap, 3 is long press. onActivityResult
        // relies on this mapping to update the matching row and setting.
        switch (v.getId()){
            case R.id.rl_double_click:
                startActivityForResult(new Intent(context,PickUpGestureActivity.class),2);
            break;
            case R.id.rl_long_press:
                startActivityForResult(new Intent(context,PickUpGestureActivity.class),3);
                break;
            case R.id.rl_one_click:
                startActivityForResult(new Intent(context,PickUpGestureActivity.class),1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves both the text and the stored setting as they were. With
        // RESULT_OK, data must carry the extras.
        if (resultCode==RESULT_OK){
            int type = data.getIntExtra("type", 0);
            String uri= data.getStringExtra("data");
            ShortcutAction info;
            // Type 0 stands for no action. Instead of asking createSettingItem, a placeholder with
            // the item_none title is built for display. The type and uri are still saved unchanged
            // below.
            if (type != 0) {
                info=ShortcutAction.createSettingItem(context, type, uri);
            } else {
                info = new ShortcutAction(context, context.getString(R.string.item_none),
                        R.drawable.ic_action_new_black, 0, null);
            }
            // Example: a long-press pick returns with requestCode 3. That updates longPressText
            // and calls setLongPressAction with the returned type and uri, leaving the other two
            // gestures untouched.
            if (requestCode==1){
                oneClickText.setText(info.getTitle());
                settings.setOneTouchAction(type,uri);
            }else if (requestCode==2){
                doubleClickText.setText(info.getTitle());
                settings.setDoubleTouchAction(type,uri);
            }else if (requestCode==3){
                longPressText.setText(info.getTitle());
                settings.setLongPressAction(type,uri);
            }
        }
    }
    @Override
    protected void onDestroy() {
        // facebookAdManager is created in onCreate, so it is always set by the time onDestroy
        // runs.
        facebookAdManager.destroy();
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * These overridden callbacks have empty bodies and do nothing in this activity.
     */
    @Override
    public void j() {

    }

    @Override
    public void k() {

    }

    @Override
    public void l() {

    }

    @Override
    public void a(d interstitialSuccessToDisplayListener) {

    }

    @Override
    public void m() {

    }

    @Override
    public void n() {

    }

    @Override
    public void a(c listAdapter) {

    }

    @Override
    public void a(int actionType, Intent data) {

    }

    @Override
    public void c(Intent data) {

    }

    @Override
    public void a(c listAdapter, String uri, String pkgName) {

    }
}
