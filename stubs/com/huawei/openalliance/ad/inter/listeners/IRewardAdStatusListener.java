package com.huawei.openalliance.ad.inter.listeners;

/**
 * Stand-in for the Huawei Ads listener of a shown reward ad's events.
 */
public interface IRewardAdStatusListener {
    void onAdShown();

    void onAdClicked();

    void onAdCompleted();

    void onAdClosed();

    void onRewarded();

    void onAdError(int errorCode, int subErrorCode);
}
