package com.tordabex.easytouch2.receiver;

import android.app.admin.DeviceAdminReceiver;

/**
 * The app's device-admin component. While it is active the lock-screen key can lock the device;
 * uninstalling first removes it. Its policy (force-lock) is declared in the manifest's res/xml.
 */
public class MyDeviceAdminReceiver extends DeviceAdminReceiver {
}
