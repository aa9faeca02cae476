package com.huawei.openalliance.ad.inter.listeners;

/**
 * Stand-in for the Huawei Ads listener of the splash's actions.
 */
public interface AdActionListener {
    void onAdShowed();

    void onAdClick();
}
