package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.huawei.openalliance.ad.inter.data.INativeAd;

import java.util.List;

/**
 * Stand-in for the Huawei Ads native container: it binds an ad, and a click on one of the ad's
 * registered views is a click on the ad.
 */
public class PPSNativeView extends RelativeLayout {
    private INativeAd nativeAd;
    private OnNativeAdClickListener clickListener;

    public PPSNativeView(Context context) {
        super(context);
    }

    public void register(INativeAd ad, List<View> clickViews) {
        nativeAd = ad;
        for (View view : clickViews) {
            view.setOnClickListener(this::onAdClick);
        }
    }

    public void register(AppDownloadButton button) {
        // Here the button only counts as an ad click; no app download follows, as it would in the
        // SDK.
        button.setOnClickListener(this::onAdClick);
    }

    public void setOnNativeAdClickListener(OnNativeAdClickListener listener) {
        clickListener = listener;
    }

    private void onAdClick(View view) {
        if (nativeAd != null && clickListener != null) {
            clickListener.onClick(view);
        }
    }

    public interface OnNativeAdClickListener {
        void onClick(View view);
    }
}
