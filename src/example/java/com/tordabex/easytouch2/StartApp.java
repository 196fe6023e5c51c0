package com.tordabex.easytouch2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.WindowManager;

import com.tordabex.easytouch2.activity.SplashActivity;
import com.tordabex.easytouch2.view.TouchDotView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.FileOutputStream;

/**
 * The app's start as its host runs it: the launcher intent goes to SplashActivity, then the host
 * builds the activity and the service the app asked for. Prints what was started and writes a
 * picture of the main screen to target/start.png. Run with {@code mvn -q test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, SplashActivity.class);
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();

        Intent next = shadowOf(app).getNextStartedActivity();
        System.out.println("SplashActivity started " + next.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();

        Intent serviceIntent = shadowOf(app).getNextStartedService();
        System.out.println("MainActivity started " + serviceIntent.getComponent().getClassName()
                + " with " + serviceIntent.getAction());
        Robolectric.buildService(
                Class.forName(serviceIntent.getComponent().getClassName()).asSubclass(Service.class),
                serviceIntent).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();

        boolean dotShown = false;
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        for (View view : windows.getViews()) {
            dotShown |= view instanceof TouchDotView;
        }
        System.out.println("floating dot window shown: " + dotShown);

        View decor = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("main screen written to target/start.png");
    }
}
