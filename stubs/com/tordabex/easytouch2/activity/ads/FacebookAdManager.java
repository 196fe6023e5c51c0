package com.tordabex.easytouch2.activity.ads;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the second native and interstitial ad service: it shows no ads, so the native ad
 * container stays empty.
 */
public class FacebookAdManager {

    public FacebookAdManager(Activity activity) {
    }

    public void loadInterstitial() {
    }

    public void loadNativeAd(LinearLayout container) {
    }

    public void destroy() {
    }
}
