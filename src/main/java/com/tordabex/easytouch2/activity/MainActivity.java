/*
 * Main settings screen for a floating assistive-touch overlay. On creation it starts
 * MainAppService with the start action, marks the feature enabled in the shared AppSettings
 * instance, connects every settings row to one click handler and loads banner, native and
 * interstitial ads. Most rows first call adManager.showInterstitial and only navigate or open a
 * dialog inside its onFinished callback. The enable switch, the smart-charging switch, the color
 * picker and the premium callbacks all read and write AppSettings, so the screen shows stored
 * state when it is rebuilt. It also hosts dialogs for manufacturer auto-start tips, upgrading,
 * uninstalling and rating, and pressing back always goes through the rating dialog.
 */
package com.tordabex.easytouch2.activity;

import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordabex.easytouch.assistivetouch.R;
import com.tordabex.easytouch2.activity.ads.AdCallback;
import com.tordabex.easytouch2.activity.ads.FacebookAdManager;
import com.tordabex.easytouch2.activity.colorpicker.ColorPickerDialog;
import com.tordabex.easytouch2.receiver.MyDeviceAdminReceiver;
import com.tordabex.easytouch2.service.MainAppService;
import com.tordabex.easytouch2.utils.AppSettings;
import com.b.a.a.d;

/**
 * Implements OnClickListener so a single onClick switch on the view id handles every row
 * registered in initViews.
 */
public class MainActivity extends BaseActivity implements OnClickListener {
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Set to this in onCreate; anonymous listeners use it to build intents and to reach
     * AppSettings.
     */
    private Context context;
    private RelativeLayout rlMainLayout;
    private RelativeLayout rlFloatingMenuLayout;
    private RelativeLayout rlFloatingMenuColor;
    private RelativeLayout rlFloatingIconSize;
    private RelativeLayout rlFloatingMoreIcon;
    private RelativeLayout rlUninstall;
    private RelativeLayout rlShare;
    private RelativeLayout rlRate;
    private RelativeLayout rlRemoveAds;
    private RelativeLayout rlFloatingIconGesture;
    private RelativeLayout rlEnable;
    private RelativeLayout rlInitialSetup;
    private RelativeLayout rlPrivacyPolicy;
    private RelativeLayout rlEnableSmartCharging;
    /**
     * Kept as a field so showInitialSetupDialog can see whether a tip dialog is still showing and
     * skip building a second one.
     */
    private Dialog autoStartDialog;
    /**
     * Cached in onCreate and appended to the store listing URL in the share, rate and
     * rating-dialog actions.
     */
    private String packageName;
    private AppSettings appSettings;
    private SwitchCompat switchEnable;
    private SwitchCompat switchSmartCharging;
    private FacebookAdManager facebookAdManager;
    /**
     * Swatch showing the stored touch panel color; refreshed by the color picker callback.
     */
    private ImageView imgCurrentColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        appSettings = AppSettings.getInstance(context);
        // Constructed here, before any view exists, so onDestroy can call destroy on it without a
        // null check.
        facebookAdManager = new FacebookAdManager(this);
        facebookAdManager.loadInterstitial();

        setContentView(R.layout.activity_main);

        // The service is started and the enabled flag set on every creation, before initViews
        // runs. initViews reads that flag when it sets the enable switch, so the switch always
        // starts checked.
        startService(new Intent(MainActivity.this, MainAppService.class).setAction("com.tordabex.easytouch.assistivetouch.assistive_start_action"));
        appSettings.setAssistiveEnabled(true);
        this.packageName = getPackageName();
        initViews();

        // The auto-start tip opens on launch until the user has ticked the don't-show-again box;
        // passing true makes that box visible.
        if (!appSettings.isDontShowAgain()) {
            showAutoStartTip(true);
        }

        // The initial-setup row and its divider stay visible only on the two manufacturers that
        // showAutoStartTip handles.
        if (!Build.MANUFACTURER.equalsIgnoreCase("xiaomi") && !Build.MANUFACTURER.equalsIgnoreCase("oppo")) {
            findViewById(R.id.divider_initial).setVisibility(View.GONE);
            rlInitialSetup.setVisibility(View.GONE);
        }
    }

    /**
     * Tints the row icons, binds row and switch fields, registers listeners, sets both switches
     * from stored settings and loads the ads. It must run after setContentView, because every
     * lookup uses findViewById.
     */
    private void initViews() {
        ((ImageView) findViewById(R.id.img_floating_menu_layout)).getBackground().setColorFilter(getResources().getColor(R.color.color_menu_1), PorterDuff.Mode.SRC_ATOP);
        ((ImageView) findViewById(R.id.img_floating_menu_color)).getBackground().setColorFilter(getResources().getColor(R.color.color_menu_2), PorterDuff.Mode.SRC_ATOP);
        ((ImageView) findViewById(R.id.img_floating_more_icon)).getBackground().setColorFilter(getResources().getColor(R.color.color_menu_3), PorterDuff.Mode.SRC_ATOP);
        ((ImageView) findViewById(R.id.img_floating_icon_size)).getBackground().setColorFilter(getResources().getColor(R.color.color_menu_4), PorterDuff.Mode.SRC_ATOP);
        ((ImageView) findViewById(R.id.img_uninstall)).getBackground().setColorFilter(getResources().getColor(R.color.color_menu_2), PorterDuff.Mode.SRC_ATOP);
        ((ImageView) findViewById(R.id.icon_rate)).getBackground().setColorFilter(getResources().getColor(R.color.color_menu_6), PorterDuff.Mode.SRC_ATOP);
        ((ImageView) findViewById(R.id.icon_share)).getBackground().setColorFilter(getResources().getColor(R.color.color_menu_7), PorterDuff.Mode.SRC_ATOP);
        ((ImageView) findViewById(R.id.icon_remove_ads)).getBackground().setColorFilter(getResources().getColor(R.color.color_menu_1), PorterDuff.Mode.SRC_ATOP);
        ((ImageView) findViewById(R.id.img_floating_icon_gesture)).getBackground().setColorFilter(getResources().getColor(R.color.color_menu_2), PorterDuff.Mode.SRC_ATOP);
        ((ImageView) findViewById(R.id.img_enable)).getBackground().setColorFilter(getResources().getColor(R.color.color_menu_3), PorterDuff.Mode.SRC_ATOP);
        ((ImageView) findViewById(R.id.img_initial_setup)).getBackground().setColorFilter(getResources().getColor(R.color.color_menu_4), PorterDuff.Mode.SRC_ATOP);
        ((ImageView) findViewById(R.id.img_priacy_policy)).getBackground().setColorFilter(getResources().getColor(R.color.color_menu_3), PorterDuff.Mode.SRC_ATOP);
        ((ImageView) findViewById(R.id.img_smart_charging)).getBackground().setColorFilter(getResources().getColor(R.color.color_menu_6), PorterDuff.Mode.SRC_ATOP);

        rlMainLayout = (RelativeLayout) findViewById(R.id.main_activity_layout);
        rlFloatingMenuLayout = (RelativeLayout) findViewById(R.id.rl_floating_menu_layout);
        rlFloatingMenuColor = (RelativeLayout) findViewById(R.id.rl_floating_menu_color);
        rlFloatingIconSize = (RelativeLayout) findViewById(R.id.rl_floating_icon_size);
        rlFloatingMoreIcon = (RelativeLayout) findViewById(R.id.rl_floating_more_icon);
        rlUninstall = (RelativeLayout) findViewById(R.id.rl_uninstall);
        rlShare = (RelativeLayout) findViewById(R.id.rl_share);
        rlRate = (RelativeLayout) findViewById(R.id.rl_rate);
        rlRemoveAds = (RelativeLayout) findViewById(R.id.rl_remove_ads);
        rlFloatingIconGesture = (RelativeLayout) findViewById(R.id.rl_floating_icon_gesture);
        rlEnable = (RelativeLayout) findViewById(R.id.rl_enable);
        rlInitialSetup = (RelativeLayout) findViewById(R.id.rl_initial_setup);
        rlPrivacyPolicy = (RelativeLayout) findViewById(R.id.rl_priacy_policy);
        switchEnable = (SwitchCompat) findViewById(R.id.sw_enable);

        Animation animationBlink = AnimationUtils.loadAnimation(this, R.anim.blink);
        ImageView imageRemoveAd = (ImageView) findViewById(R.id.icon_remove_ads);
        // The remove-ads icon blinks continuously to draw attention to the upgrade row.
        imageRemoveAd.startAnimation(animationBlink);

        imgCurrentColor = (ImageView) findViewById(R.id.img_current_color);
        // The swatch starts with the stored panel color; showColorPicker updates it after a new
        // choice.
        imgCurrentColor.setBackgroundColor(AppSettings.getInstance(context).getTouchPanelColor());

        rlEnableSmartCharging = (RelativeLayout) findViewById(R.id.rl_enable_smart_charging);
        switchSmartCharging = (SwitchCompat) findViewById(R.id.switch_enable_smart_charging);
        // This listener is attached before the setChecked calls below. Those calls therefore fire
        // it, but they only write the stored value back unchanged.
        switchSmartCharging.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppSettings.getInstance(getApplicationContext()).setShowBatteryCharging(isChecked);
            }
        });

        // The smart-charging row and its divider are shown only while the setting is off. If it is
        // already on when the screen is created, both are hidden.
        if (!AppSettings.getInstance(getApplicationContext()).isShowBatteryCharging()) {
            switchSmartCharging.setChecked(AppSettings.getInstance(getApplicationContext()).isShowBatteryCharging());
            rlEnableSmartCharging.setVisibility(View.VISIBLE);
            findViewById(R.id.divider_smart_charging).setVisibility(View.VISIBLE);
        } else {
            switchSmartCharging.setChecked(AppSettings.getInstance(getApplicationContext()).isShowBatteryCharging());
            rlEnableSmartCharging.setVisibility(View.GONE);
            findViewById(R.id.divider_smart_charging).setVisibility(View.GONE);
        }
        rlEnableSmartCharging.setOnClickListener(this);

        rlFloatingMenuLayout.setOnClickListener(this);
        rlFloatingMenuColor.setOnClickListener(this);
        rlFloatingIconSize.setOnClickListener(this);
        rlFloatingMoreIcon.setOnClickListener(this);
        rlUninstall.setOnClickListener(this);
        rlShare.setOnClickListener(this);
        rlRate.setOnClickListener(this);
        rlRemoveAds.setOnClickListener(this);
        rlFloatingIconGesture.setOnClickListener(this);
        rlEnable.setOnClickListener(this);
        rlInitialSetup.setOnClickListener(this);
        rlPrivacyPolicy.setOnClickListener(this);

        // The checked state is set before the listener is attached, so restoring it does not send
        // a start or stop intent or show a toast.
        switchEnable.setChecked(appSettings.isAssistiveEnabled());
        switchEnable.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both branches send an intent to the same service, which receives only the start
                // or stop action string.
                Intent intent = new Intent(context, MainAppService.class);
                if (isChecked) {
                    startService(intent.setAction("com.tordabex.easytouch.assistivetouch.assistive_start_action"));
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.str_enabled), Toast.LENGTH_SHORT).show();
                } else {
                    startService(intent.setAction("com.tordabex.easytouch.assistivetouch.assistive_stop_action"));
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.str_disabled), Toast.LENGTH_SHORT).show();

                    // Only turning the overlay off shows an interstitial. The empty callback means
                    // nothing waits for it to finish.
                    adManager.showInterstitial(new AdCallback() {
                        @Override
                        public void onFinished() {
                        }
                    });
                }
                // The menu and icon settings cards are enabled or disabled together with the
                // switch, so their options cannot be changed while the overlay is off.
                appSettings.setViewEnabledRecursively((CardView) findViewById(R.id.card_menu), isChecked);
                appSettings.setViewEnabledRecursively((CardView) findViewById(R.id.card_icon), isChecked);
                // Persisted last, so the stored flag matches the switch the next time initViews
                // restores it.
                appSettings.setAssistiveEnabled(isChecked);
            }
        });

        // Banner and native ads go into fixed containers from the layout, and an interstitial is
        // requested as soon as the screen is set up.
        adManager.loadBannerAd((LinearLayout) findViewById(R.id.linear_ad_view_fragment_setting));
        adManager.loadNativeAd((LinearLayout) findViewById(R.id.native_ad_admob_1));
        facebookAdManager.loadNativeAd((LinearLayout) findViewById(R.id.native_ad_fb_1));
        adManager.showInterstitial(new AdCallback() {
            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The cases that open another screen or dialog put that work in onFinished, so it happens
        // when the interstitial step ends, not at the moment of the click. Share, rate, privacy,
        // initial setup and remove-ads act at once.
        switch (v.getId()) {
            case R.id.rl_enable:
                // Toggling the switch fires its own listener, which starts or stops the service,
                // updates the cards and stores the flag; the row click never does that work
                // itself.
                switchEnable.setChecked(switchEnable.isChecked() ? false : true);
                break;
            case R.id.rl_enable_smart_charging:
                // The negated current state is written first. The toggle on the next line then
                // fires the switch listener, which writes the same value again. For example,
                // unchecked becomes true in both writes.
                AppSettings.getInstance(getApplicationContext()).setShowBatteryCharging(!switchSmartCharging.isChecked());
                switchSmartCharging.setChecked(switchSmartCharging.isChecked() ? false : true);
                break;
            case R.id.rl_floating_menu_layout:
                adManager.showInterstitial(new AdCallback() {
                    @Override
                    public void onFinished() {
                        Intent intent = new Intent(context, FloatMenuSettingActivity.class);
                        startActivity(intent);
                    }
                });
                break;
            case R.id.rl_floating_menu_color:
                adManager.showInterstitial(new AdCallback() {
                    @Override
                    public void onFinished() {
                        showColorPicker();
                    }
                });
                break;
            case R.id.rl_floating_more_icon:
                adManager.showInterstitial(new AdCallback() {
                    @Override
                    public void onFinished() {
                        Intent intent = new Intent(context, MoreIconActivity.class);
                        startActivity(intent);
                    }
                });
                break;
            case R.id.rl_floating_icon_size:
                adManager.showInterstitial(new AdCallback() {
                    @Override
                    public void onFinished() {
                        Intent intent = new Intent(context, FloatIconSettingActivity.class);
                        startActivity(intent);
                    }
                });
                break;
            case R.id.rl_uninstall:
                adManager.showInterstitial(new AdCallback() {
                    @Override
                    public void onFinished() {
                        // Premium users get the confirmation dialog that asks them to type a word;
                        // everyone else gets the plain uninstall dialog.
                        if (appSettings.isPremium()) {
                            showConfirmUninstallDialog();
                        } else {
                            showUninstallDialog();
                        }
                    }

                });
                break;
            case R.id.rl_share:
                // Sends plain text containing the store listing URL for this package and wraps it
                // in a chooser so the user picks the sharing app.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // NEW_TASK lets the target app open in its own task instead of on top of this one.
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share Assistive Touch");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + packageName);
                startActivity(Intent.createChooser(shareIntent, "Share Assistive Touch"));
                break;
            case R.id.rl_initial_setup:
                // false hides the don't-show-again box, because this is a manual re-run of the
                // setup tip and not the launch prompt.
                showAutoStartTip(false);
                break;
            case R.id.rl_floating_icon_gesture:
                adManager.showInterstitial(new AdCallback() {
                    @Override
                    public void onFinished() {
                        Intent intent = new Intent(context, GestureSettingActivity.class);
                        startActivity(intent);
                    }
                });
                break;
            case R.id.rl_priacy_policy:
                // Opens the privacy policy page in whatever app handles web URLs.
                Intent intentPrivacy = new Intent(Intent.ACTION_VIEW);
                intentPrivacy.setData(Uri.parse("https://policy.example/privacy-policy/"));
                intentPrivacy.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentPrivacy);
                break;
            case R.id.rl_rate:
                // Opens this package's store listing page.
                Intent intentRate = new Intent(Intent.ACTION_VIEW);
                intentRate.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                intentRate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentRate);
                break;
            case R.id.rl_remove_ads:
                // The upgrade dialog opens directly, with no interstitial in front of it.
                showVipDialog();
                break;
            default:
                break;
        }
    }

    /**
     * canChecked is true only on the first-run path from onCreate. If the manufacturer's security app has
     * no launch intent, nothing opens and no tip is shown.
     */
    private void showAutoStartTip(boolean canChecked) {
        // The manufacturer's security app is launched first, and the tip dialog is then layered
        // over it, because it is a system-alert window and not part of this activity.
        if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
            Intent intent = getPackageManager().getLaunchIntentForPackage("com.miui.securitycenter");
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                showInitialSetupDialog(context, canChecked,
                        context.getResources().getString(R.string.str_tip_autostart_1_xiaomi),
                        context.getResources().getString(R.string.str_tip_autostart_2_xiaomi),
                        context.getResources().getString(R.string.str_tip_autostart_3_xiaomi));
            }
        } else if (Build.MANUFACTURER.equalsIgnoreCase("oppo")) {
            Intent intent = getPackageManager().getLaunchIntentForPackage("com.oppo.safe");
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                showInitialSetupDialog(context, canChecked,
                        context.getResources().getString(R.string.str_tip_autostart_1_oppo),
                        context.getResources().getString(R.string.str_tip_autostart_2_oppo),
                        context.getResources().getString(R.string.str_tip_autostart_3_oppo));
            }

        } else {
            // For any other manufacturer the setup row and divider are hidden, as in onCreate.
            // Nothing else happens.
            findViewById(R.id.divider_initial).setVisibility(View.GONE);
            rlInitialSetup.setVisibility(View.GONE);
        }
    }

    /**
     * Builds and shows the full-screen tip dialog with three HTML-formatted tips. If a tip dialog
     * from an earlier call is still showing, the call does nothing.
     */
    public void showInitialSetupDialog(Context context, boolean canChecked, String strTip1, String strTip2, String strTip3) {
        if (autoStartDialog == null || !autoStartDialog.isShowing()) {
            // The dialog is built on the application context instead of the activity, so it can
            // stay up while the security app is in front.
            autoStartDialog = new Dialog(context.getApplicationContext(), android.R.style.Theme_Material_NoActionBar_Fullscreen);
            autoStartDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            autoStartDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
            autoStartDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            autoStartDialog.setCanceledOnTouchOutside(false);
            autoStartDialog.setContentView(R.layout.dialog_initial_setup);

            // The system-alert window type is what lets a dialog built on the application context
            // get a window. It is set before show() is called.
            autoStartDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            TextView btnClose = (TextView) autoStartDialog.findViewById(R.id.btn_cancel);
            TextView btnKnow = (TextView) autoStartDialog.findViewById(R.id.btn_know);
            TextView tip1 = (TextView) autoStartDialog.findViewById(R.id.auto_tip_1);
            TextView tip2 = (TextView) autoStartDialog.findViewById(R.id.auto_tip_2);
            TextView tip3 = (TextView) autoStartDialog.findViewById(R.id.auto_tip_3);

            // From API 24 the two-argument fromHtml with legacy mode is used; older releases only
            // have the one-argument form. Both render the markup in the tip strings.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tip1.setText(Html.fromHtml(strTip1, Html.FROM_HTML_MODE_LEGACY));
                tip2.setText(Html.fromHtml(strTip2, Html.FROM_HTML_MODE_LEGACY));
                tip3.setText(Html.fromHtml(strTip3, Html.FROM_HTML_MODE_LEGACY));
            } else {
                tip1.setText(Html.fromHtml(strTip1));
                tip2.setText(Html.fromHtml(strTip2));
                tip3.setText(Html.fromHtml(strTip3));
            }

            final CheckBox dontShowAgainBox = (CheckBox) autoStartDialog.findViewById(R.id.dont_show_again);
            // The don't-show-again checkbox is offered only on the launch path. Otherwise it is
            // hidden and never read.
            if (canChecked) {
                dontShowAgainBox.setVisibility(View.VISIBLE);
            } else {
                dontShowAgainBox.setVisibility(View.GONE);
            }

            btnClose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    autoStartDialog.dismiss();
                }
            });
            btnKnow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checkbox state is stored only when canChecked is true, so a manual
                    // re-run never changes the launch setting. Closing with the cancel button
                    // stores nothing in either case.
                    if (canChecked) {
                        appSettings.setDontShowAgain(!dontShowAgainBox.isChecked() ? false : true);
                    }
                    autoStartDialog.dismiss();
                }
            });

            autoStartDialog.show();
        }
    }

    /**
     * Builds the upgrade dialog. Its quit button only closes it; its other button closes it and
     * starts a purchase through billingHelper.
     */
    private void showVipDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_vip);

        TextView btnQuit = (TextView) dialog.findViewById(R.id.btn_quit);
        TextView btnRate = (TextView) dialog.findViewById(R.id.btn_rate);

        btnQuit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnRate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // When purchase returns false, a thank-you toast appears. When it returns true,
                // nothing more happens here.
                if (!billingHelper.purchase(MainActivity.this)) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.str_thank_you), Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * Premium uninstall path. The OK button starts disabled and dimmed, and it becomes usable only
     * after the user types the confirmation word.
     */
    public void showConfirmUninstallDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_confirm_uninstall);

        TextView btnCancel = (TextView) dialog.findViewById(R.id.btn_uninstall_cancel);
        final TextView btnOk = (TextView) dialog.findViewById(R.id.btn_uninstall_ok);
        EditText edtUninstall = (EditText) dialog.findViewById(R.id.edt_uninstall);
        // The disabled state and alpha 0.3 are set up front, so the button looks inactive before
        // any text is entered.
        btnOk.setEnabled(false);
        btnOk.setAlpha(0.3f);
        edtUninstall.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    dialog.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        // The OK button stays disabled until the confirmation word is typed
        edtUninstall.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The match is exact and case-sensitive, with no trimming. "touch" enables OK,
                // while "Touch" or "touch " keeps it disabled, and every later edit checks the
                // word again.
                if (s.toString().equals("touch")) {
                    btnOk.setEnabled(true);
                    btnOk.setAlpha(1.0f);
                } else {
                    btnOk.setEnabled(false);
                    btnOk.setAlpha(0.3f);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This app's device-admin status is removed before the delete request, because
                // Android blocks uninstalling a package while it is an active device
                // administrator.
                ComponentName receiver = new ComponentName(getApplicationContext(), MyDeviceAdminReceiver.class);
                DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getApplicationContext().getSystemService(Context.DEVICE_POLICY_SERVICE);
                devicePolicyManager.removeActiveAdmin(receiver);

                // ACTION_DELETE with this package's URI opens the system uninstall prompt; the
                // user still has to confirm there.
                Intent intent = new Intent(Intent.ACTION_DELETE);
                intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Non-premium uninstall path. It runs the same admin-removal and delete-request sequence as
     * the confirmation dialog, but without requiring a typed word.
     */
    public void showUninstallDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_uninstall);

        TextView btnCancel = (TextView) dialog.findViewById(R.id.btn_uninstall_cancel);
        TextView btnOk = (TextView) dialog.findViewById(R.id.btn_uninstall_ok);

        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ComponentName receiver = new ComponentName(getApplicationContext(), MyDeviceAdminReceiver.class);
                DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getApplicationContext().getSystemService(Context.DEVICE_POLICY_SERVICE);
                devicePolicyManager.removeActiveAdmin(receiver);

                Intent intent = new Intent(Intent.ACTION_DELETE);
                intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shown for every back press. Both buttons close the dialog and finish the activity, so
     * leaving the screen always goes through this choice. Tapping outside the dialog only
     * dismisses it and keeps the screen open.
     */
    public void showRateDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_rate);

        TextView btnQuit = (TextView) dialog.findViewById(R.id.btn_quit);
        TextView btnRate = (TextView) dialog.findViewById(R.id.btn_rate);

        btnQuit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        btnRate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store listing page before marking the app as rated and closing the
                // screen.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The start uses the application context, so FLAG_ACTIVITY_NEW_TASK, added above,
                // is needed to launch from outside an activity.
                getApplicationContext().startActivity(intent);
                // The rated flag is set as soon as the store page opens; nothing here confirms
                // that a rating was left.
                appSettings.setRated(true);
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * The picker opens with the stored panel color preselected. A selection is saved to
     * AppSettings and copied to the swatch, so the stored color and the swatch stay the same.
     */
    public void showColorPicker() {
        int color = AppSettings.getInstance(getApplicationContext()).getTouchPanelColor();
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog(this, color, new ColorPickerDialog.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                AppSettings.getInstance(context).setTouchPanelColor(color);
                imgCurrentColor.setBackgroundColor(color);
            }
        });
        colorPickerDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check protects these lifecycle calls if adManager is not set.
        if (adManager != null) {
            adManager.resume();
        }
    }

    @Override
    protected void onPause() {
        // The ad manager is paused before super.onPause, so ad work stops before the activity
        // finishes pausing.
        if (adManager != null) {
            adManager.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (adManager != null) {
            adManager.destroy();
        }
        // facebookAdManager is always assigned in onCreate, so it is destroyed without a null
        // check.
        facebookAdManager.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The default back behavior is replaced. The activity finishes only through a button in
        // the rating dialog.
        showRateDialog();
    }

    @Override
    public void j() {
        // Clears the premium flag and shows the remove-ads row and its divider again.
        appSettings.setPremium(false);
        rlRemoveAds.setVisibility(View.VISIBLE);
        findViewById(R.id.divider_vip).setVisibility(View.VISIBLE);
    }

    @Override
    public void k() {
        // Sets the premium flag and hides the remove-ads row and its divider. It also changes
        // which uninstall dialog onClick opens.
        appSettings.setPremium(true);
        rlRemoveAds.setVisibility(View.GONE);
        findViewById(R.id.divider_vip).setVisibility(View.GONE);
    }

    /**
     * The remaining overrides have empty bodies, so these callbacks change no state in this
     * activity.
     */
    @Override
    public void l() {
    }

    @Override
    public void a(d purchaseInfo) {

    }

    @Override
    public void m() {
    }

    @Override
    public void n() {
    }

    @Override
    public void a(com.b.a.a.c result) {

    }

    @Override
    public void a(com.b.a.a.c result, String productId, String purchaseToken) {

    }

    @Override
    public void a(int responseCode, Intent data) {

    }

    @Override
    public void c(Intent data) {

    }
}
