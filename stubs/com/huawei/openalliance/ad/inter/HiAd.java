package com.huawei.openalliance.ad.inter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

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

    /** count placeholder ads for each non-empty slot id, by slot id; empty when there is none. */
    static <T> Map<String, List<T>> placeholders(String[] ids, int count, Function<String, T> make) {
        Map<String, List<T>> ads = new HashMap<>();
        for (String id : ids) {
            if (id != null && !id.isEmpty()) {
                List<T> list = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    list.add(make.apply(id));
                }
                ads.put(id, list);
            }
        }
        return ads;
    }

    public void initLog(boolean enable, int level) {
        // The level is ignored and nothing reads the flag, so no logging is set up, unlike the
        // SDK.
        logEnabled = enable;
    }

    public void enableUserInfo(boolean enable) {
        userInfoEnabled = enable;
    }
}
