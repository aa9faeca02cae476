package com.huawei.openalliance.ad.inter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;
import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Huawei Ads reward loader. A shown placeholder ad plays for HiAd.SHOW_MS, then
 * completes, rewards and closes.
 */
public class RewardAdLoader {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String[] adIds;
    private RewardAdListener listener;

    public RewardAdLoader(Context context, String[] ids) {
        adIds = ids;
    }

    public void setListener(RewardAdListener rewardAdListener) {
        listener = rewardAdListener;
    }

    public void loadAds(final int count, boolean sequential) {
        handler.postDelayed(() -> {
            Map<String, List<IRewardAd>> ads = HiAd.placeholders(adIds, count, PlaceholderRewardAd::new);
            if (ads.isEmpty()) {
                listener.onAdFailed(HiAd.NO_AD);
            } else {
                listener.onAdsLoaded(ads);
            }
        }, HiAd.LOAD_MS);
    }

    private class PlaceholderRewardAd implements IRewardAd {
        private final String adId;
        private boolean shown;

        PlaceholderRewardAd(String adId) {
            this.adId = adId;
        }

        @Override
        public boolean isValid() {
            // Always true here, and isExpired always false, so a loaded placeholder never goes
            // stale as the SDK's reward ads can.
            return true;
        }

        @Override
        public boolean isExpired() {
            return false;
        }

        @Override
        public boolean hasShown() {
            return shown;
        }

        @Override
        public void show(Activity activity, final IRewardAdStatusListener statusListener) {
            shown = true;
            final View view = AdScreen.show(activity, "Reward video " + adId, v -> statusListener.onAdClicked());
            statusListener.onAdShown();
            handler.postDelayed(() -> {
                statusListener.onAdCompleted();
                statusListener.onRewarded();
                AdScreen.close(view);
                statusListener.onAdClosed();
            }, HiAd.SHOW_MS);
        }
    }
}
