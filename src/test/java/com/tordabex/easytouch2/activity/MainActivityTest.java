/*
 * Robolectric tests that click the main settings screen's rows and check the effects beyond the
 * activity. These effects are started intents and services, shown dialogs and toasts, values in
 * AppSettings or PreferenceStore, and the floating dot window kept by Windows. Most tests build
 * the screen through main(), which idles the looper and drops one pending service start. Tests
 * that need that start for a real MainAppService build the activity directly instead.
 * Manufacturer-specific paths are set up by overwriting Build.MANUFACTURER and adding a launcher
 * activity to the shadow package manager.
 */
package com.tordabex.easytouch2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.tordabex.easytouch.assistivetouch.R;
import com.tordabex.easytouch2.Singletons;
import com.tordabex.easytouch2.Windows;
import com.tordabex.easytouch2.activity.colorpicker.ColorWheelView;
import com.tordabex.easytouch2.receiver.MyDeviceAdminReceiver;
import com.tordabex.easytouch2.service.MainAppService;
import com.tordabex.easytouch2.utils.AppSettings;
import com.tordabex.easytouch2.utils.preferences.PreferenceStore;
import com.tordabex.easytouch2.view.TouchDotView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The action MainActivity puts on the intent that starts MainAppService.
     */
    private static final String START = "com.tordabex.easytouch.assistivetouch.assistive_start_action";
    /**
     * The store link prefix. The share, rate and back-press tests append the package name to it.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";
    private Application app;

    @Before
    public void setUp() {
        Singletons.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private MainActivity main() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idles so work posted during setup, such as the auto-start tip and the security app
        // launch, has run before the test looks.
        ShadowLooper.idleMainLooper();
        // Drops the service start requested at creation. Only one start is removed.
        shadowOf(app).getNextStartedService();
        return activity;
    }

    private void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    /** The security app of a manufacturer is installed with a launcher entry. */
    private void installSecurityApp(String pkg) {
        // The activity class name is made up from the package; later checks look only at the
        // package of the started intent.
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // The MAIN and LAUNCHER filter lets a lookup of this package's launch entry find the
        // activity.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    @Test
    public void launcherOpensMainScreenWhichShowsDotAndRemoveAdsRow() {
        // A premium flag left from before: billing answers unpaid and clears it.
        AppSettings.getInstance(app).setPremium(true);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, SplashActivity.class);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // The splash finishes itself after starting MainActivity.
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MainAppService.class.getName(), service.getComponent().getClassName());
        assertEquals(START, service.getAction());
        // Replays the start request into a real service so the dot window appears.
        Robolectric.buildService(MainAppService.class, service).create().startCommand(0, 1);
        assertNotNull(Windows.dot(app));

        // Idling lets billing's unpaid answer arrive. That answer shows the remove-ads row and
        // clears the premium flag set above.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_remove_ads).getVisibility());
        assertFalse(AppSettings.getInstance(app).isPremium());
        // Not xiaomi/oppo: no auto-start tip, no initial-setup row.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_initial_setup).getVisibility());
    }

    @Test
    public void enableRowStopsAndStartsServiceAndCardsFollow() {
        // Built directly rather than through main(), so the first service start is still queued
        // for the service below.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServiceController<MainAppService> service = Robolectric.buildService(MainAppService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertNotNull(Windows.dot(app));
        View row = activity.findViewById(R.id.rl_enable);
        View cardRow = activity.findViewById(R.id.rl_floating_more_icon);
        View cardIcon = activity.findViewById(R.id.img_floating_menu_color);

        // Disabling turns the switch off, shows a toast, stores false, disables the card row and
        // dims its icon to 0.2 alpha. The enable row itself stays clickable, so the service can be
        // turned back on.
        row.performClick();
        assertFalse(((CompoundButton) activity.findViewById(R.id.sw_enable)).isChecked());
        assertEquals(app.getString(R.string.str_disabled), ShadowToast.getTextOfLatestToast());
        assertFalse(AppSettings.getInstance(app).isAssistiveEnabled());
        assertFalse(cardRow.isEnabled());
        assertEquals(0.2f, cardIcon.getAlpha(), 0f);
        assertTrue(row.isEnabled());
        // The click queued another service start; delivering it as start id 2 removes the dot.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertNull(Windows.dot(app));

        row.performClick();
        assertEquals(app.getString(R.string.str_enabled), ShadowToast.getTextOfLatestToast());
        assertTrue(AppSettings.getInstance(app).isAssistiveEnabled());
        assertTrue(cardRow.isEnabled());
        assertEquals(1f, cardIcon.getAlpha(), 0f);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(START, start.getAction());
        // Re-enabling queues a start with the start action, and delivering it shows the dot again.
        service.withIntent(start).startCommand(0, 3);
        assertNotNull(Windows.dot(app));
    }

    @Test
    public void smartChargingRowStoresSettingAndHidesOnceOn() {
        // Turning the setting off first makes the row visible.
        AppSettings.getInstance(app).setShowBatteryCharging(false);
        MainActivity activity = main();
        View row = activity.findViewById(R.id.rl_enable_smart_charging);
        assertEquals(View.VISIBLE, row.getVisibility());
        // Each click toggles both the switch and the stored value.
        row.performClick();
        assertTrue(((CompoundButton) activity.findViewById(R.id.switch_enable_smart_charging)).isChecked());
        assertTrue(AppSettings.getInstance(app).isShowBatteryCharging());
        row.performClick();
        assertFalse(AppSettings.getInstance(app).isShowBatteryCharging());

        AppSettings.getInstance(app).setShowBatteryCharging(true);
        // A fresh screen with the setting already on hides the row and its divider.
        activity = main();
        assertEquals(View.GONE, activity.findViewById(R.id.rl_enable_smart_charging).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.divider_smart_charging).getVisibility());
    }

    /** The plain application keeps this sandbox from installing a second CrashHandler. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(application = Application.class)
    public void colourWheelResizedKeepsNoRingOfTheOldSize() {
        // Native graphics mode draws real pixels, so the bitmap can be examined.
        ColorWheelView wheel = new ColorWheelView(app);
        // Two layouts at different sizes; the drawing must follow the 200 px size and keep nothing
        // from the 100 px one.
        wheel.layout(0, 0, 100, 100);
        wheel.layout(0, 0, 200, 200);
        // A new ARGB_8888 bitmap is fully transparent, so alpha 0 means the pixel was never
        // painted.
        Bitmap drawn = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        wheel.draw(new Canvas(drawn));
        // Inside the 100 px wheel's ring, outside the 200 px one's.
        assertEquals(0, Color.alpha(drawn.getPixel(11, 50)));
    }

    @Test
    public void menuColourPickedIsStoredShownAndUsedByMenu() {
        // Built directly so the service start is still queued for the dot.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Robolectric.buildService(MainAppService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        activity.findViewById(R.id.rl_floating_menu_color).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // Walks the dialog's view tree to find the wheel.
        ColorWheelView wheel = findWheel(picker.getWindow().getDecorView());
        // A touch in the disc straight below its centre picks hue 270.
        long now = SystemClock.uptimeMillis();
        // c is half the width, the wheel's centre, so the touch lands a quarter of c below it.
        int c = wheel.getWidth() / 2;
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, c, c + c / 4, 0));
        int picked = wheel.getColor();
        float[] hsv = new float[3];
        Color.colorToHSV(picked, hsv);
        assertEquals(270f, hsv[0], 1f);
        // The positive button stores the colour, updates the swatch and closes the dialog.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(picker.isShowing());

        assertEquals(picked, AppSettings.getInstance(app).getTouchPanelColor());
        assertEquals(picked, ((ColorDrawable) activity.findViewById(R.id.img_current_color).getBackground()).getColor());

        TouchDotView dot = Windows.dot(app);
        now = SystemClock.uptimeMillis();
        // A single tap. The 500 ms idle lets it be confirmed as a single tap and the panel dialog
        // open.
        dot.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        dot.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Dialog menu = ShadowDialog.getLatestDialog();
        LayerDrawable panel = (LayerDrawable) menu.findViewById(R.id.top_view_keys_layout).getBackground();
        GradientDrawable shape = (GradientDrawable) panel.findDrawableByLayerId(R.id.shape_background_gridview);
        // The panel keeps the picked RGB but forces alpha to 0xE0; for example, a pick of
        // 0xFF8000FF becomes 0xE08000FF.
        assertEquals(0xE0000000 | (picked & 0xFFFFFF), shape.getColor().getDefaultColor());
    }

    /**
     * Depth-first search that returns the first ColorWheelView found, or null when the tree has
     * none.
     */
    private ColorWheelView findWheel(View view) {
        if (view instanceof ColorWheelView) {
            return (ColorWheelView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ColorWheelView found = findWheel(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void uninstallRowConfirmsThenRemovesAdminAndStartsUninstall() {
        // Marks the app's admin receiver as active, so uninstalling has an admin to remove.
        ComponentName admin = new ComponentName(app, MyDeviceAdminReceiver.class);
        DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
        shadowOf(dpm).setActiveAdmin(admin);
        MainActivity activity = main();
        activity.findViewById(R.id.rl_uninstall).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Without premium the dialog has no field for a confirmation word.
        assertNull(dialog.findViewById(R.id.edt_uninstall));
        // OK deactivates the admin, which Android requires before an active device admin app can
        // be removed. It then starts ACTION_DELETE for this package and closes the dialog.
        click(dialog, R.id.btn_uninstall_ok);

        assertFalse(dpm.isAdminActive(admin));
        Intent delete = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:" + app.getPackageName(), delete.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void premiumUninstallOkEnablesOnlyOnExactWord() {
        ComponentName admin = new ComponentName(app, MyDeviceAdminReceiver.class);
        DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
        shadowOf(dpm).setActiveAdmin(admin);
        MainActivity activity = main();
        // reportOwned acts as a completed purchase: premium is stored and the remove-ads row and
        // its divider are hidden.
        activity.billingHelper.reportOwned();
        assertTrue(AppSettings.getInstance(app).isPremium());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_remove_ads).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.divider_vip).getVisibility());

        activity.findViewById(R.id.rl_uninstall).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View ok = dialog.findViewById(R.id.btn_uninstall_ok);
        EditText word = (EditText) dialog.findViewById(R.id.edt_uninstall);
        assertFalse(ok.isEnabled());
        // The match is exact: a capital letter, a trailing space or a shorter prefix keeps OK
        // disabled at 0.3 alpha.
        for (String wrong : new String[]{"Touch", "touch ", "touc"}) {
            word.setText(wrong);
            assertFalse(wrong, ok.isEnabled());
            assertEquals(0.3f, ok.getAlpha(), 0f);
        }
        word.setText("touch");
        assertTrue(ok.isEnabled());
        assertEquals(1f, ok.getAlpha(), 0f);
        ok.performClick();
        assertFalse(dpm.isAdminActive(admin));
        assertEquals(Intent.ACTION_DELETE, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void shareRateAndPolicyRowsStartTheirIntents() {
        MainActivity activity = main();
        String link = STORE + app.getPackageName();
        activity.findViewById(R.id.rl_share).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(link, share.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.rl_rate).performClick();
        Intent rate = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(link, rate.getDataString());

        // The policy row opens a fixed page with ACTION_VIEW.
        activity.findViewById(R.id.rl_priacy_policy).performClick();
        Intent policy = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("https://policy.example/privacy-policy/", policy.getDataString());
    }

    @Test
    public void removeAdsRowOffersPurchaseAndThanksWhenUnpaid() {
        MainActivity activity = main();
        activity.findViewById(R.id.rl_remove_ads).performClick();
        Dialog vip = ShadowDialog.getLatestDialog();
        assertTrue(vip.isShowing());
        // While unpaid, this button closes the dialog and shows thanks, without setting premium.
        click(vip, R.id.btn_rate);
        assertFalse(vip.isShowing());
        assertEquals(app.getString(R.string.str_thank_you), ShadowToast.getTextOfLatestToast());
        assertFalse(AppSettings.getInstance(app).isPremium());
    }

    @Test
    public void initialSetupRowOpensSecurityAppAndTip() {
        // Overwriting Build.MANUFACTURER makes the activity treat the device as coming from that
        // maker.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "xiaomi");
        installSecurityApp("com.miui.securitycenter");
        MainActivity activity = main();
        // First run: the security app and the tip with the "don't show again" box.
        assertEquals("com.miui.securitycenter", shadowOf(app).getNextStartedActivity().getPackage());
        Dialog tip = ShadowDialog.getLatestDialog();
        CheckBox box = (CheckBox) tip.findViewById(R.id.dont_show_again);
        assertEquals(View.VISIBLE, box.getVisibility());
        // Ticking the box and then pressing the know button stores "don't show again".
        box.setChecked(true);
        click(tip, R.id.btn_know);
        assertFalse(tip.isShowing());
        assertTrue(AppSettings.getInstance(app).isDontShowAgain());

        View row = activity.findViewById(R.id.rl_initial_setup);
        assertEquals(View.VISIBLE, row.getVisibility());
        // The row opens the security app again in a new task and shows the tip without its
        // checkbox.
        row.performClick();
        Intent security = shadowOf(app).getNextStartedActivity();
        assertEquals("com.miui.securitycenter", security.getPackage());
        assertTrue((security.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Dialog manual = ShadowDialog.getLatestDialog();
        assertTrue(manual.isShowing());
        assertEquals(View.GONE, manual.findViewById(R.id.dont_show_again).getVisibility());
    }

    @Test
    public void autoStartTipOnlyForXiaomiAndOppoWithTheirSecurityApp() {
        // The maker is matched regardless of case: "OPPO" here, "Xiaomi" below, and lower case in
        // the previous test.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "OPPO");
        installSecurityApp("com.oppo.safe");
        main();
        assertEquals("com.oppo.safe", shadowOf(app).getNextStartedActivity().getPackage());
        Dialog tip = ShadowDialog.getLatestDialog();
        // Closing with the box ticked stores nothing.
        ((CheckBox) tip.findViewById(R.id.dont_show_again)).setChecked(true);
        click(tip, R.id.btn_cancel);
        assertFalse(AppSettings.getInstance(app).isDontShowAgain());
        // Know with the box left clear stores false, and the tip comes back next time.
        main();
        shadowOf(app).getNextStartedActivity();
        Dialog again = ShadowDialog.getLatestDialog();
        // A new dialog must be showing, not the earlier tip.
        assertTrue(again != tip && again.isShowing());
        click(again, R.id.btn_know);
        assertFalse(AppSettings.getInstance(app).isDontShowAgain());

        // Xiaomi without its security app: nothing opens, but the row stays.
        ShadowDialog.reset();
        // Only the other maker's security app is installed, so nothing opens and no tip is shown.
        // With earlier dialogs reset, the null check below sees only this screen.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        MainActivity activity = main();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_initial_setup).getVisibility());
    }

    @Test
    public void backShowsRateDialogWhoseButtonsFinish() {
        MainActivity activity = main();
        // Back shows a rate dialog instead of finishing.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // Quit finishes without opening the store and leaves "rate" false.
        click(dialog, R.id.btn_quit);
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(PreferenceStore.getInstance(app).getBoolean("rate", false));

        activity = main();
        activity.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        // Rate opens the store link in a new task, stores "rate" as true, closes the dialog and
        // finishes.
        click(dialog, R.id.btn_rate);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE + app.getPackageName(), store.getDataString());
        assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(PreferenceStore.getInstance(app).getBoolean("rate", false));
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }
}
