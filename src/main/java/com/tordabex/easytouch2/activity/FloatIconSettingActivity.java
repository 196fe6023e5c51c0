/*
 * Settings screen for the floating touch dot's size and transparency. loadSettings copies the
 * stored values into fields, and setupViews maps them onto two seek bars. Each seek bar change
 * rewrites its field and calls applyChanges. applyChanges saves only the values that differ and
 * then asks MainAppService to redraw the icon. The screen also loads two native ads.
 */
package com.tordabex.easytouch2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.tordabex.easytouch.assistivetouch.R;
import com.tordabex.easytouch2.activity.ads.FacebookAdManager;
import com.tordabex.easytouch2.service.MainAppService;
import com.tordabex.easytouch2.utils.AppSettings;
import com.b.a.a.c;
import com.b.a.a.d;

public class FloatIconSettingActivity extends BaseActivity{

    /**
     * Shared AppSettings instance. It is read in loadSettings and written in applyChanges.
     */
    private AppSettings settings;
    /**
     * Working copies of the dot settings. They must be filled by loadSettings before setupViews
     * uses them to position the seek bars.
     */
    private int iconAlpha;
    private int iconSize;
    private SeekBar sizeSeekBar;
    private SeekBar alphaSeekBar;
    private FacebookAdManager facebookAdManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called before setupViews, so iconSize and iconAlpha hold the stored values when the seek
        // bars are initialised.
        loadSettings();
        setContentView(R.layout.activity_float_icon_setting);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        facebookAdManager=new FacebookAdManager(this);
        setupViews();
    }

    /**
     * These overridden callbacks have empty bodies, so they do nothing in this activity.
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

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // facebookAdManager is created in onCreate, so it is never null here.
        facebookAdManager.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
            super.onBackPressed();
    }

    /**
     * Compares each working value with the stored one and writes only the ones that changed.
     * Example: stored size 60 and a new iconSize of 65 means the size is saved and a refresh is
     * sent. Dragging back to the same values sends nothing.
     */
    private void applyChanges() {
        boolean refreshIcon = false;
        if (iconSize != settings.getTouchDotSize()){
            settings.setTouchDotSize(iconSize);
            refreshIcon=true;
        }
        if (iconAlpha != settings.getTouchDotTransparency()){
            settings.setTouchDotTransparency(iconAlpha);
            refreshIcon=true;
        }
        if (refreshIcon){
            // Only one refresh intent goes out even when both size and transparency changed.
            startService(new Intent(this, MainAppService.class).setAction("ccom.assistant.easytouch.assistivetouch.assistive_refreshicon_action"));
        }
    }
    private void loadSettings() {
        settings=AppSettings.getInstance(this);
        iconSize=settings.getTouchDotSize();
        iconAlpha=settings.getTouchDotTransparency();
    }

    private void setupViews() {
        LinearLayout admob= (LinearLayout) findViewById(R.id.native_ad_admob_1);
        // adManager is not declared in this class; it comes from BaseActivity.
        adManager.loadNativeAd(admob);
        LinearLayout fbLayout= (LinearLayout) findViewById(R.id.native_ad_fb_1);
        facebookAdManager.loadNativeAd(fbLayout);

        sizeSeekBar=(SeekBar) findViewById(R.id.seekbar_size);
        alphaSeekBar=(SeekBar) findViewById(R.id.seekbar_alpha);
        // Seek bar progress is an offset from the minimum: size starts at 35 and transparency at
        // 25. Example: a stored size of 60 shows as progress 25. SeekBar clamps a negative result
        // to 0.
        sizeSeekBar.setProgress(iconSize - 35);
        alphaSeekBar.setProgress(iconAlpha - 25);

        // The listeners are attached after the initial setProgress calls, so setting up the bars
        // does not start the service or save anything.
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Starts the floating service first if it is off, so the size change can be seen.
                // This also happens for changes not made by the user, because fromUser is ignored.
                if (!settings.isAssistiveEnabled()){
                    startService(new Intent(FloatIconSettingActivity.this, MainAppService.class).setAction("com.tordabex.easytouch.assistivetouch.assistive_start_action"));
                }
                // Example: progress 30 gives iconSize 65.
                iconSize=progress+ 35;
                applyChanges();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!settings.isAssistiveEnabled()){
                    startService(new Intent(FloatIconSettingActivity.this, MainAppService.class).setAction("com.tordabex.easytouch.assistivetouch.assistive_start_action"));
                }
                // Example: progress 100 gives iconAlpha 125.
                iconAlpha=progress+ 25;
                applyChanges();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }
}
