package com.tordabex.easytouch2.activity;

import android.app.Activity;
import android.os.Bundle;

import com.tordabex.easytouch2.utils.AppSettings;

import java.io.File;

/**
 * The delete action of the captured-screenshot notification: deletes the file named by the extra
 * "path", removes the notification and closes itself.
 */
public class NotifyScreenshotCompletedActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("path");
        new File(path).delete();
        AppSettings.getInstance(getApplicationContext()).cancelNotification();
        finish();
    }
}
