package com.huawei.openalliance.ad.inter.listeners;

/**
 * Stand-in for the Huawei Ads listener of the splash's load result.
 */
public interface AdListener {
    void onAdLoaded();

    void onAdFailedToLoad(int errorCode);

    void onAdDismissed();
}
