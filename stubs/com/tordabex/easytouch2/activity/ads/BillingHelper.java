package com.tordabex.easytouch2.activity.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.b.a.a.b;

/**
 * Stand-in for the in-app billing service: it always answers unpaid. Once the activity is up (a
 * message posted on the main looper) it reports the remove-ads product as not owned through j(),
 * and purchase returns false. Only a test's own call to reportOwned reports it owned through k().
 */
public class BillingHelper {
    private final b listener;

    public BillingHelper(Context context, b listener) {
        this.listener = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.j();
            }
        });
    }

    public boolean purchase(Activity activity) {
        return false;
    }

    /**
     * For tests only.
     */
    public void reportOwned() {
        listener.k();
    }
}
