/*
 * Exercises the screenshot path from the dot's shortcut key through the capture activity to the
 * saved file and the result notification. A helper starts the service, fires the screenshot key
 * and opens the activity from the intent the key queued. Each capture test then answers the
 * consent request that the activity made. A refusal must only restore the dot and finish the
 * activity. Consent, with the projection and the image reader replaced by shadows, must write one
 * PNG the size of the real screen, with the green frame in the middle, and post the captured
 * notification. The last test drives the notification helpers directly on a prepared file and
 * follows its delete action.
 */
package com.tordabex.easytouch2.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaScannerConnection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Surface;

import com.tordabex.easytouch.assistivetouch.R;
import com.tordabex.easytouch2.Singletons;
import com.tordabex.easytouch2.Windows;
import com.tordabex.easytouch2.action.ShortcutAction;
import com.tordabex.easytouch2.service.MainAppService;
import com.tordabex.easytouch2.utils.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNativeImageReader;

import java.io.File;
import java.io.FileOutputStream;

/** The host has no screen to mirror: small shadows stand in for the projection's display and reader. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenCaptureActivityTest.ScannerShadow.class)
public class ScreenCaptureActivityTest {
    /**
     * The Robolectric application for this test instance; settings, windows, notifications and
     * queued intents are all looked up through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The host's media scanner, which reports the scanned file at once. */
    @Implements(MediaScannerConnection.class)
    public static class ScannerShadow {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] types,
                MediaScannerConnection.OnScanCompletedListener callback) {
            // The callback completes synchronously on the calling thread and reports only the
            // first path, so code waiting on the scan result runs inside the scanFile call itself.
            callback.onScanCompleted(paths[0], Uri.fromFile(new File(paths[0])));
        }
    }

    /** The virtual display posts one green frame to its surface (green, as the host swaps red and blue). */
    @Implements(MediaProjection.class)
    public static class MirrorShadow {
        @Implementation
        protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
                Surface surface, VirtualDisplay.Callback callback, Handler handler) {
            // The frame is drawn and posted on the caller's surface before the display is created,
            // so it is already waiting when the capture code asks for an image.
            Canvas canvas = surface.lockHardwareCanvas();
            canvas.drawColor(Color.GREEN);
            surface.unlockCanvasAndPost(canvas);
            // The display comes from the real DisplayManager, so the caller gets a working
            // VirtualDisplay; the flags argument moves to the position that overload expects.
            return RuntimeEnvironment.getApplication().getSystemService(DisplayManager.class)
                    .createVirtualDisplay(name, width, height, dpi, surface, flags);
        }
    }

    /** The host's reader never runs out of frames, so looking for the latest one would not end. */
    @Implements(value = ImageReader.class, callNativeMethodsByDefault = true)
    public static class ReaderShadow extends ShadowNativeImageReader {
        /**
         * The ImageReader this shadow belongs to, injected by Robolectric so the override can call
         * through to it.
         */
        @RealObject ImageReader reader;

        @Implementation
        protected Image acquireLatestImage() {
            // Taking the next image means the single frame posted by MirrorShadow is handed out
            // once and the call returns.
            return reader.acquireNextImage();
        }
    }

    @Before
    public void setUp() {
        Singletons.reset();
    }

    /** The screenshot key takes the dot away and opens the capture screen, as the host builds it. */
    private Activity screenshotKey() {
        // This intent carries only an action and no component; the controller still binds it to
        // MainAppService.
        Robolectric.buildService(MainAppService.class,
                new Intent("com.tordabex.easytouch.assistivetouch.assistive_start_action")).create().startCommand(0, 1);
        // Fires key "21" of type 2, which is the screenshot key in this test. The dot must already
        // be gone when the call returns, before the capture activity has run.
        ShortcutAction.performAction(app, null, 0, new ShortcutAction("key", (Drawable) null, 2, "21"));
        assertNull(Windows.dot(app));
        // The key only queues the activity's intent on the application. Building the activity from
        // that intent and running setup makes its creation issue the consent request read by each
        // test.
        Activity activity = Robolectric.buildActivity(ScreenCaptureActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        return activity;
    }

    @Test
    public void refusedCaptureBringsTheDotBack() {
        Activity activity = screenshotKey();
        // The consent request is recorded by the activity's shadow rather than shown.
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled result with no data intent, as when the user declines.
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        // Idling the main looper runs any work the result posted, such as putting the dot back.
        ShadowLooper.idleMainLooper();
        assertNotNull(Windows.dot(app));
        assertTrue(activity.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    // A plain application: this sandbox's crash handler would replace the JVM-wide one other tests check.
    @Config(application = Application.class, shadows = {MirrorShadow.class, ReaderShadow.class})
    public void allowedCaptureSavesTheScreenAndBringsTheDotBack() {
        Activity activity = screenshotKey();
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        // The system's consent screen answers with a projection token.
        Intent token = new Intent().putExtra(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, new Binder());
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, token);
        // Capture, encoding, the file write, the scan and the notification must all finish within
        // this idle for the checks below to see them; ScannerShadow answers synchronously, which
        // makes that possible.
        ShadowLooper.idleMainLooper();

        // Screenshots go to a Screenshots folder under the shared Pictures directory; listFiles
        // returns null if that folder was never created.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Screenshots").listFiles();
        assertEquals(1, saved.length);
        // Only digits and dashes may appear between the Screenshot_ prefix and the .png extension.
        assertTrue(saved[0].getName().matches("Screenshot_[0-9-]+\\.png"));
        Bitmap shot = BitmapFactory.decodeFile(saved[0].getPath());
        DisplayMetrics screen = new DisplayMetrics();
        // getRealMetrics includes the system bar areas, so the saved bitmap must cover the whole
        // display and not just the app window.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(screen);
        assertEquals(screen.widthPixels, shot.getWidth());
        assertEquals(screen.heightPixels, shot.getHeight());
        // The pixel is sampled at the centre, away from the edges, and must read back as the
        // colour MirrorShadow drew.
        assertEquals(Color.GREEN, shot.getPixel(screen.widthPixels / 2, screen.heightPixels / 2));
        // Notification id 1 is also the id checked in the last test, where the captured notice
        // replaces the saving one.
        Notification captured = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals(app.getString(R.string.str_captured), captured.extras.getString(Notification.EXTRA_TITLE));
        // Tapping the notice opens the saved file through its file URI.
        assertEquals(Uri.fromFile(saved[0]), shadowOf(captured.contentIntent).getSavedIntent().getData());
        assertNotNull(Windows.dot(app));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void capturedNotificationSharesAndDeletes() throws Exception {
        // This test skips the capture and writes the file itself, so the notification helpers are
        // checked on their own.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots");
        dir.mkdirs();
        File png = new File(dir, "Screenshot_1.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 4 by 4 PNG is enough, because only the file's path and its existence matter to the
            // notification.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String path = png.getAbsolutePath();
        AppSettings settings = AppSettings.getInstance(app);
        NotificationManager manager = app.getSystemService(NotificationManager.class);

        // The saving notice is replaced by the captured one once the scan is done.
        settings.showScreenshotSavingNotification(app);
        // With ScannerShadow the scan completes inside this call, so the captured notice is posted
        // before the call returns; a count of one shows that it replaced the saving notice rather
        // than sitting beside it.
        settings.scanMediaFile(app, path, false);
        assertEquals(1, shadowOf(manager).size());
        Notification captured = shadowOf(manager).getNotification(1);
        assertEquals(app.getString(R.string.str_captured), captured.extras.getString(Notification.EXTRA_TITLE));
        // Here the URI is built from the raw path string, which for an absolute path equals the
        // Uri.fromFile form used in the share check.
        assertEquals(Uri.parse("file://" + path), shadowOf(captured.contentIntent).getSavedIntent().getData());
        assertEquals(app.getString(R.string.str_share), captured.actions[0].title.toString());
        // Action 0 is share: an ACTION_SEND whose EXTRA_STREAM is the file URI.
        Intent share = shadowOf(captured.actions[0].actionIntent).getSavedIntent();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(png), share.getParcelableExtra(Intent.EXTRA_STREAM));

        assertEquals(app.getString(R.string.str_delete_notifi), captured.actions[1].title.toString());
        Intent delete = shadowOf(captured.actions[1].actionIntent).getSavedIntent();
        // The delete action opens NotifyScreenshotCompletedActivity. Setup alone must delete the
        // file, clear every notification and finish the activity, with no further input.
        Activity deleter = Robolectric.buildActivity(NotifyScreenshotCompletedActivity.class, delete).setup().get();
        assertFalse(png.exists());
        assertEquals(0, shadowOf(manager).size());
        assertTrue(deleter.isFinishing());
    }
}
