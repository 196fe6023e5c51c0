/*
 * On any broadcast it receives, marks the assistive feature as enabled in the preference store. It
 * then starts the main service with its start action, which posts the foreground notification and
 * shows the floating dot.
 */
package com.tordabex.easytouch2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tordabex.easytouch2.service.MainAppService;
import com.tordabex.easytouch2.utils.preferences.PreferenceStore;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PreferenceStore.getInstance(context).putBoolean("enable_assisitive", true);
        Intent startAssistiveIntent = new Intent(context.getApplicationContext(), MainAppService.class);
        startAssistiveIntent.setAction("com.tordabex.easytouch.assistivetouch.assistive_start_action");
        context.startService(startAssistiveIntent);
    }
}
