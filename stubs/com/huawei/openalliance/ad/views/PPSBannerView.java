package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.data.BannerSize;
import com.huawei.openalliance.ad.inter.listeners.BannerAdListener;

/**
 * Stand-in for the Huawei Ads banner view: a placeholder banner of the set size once loaded.
 */
public class PPSBannerView extends TextView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adId;
    private BannerAdListener adListener;
    private int refreshSeconds;

    public PPSBannerView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
    }

    public void setBannerRefresh(int seconds) {
        // Only stored: this stub loads once and never refreshes, where the SDK's banner reloads at
        // this interval.
        refreshSeconds = seconds;
    }

    public void setBannerSize(BannerSize size) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (size.widthDp * density));
        setMinimumHeight((int) (size.heightDp * density));
    }

    public void setAdId(String id) {
        adId = id;
    }

    public void setAdListener(BannerAdListener listener) {
        adListener = listener;
    }

    public void loadAd() {
        handler.postDelayed(() -> {
            if (adId == null || adId.isEmpty()) {
                adListener.onAdFailedToLoad(HiAd.NO_AD);
                return;
            }
            setBackgroundColor(0xFFFFD54F);
            setText("Banner " + adId);
            adListener.onAdLoaded();
        }, HiAd.LOAD_MS);
    }
}
