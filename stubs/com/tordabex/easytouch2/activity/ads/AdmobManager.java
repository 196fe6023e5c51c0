package com.tordabex.easytouch2.activity.ads;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the banner, native and interstitial ad service: it shows no ads. The ad containers
 * stay empty and showInterstitial reports the (absent) ad finished at once.
 */
public class AdmobManager {

    public AdmobManager(Activity activity) {
    }

    public void loadBannerAd(LinearLayout container) {
    }

    public void loadNativeAd(LinearLayout container) {
    }

    public void showInterstitial(AdCallback callback) {
        callback.onFinished();
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
