/*
 * Loads Huawei native ads one request at a time and hands each result back through the caller's
 * callback. load() queues the caller's JSON, and handleAdItemQueue starts a loader request only
 * when none is in flight. The listener's two callbacks report success or failure against
 * loadingAdDataItem, then clear the in-flight flag and start the next queued request.
 * loadingAdItem and loadingAdDataItem are shared between the queue methods and the listener. On
 * success the ad view is attached to an activity before the callback receives it, and the ad is
 * registered after.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.ULNativeAdvResponseDataItem;
import cn.norrovia.base.ULNativeAdvViewMaker;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULSplashActivity;
import cn.norrovia.base.myinterface.ULINativeAdvItem;
import cn.norrovia.base.myinterface.ULINativeAdvItemCallback;
import cn.norrovia.utils.ULQueue;

import com.eclipsesource.json.JsonObject;
import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.NativeAdLoader;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;
import com.huawei.openalliance.ad.views.AppDownloadButton;
import com.huawei.openalliance.ad.views.PPSNativeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 华为信息流广告
 */
public class ULHuaweiNativeAdvItem implements ULINativeAdvItem {

    private static final String TAG = "ULHuaweiNativeAdv";
    private NativeAdLoader nativeAdLoader;
    private String advParam;
    private NativeAdListener nativeAdListener;
    private ULINativeAdvItemCallback myNativeAdvCallback;

    /**
     * Pending requests, each a MyAdDataItem wrapping the caller's JSON, taken out one at a time in
     * arrival order.
     */
    public ULQueue loadAdRequestQueue = new ULQueue();
    /**
     * True while a loadAds call waits for its listener; it keeps loadingAdDataItem matched to the
     * response that comes back.
     */
    public boolean loadingAdItem = false;
    /**
     * The request whose gameJson is echoed in every success or failure callback; set just before
     * loadAds is called.
     */
    public MyAdDataItem loadingAdDataItem = null;

    public ULHuaweiNativeAdvItem(Activity activity, String advParam, ULINativeAdvItemCallback callback) {
        this.advParam = advParam;
        myNativeAdvCallback = callback;

        // One listener serves every request, so each callback reads the current loadingAdDataItem
        // rather than its own copy.
        nativeAdListener = new NativeAdListener() {
            @Override
            public void onAdsLoaded(Map<String, List<INativeAd>> adsMap) {
                ULLog.i(TAG, "onAdsLoaded");
                if (adsMap != null && !adsMap.isEmpty()) {
                    // Results are keyed by slot id; only the list for advParam is read.
                    List<INativeAd> nativeAdList = adsMap.get(advParam);
                    if (nativeAdList != null && !nativeAdList.isEmpty()) {
                        // Only the first ad is used, although handleAdItemQueue asks the loader
                        // for 4.
                        final INativeAd nativeAd = nativeAdList.get(0);
                        if (nativeAd != null && nativeAd.isValid() && !nativeAd.isExpired()) {
                            // The view is hosted on the splash activity while one exists,
                            // otherwise on the game activity.
                            Activity activity = ULSplashActivity.splashActivity;
                            if (null == activity) {
                                activity = NorroViaManager.getGameActivity();
                            }
                            PPSNativeView ppsNativeView = (PPSNativeView) ULNativeAdvViewMaker.getViewGroup(activity, PPSNativeView.class);
                            ViewGroup.LayoutParams lp = ULNativeAdvViewMaker.getViewGroupLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            final AppDownloadButton appDownloadButton = new AppDownloadButton(activity);
                            ppsNativeView.addView(appDownloadButton, ULNativeAdvViewMaker.getViewGroupLayoutParams(0, 0));
                            // The view is attached to the activity's content before the callback,
                            // so the caller receives a view that is already on screen.
                            activity.addContentView(ppsNativeView, lp);

                            final ULNativeAdvResponseDataItem myNativeAdvResponse = new ULNativeAdvResponseDataItem(nativeAd, ppsNativeView, appDownloadButton, myNativeAdvCallback);
                            // The callback runs before setAutoDownloadApp and register, so the
                            // caller sees the ad before it is bound to the view.
                            myNativeAdvCallback.onGetItemSuccessed(loadingAdDataItem.gameJson, myNativeAdvResponse, advParam);
                            nativeAd.setAutoDownloadApp(true);
                            final List<View> clickList = new ArrayList<>();
                            clickList.add(appDownloadButton);
                            // Only the download button is passed as a click target for the ad.
                            ppsNativeView.register(nativeAd, clickList);

                            // 设置点击事件监听
                            ppsNativeView.register(appDownloadButton);
                            ppsNativeView.setOnNativeAdClickListener(new PPSNativeView.OnNativeAdClickListener() {

                                @Override
                                public void onClick(View view) {
                                    ULLog.i(TAG, "onClick");
                                }
                            });
                        } else {
                            myNativeAdvCallback.onGetItemFailed(loadingAdDataItem.gameJson, null, advParam, "no ad");
                        }
                    } else {
                        myNativeAdvCallback.onGetItemFailed(loadingAdDataItem.gameJson, null, advParam, "no ad");
                    }
                } else {
                    myNativeAdvCallback.onGetItemFailed(loadingAdDataItem.gameJson, null, advParam, "no ad");
                }

                // Reached on every branch, so a response of any kind lets the next queued request
                // start.
                rehandleAdItemQueue();
            }

            @Override
            public void onAdFailed(int errorCode) {

                String msg = "code=" + errorCode + ";msg=加载失败";
                ULLog.e(TAG, "onAdFailed:" + msg);
                myNativeAdvCallback.onGetItemFailed(loadingAdDataItem.gameJson, null, advParam, msg);

                rehandleAdItemQueue();
            }
        };

        HiAd.getInstance(activity).enableUserInfo(true);
        nativeAdLoader = new NativeAdLoader(activity, new String[]{advParam});
        nativeAdLoader.setListener(nativeAdListener);
    }

    /**
     * Returns at once while a request is in flight. It also does nothing when deQueue yields null.
     * Otherwise it marks a request in flight and asks the loader for 4 ads without sequential
     * loading.
     */
    private void handleAdItemQueue() {
        if (loadingAdItem) {

            return;
        }
        MyAdDataItem myAdDataItem = (MyAdDataItem) loadAdRequestQueue.deQueue();
        if (myAdDataItem != null) {
            loadingAdItem = true;
            loadingAdDataItem = myAdDataItem;
            nativeAdLoader.loadAds(4, false);
        }
    }

    /**
     * The flag must be cleared first; otherwise handleAdItemQueue would return early and the queue
     * would stall.
     */
    private void rehandleAdItemQueue() {
        loadingAdItem = false;
        handleAdItemQueue();
    }

    /**
     * Queuing before calling handleAdItemQueue means a call made during an in-flight load is kept
     * and run after the current response.
     */
    private void loadAd(JsonObject json) {
        //加入自己成员的队列
        MyAdDataItem myAdDataItem = new MyAdDataItem(json);
        loadAdRequestQueue.enQueue(myAdDataItem);

        handleAdItemQueue();
    }

    @Override
    public void load(JsonObject json) {
        loadAd(json);
    }

    /**
     * Holds the caller's JSON so it can be returned with the matching result.
     */
    class MyAdDataItem {

        public JsonObject gameJson;

        MyAdDataItem(JsonObject gameJson) {
            this.gameJson = gameJson;
        }
    }

}
