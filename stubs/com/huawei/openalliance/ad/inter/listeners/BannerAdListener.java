package com.huawei.openalliance.ad.inter.listeners;

/**
 * Stand-in for the Huawei Ads listener of a banner's events.
 */
public interface BannerAdListener {
    void onAdLoaded();

    void onAdFailedToLoad(int errorCode);

    void onAdClosed();
}
