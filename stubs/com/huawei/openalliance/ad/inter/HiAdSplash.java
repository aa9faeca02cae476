package com.huawei.openalliance.ad.inter;

import android.content.Context;

/**
 * Stand-in for the Huawei Ads splash settings.
 */
public class HiAdSplash {
    private static final HiAdSplash instance = new HiAdSplash();
    private int sloganDefTime;

    public static HiAdSplash getInstance(Context context) {
        return instance;
    }

    public void setSloganDefTime(int millis) {
        // Only stored here; the SDK uses it as the slogan's display time.
        sloganDefTime = millis;
    }
}
