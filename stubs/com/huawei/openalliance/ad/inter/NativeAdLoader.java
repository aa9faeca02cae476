package com.huawei.openalliance.ad.inter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.ImageInfo;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Huawei Ads native loader. Its placeholder ads carry a title, description and
 * source made from the slot id, and the app's icon as their image. Only a test's own call to
 * expireNextLoad makes the next load answer with ads that have already expired.
 */
public class NativeAdLoader {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String[] adIds;
    private final String iconUrl;
    private NativeAdListener listener;
    private static boolean expireNext;

    public NativeAdLoader(Context context, String[] ids) {
        adIds = ids;
        iconUrl = "android.resource://" + context.getPackageName() + "/drawable/icon";
    }

    public void setListener(NativeAdListener nativeAdListener) {
        listener = nativeAdListener;
    }

    public static void expireNextLoad() {
        expireNext = true;
    }

    public void loadAds(final int count, boolean sequential) {
        final boolean expired = expireNext;
        expireNext = false;
        handler.postDelayed(() -> {
            Map<String, List<INativeAd>> ads = HiAd.placeholders(adIds, count, id -> new PlaceholderNativeAd(id, expired));
            if (ads.isEmpty()) {
                listener.onAdFailed(HiAd.NO_AD);
            } else {
                listener.onAdsLoaded(ads);
            }
        }, HiAd.LOAD_MS);
    }

    private class PlaceholderNativeAd implements INativeAd, ImageInfo {
        private final String adId;
        private final boolean expired;
        private boolean autoDownload;

        PlaceholderNativeAd(String adId, boolean expired) {
            this.adId = adId;
            this.expired = expired;
        }

        @Override
        public boolean isValid() {
            return true;
        }

        @Override
        public boolean isExpired() {
            return expired;
        }

        @Override
        public void setAutoDownloadApp(boolean value) {
            // Only stored; no app download follows a click here, as it would in the SDK.
            autoDownload = value;
        }

        @Override
        public String getTitle() {
            return "Native ad " + adId;
        }

        @Override
        public String getDescription() {
            return "Placeholder ad for slot " + adId;
        }

        @Override
        public String getLabel() {
            return "Huawei Ads";
        }

        @Override
        public int getCreativeType() {
            // A fixed creative type for every placeholder, where the SDK's ads report their own.
            return 2;
        }

        @Override
        public ImageInfo getIcon() {
            return this;
        }

        @Override
        public List<ImageInfo> getImageInfos() {
            return Collections.<ImageInfo>singletonList(this);
        }

        @Override
        public String getUrl() {
            return iconUrl;
        }
    }
}
