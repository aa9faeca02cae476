package com.huawei.openalliance.ad.inter;

import android.content.Context;

/**
 * Stand-in for the Huawei Ads SDK entry: its settings, and the timings and answers of the
 * stand-in ads. Loads answer on the main looper after LOAD_MS; a request for an empty slot id
 * fails with NO_AD, any other gets a placeholder ad.
 */
public class HiAd {
    public static final int NO_AD = 204;
    public static final long LOAD_MS = 300;
    /** How long a shown splash, interstitial or reward ad stays before it ends by itself. */
    public static final long SHOW_MS = 5000;
    private static final HiAd instance = new HiAd();
    private boolean logEnabled;
    private boolean userInfoEnabled;

    public static HiAd getInstance(Context context) {
        return instance;
    }

    public static HiAd getInnerInstance(Context context) {
        return instance;
    }

    public void initLog(boolean enable, int level) {
        logEnabled = enable;
    }

    public void enableUserInfo(boolean enable) {
        userInfoEnabled = enable;
    }
}
