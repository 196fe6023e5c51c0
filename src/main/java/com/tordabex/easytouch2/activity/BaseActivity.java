package com.tordabex.easytouch2.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.b.a.a.b;
import com.tordabex.easytouch2.activity.ads.AdmobManager;
import com.tordabex.easytouch2.activity.ads.BillingHelper;

/**
 * Parent of the settings screens. It creates the ad manager and the billing helper, with the
 * screen itself as the billing listener; each screen answers the billing callbacks and drives the
 * ad manager's resume, pause and destroy.
 */
public abstract class BaseActivity extends AppCompatActivity implements b {
    protected AdmobManager adManager;
    protected BillingHelper billingHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adManager = new AdmobManager(this);
        billingHelper = new BillingHelper(this, this);
    }
}
