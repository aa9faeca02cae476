package com.huawei.openalliance.ad.inter.listeners;

/**
 * Stand-in for the Huawei Ads listener of an interstitial's events.
 */
public interface InterstitialAdListener {
    void onAdLoaded();

    void onAdFailed(int errorCode);

    void onAdOpened();

    void onAdImpression();

    void onAdClicked();

    void onAdLeave();

    void onAdClosed();
}
