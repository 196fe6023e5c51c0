package com.tordabex.easytouch2.activity.ads;

/**
 * Told when an interstitial's flow is over, whether an ad was shown or not.
 */
public interface AdCallback {
    void onFinished();
}
