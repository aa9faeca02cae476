package com.huawei.openalliance.ad.inter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.huawei.openalliance.ad.inter.listeners.InterstitialAdListener;

/**
 * Stand-in for the Huawei Ads interstitial: a shown ad opens over the activity and closes by
 * itself after HiAd.SHOW_MS.
 */
public class InterstitialAd {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdId(String id) {
        adId = id;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        listener = adListener;
    }

    /**
     * In this stub, any non-empty ad id loads after HiAd.LOAD_MS without requesting an ad. Huawei
     * Ads instead fetches an ad from its server, so a real load can fail even with a valid id.
     */
    public void loadAd() {
        handler.postDelayed(() -> {
            if (adId == null || adId.isEmpty()) {
                listener.onAdFailed(HiAd.NO_AD);
            } else {
                loaded = true;
                listener.onAdLoaded();
            }
        }, HiAd.LOAD_MS);
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        final View view = AdScreen.show((Activity) context, "Interstitial " + adId, v -> {
            listener.onAdClicked();
            listener.onAdLeave();
        });
        listener.onAdOpened();
        listener.onAdImpression();
        handler.postDelayed(() -> {
            AdScreen.close(view);
            listener.onAdClosed();
        }, HiAd.SHOW_MS);
    }
}
