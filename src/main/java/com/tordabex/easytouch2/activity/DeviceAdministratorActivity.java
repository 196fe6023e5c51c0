/*
 * Locks the screen through DevicePolicyManager. If MyDeviceAdminReceiver is already an active
 * device admin, it calls lockNow and finishes at once. Otherwise it opens the system screen for
 * granting admin rights, with an explanation string. When that screen returns, it locks only if
 * the grant took effect, then finishes either way.
 */
package com.tordabex.easytouch2.activity;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tordabex.easytouch.assistivetouch.R;
import com.tordabex.easytouch2.receiver.MyDeviceAdminReceiver;

public class DeviceAdministratorActivity extends Activity{
    private DevicePolicyManager devicePolicyManager;
    private ComponentName adminComponent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        devicePolicyManager=(DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        adminComponent=new ComponentName(getApplicationContext(), MyDeviceAdminReceiver.class);

        if(devicePolicyManager.isAdminActive(adminComponent)){
            devicePolicyManager.lockNow();
            finish();
        } else {
            Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
            intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getResources().getString(R.string.str_lock_screen_expalain));
            // Request code 100 is never checked; onActivityResult treats any result the same way.
            startActivityForResult(intent,100);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // requestCode and resultCode are ignored and the live admin state decides. A declined
            // request therefore just closes the activity without locking.
            if (devicePolicyManager.isAdminActive(adminComponent)){
                devicePolicyManager.lockNow();
            }
        finish();
    }

}
