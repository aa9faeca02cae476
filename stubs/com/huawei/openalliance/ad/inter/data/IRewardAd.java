package com.huawei.openalliance.ad.inter.data;

import android.app.Activity;

import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;

/**
 * Stand-in for a loaded Huawei reward ad.
 */
public interface IRewardAd {
    boolean isValid();

    boolean isExpired();

    boolean hasShown();

    void show(Activity activity, IRewardAdStatusListener listener);
}
