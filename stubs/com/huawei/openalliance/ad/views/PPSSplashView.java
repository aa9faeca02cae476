package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.openalliance.ad.beans.parameter.AdSlotParam;
import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.listeners.AdActionListener;
import com.huawei.openalliance.ad.inter.listeners.AdListener;

/**
 * Stand-in for the Huawei Ads splash view. It shows the slogan while it loads, then a placeholder
 * ad for HiAd.SHOW_MS, and dismisses itself; a click on it while shown is a click on the ad.
 */
public class PPSSplashView extends TextView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdSlotParam adSlotParam;
    private AdListener adListener;
    private AdActionListener adActionListener;
    private View logo;
    private boolean showing;

    public PPSSplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setOnClickListener(v -> {
            if (showing) {
                adActionListener.onAdClick();
            }
        });
    }

    public void setAdSlotParam(AdSlotParam param) {
        adSlotParam = param;
    }

    public void setSloganResId(int resId) {
        setBackgroundResource(resId);
    }

    public void setLogo(View view) {
        logo = view;
    }

    public void setLogoResId(int resId) {
        if (logo instanceof ImageView) {
            ((ImageView) logo).setImageResource(resId);
        }
    }

    public void setMediaNameResId(int resId) {
        setContentDescription(getResources().getString(resId));
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void setAdActionListener(AdActionListener listener) {
        adActionListener = listener;
    }

    /**
     * Unlike the Huawei Ads SDK, this sends no ad request: after HiAd.LOAD_MS it reports
     * HiAd.NO_AD if the first slot id is missing or empty, else fills the view blue with the text
     * Splash and that id, dismissing after HiAd.SHOW_MS.
     */
    public void loadAd() {
        handler.postDelayed(() -> {
            String slotId = adSlotParam.getAdIds().isEmpty() ? "" : adSlotParam.getAdIds().get(0);
            if (slotId == null || slotId.isEmpty()) {
                adListener.onAdFailedToLoad(HiAd.NO_AD);
                return;
            }
            showing = true;
            setBackgroundColor(0xFF1565C0);
            setText("Splash " + slotId);
            adListener.onAdLoaded();
            adActionListener.onAdShowed();
            handler.postDelayed(() -> {
                showing = false;
                adListener.onAdDismissed();
            }, HiAd.SHOW_MS);
        }, HiAd.LOAD_MS);
    }
}
