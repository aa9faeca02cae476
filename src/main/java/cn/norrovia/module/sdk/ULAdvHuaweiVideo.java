/*
 * Wraps a Huawei rewarded video ad unit. loadAd builds a RewardAdLoader once, and its listener
 * fills adQueue with usable ads. fetchAd either reuses queued ads or asks for four more, running a
 * timeout timer that every load callback stops. showAd takes one ad from the queue and shows it;
 * the display callbacks report shown, click, reward and close to ULAdvManager and then ask for a
 * reload. onResume catches the case where the ad is gone but no close callback arrived, and
 * decides the reward from how long the ad was up.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvLogRecorder;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.base.adv.ULAdvTimeoutListener;
import cn.norrovia.base.adv.ULAdvTimeoutTimer;
import cn.norrovia.base.listener.ULLifecycleListener;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.RewardAdLoader;
import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;
import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;

import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

public class ULAdvHuaweiVideo extends ULAdvObjectBase implements ULAdvTimeoutListener, ULLifecycleListener {

    private static final String TAG = ULAdvHuaweiVideo.class.getSimpleName();
    private RewardAdLoader adLoader;
    /**
     * Holds only ads that were valid, not expired and not yet shown when they arrived; showAd
     * removes one ad per display attempt.
     */
    private Queue<IRewardAd> adQueue;
    /**
     * Incremented before each timeout start, so the timer key of the current request is advKey +
     * "_" + loadCount. For example, the second request uses key "K_2".
     */
    private int loadCount;
    /**
     * Reset in onAdShown so that a click is reported at most once per display.
     */
    private boolean clicked = false;
    /**
     * Set by either onAdCompleted or onRewarded and read in onAdClosed to choose between reward
     * success and no reward.
     */
    private boolean rewarded = false;
    /**
     * Timestamp taken just before show; onResume uses it to estimate how long a display lasted
     * when no close callback came.
     */
    private long showTime = 0;
    private ULAdvTimeoutTimer timeoutTimer;

    public ULAdvHuaweiVideo(String id) {
        // The third argument builds the ad key from the class name and id. For example, id "123"
        // gives "ULAdvHuaweiVideo_123".
        super(id, ULAdvManager.AdvType.video.name(), String.format("%s%s%s", ULAdvHuaweiVideo.class.getSimpleName(), "_", id));
        setAdvModuleName("ULHuaweiAdv");
    }

    @Override
    protected void loadAd() {
        Activity activity = NorroViaManager.getActivity();
        // Returns before initialized is set, so a later call can still build the loader once an
        // activity exists.
        if (activity == null) {
            return;
        }
        if (!super.available) {
            return;
        }
        // Stops a second loader and listener from being created when setAvailable(true) is called
        // again.
        if (initialized) {
            return;
        }
        initialized = true;
        // Capacity 4 matches the count passed to loadAds in fetchAd, which only requests ads when
        // this queue is empty.
        adQueue = new ArrayBlockingQueue<>(4);
        ULAdvLogRecorder.getInstance().record(ULAdvLogRecorder.getInstance().buildLog(TAG, "initAdv", getAdvId()));
        adLoader = new RewardAdLoader(activity, new String[]{getAdvId()});
        adLoader.setListener(new RewardAdListener() {
            @Override
            public void onAdFailed(int errorCode) {
                String errorMsg = "code=" + errorCode;
                ULLog.error(TAG, "onAdFailed:" + errorMsg);
                errorMessage = errorMsg;
                setLoadState(3);
                ULAdvManager.onLoadFail(getAdvKey());
                ULAdvManager.reportLoadFail(getAdvKey(), errorMsg);
                // The timeout timer is stopped with the same key that fetchAd started, so this
                // attempt's timeout does not also fire.
                cancel();
                timeoutTimer.stop(getAdvKey() + "_" + loadCount);
            }

            @Override
            public void onAdsLoaded(Map<String, List<IRewardAd>> adMap) {
                ULLog.info(TAG, "onAdsLoaded:");
                if (adMap != null && !adMap.isEmpty()) {
                    List<IRewardAd> rewardList = adMap.get(getAdvId());
                    if (rewardList != null && !rewardList.isEmpty()) {
                        ULLog.info(TAG, "rewardListSize:" + rewardList.size());
                        for (int i = 0; i < rewardList.size(); i++) {
                            IRewardAd rewardAd = rewardList.get(i);
                            // Ads that fail this check are dropped here, so the queue can stay
                            // empty even though the map had entries.
                            if (rewardAd.isValid() && !rewardAd.isExpired() && !rewardAd.hasShown()) {
                                adQueue.add(rewardAd);
                            }
                        }
                        ULAdvLogRecorder.getInstance().record(ULAdvLogRecorder.getInstance().buildLog(TAG, "initAdv", "onAdsLoaded", getAdvId()));
                        // Load state becomes 1 even if every ad was filtered out; showAd then
                        // polls null, fails the show and requests a new load.
                        setLoadState(1);
                        ULAdvManager.reportLoadSuccess(getAdvKey());
                        timeoutTimer.stop(getAdvKey() + "_" + loadCount);
                    } else {
                        errorMessage = "no ad";
                        setLoadState(3);
                        ULAdvManager.reportLoadFail(getAdvKey(), "no ad");
                        timeoutTimer.stop(getAdvKey() + "_" + loadCount);
                    }
                } else {
                    errorMessage = "no ad";
                    setLoadState(3);
                    ULAdvManager.reportLoadFail(getAdvKey(), "no ad");
                    timeoutTimer.stop(getAdvKey() + "_" + loadCount);
                }
            }
        });
        // The timer is created after the listener is set but before requestLoad, because fetchAd
        // and every load callback call start or stop on it.
        int time = ULTool.getConfigInt("i_sdk_adv_huawei_video_timeout", 0);
        timeoutTimer = new ULAdvTimeoutTimer(time, this);
        requestLoad();
    }

    @Override
    protected void fetchAd() {
        // If ads are still queued, the unit is marked loaded without a network request; otherwise
        // four ads are requested, in test mode if the config flag is set.
        if (adQueue.size() > 0) {
            setLoadState(1);
        } else {
            boolean isDebug = ULTool.getConfigBoolean("b_sdk_adv_huawei_test", false);
            adLoader.loadAds(4, isDebug);
            loadCount++;
            timeoutTimer.start(getAdvKey() + "_" + loadCount);
        }
    }

    @Override
    public String getAdParam(String key) {
        return null;
    }

    @Override
    protected void release() {
    }

    @Override
    public void showAd(JsonObject event) {
        // Failure checks run in order: not initialized, then load state 2, then load state 3. Each
        // notifies the caller and returns before any ad is taken from the queue.
        if (!initialized) {
            String errorStr = "广告对象还未创建，初始化还未完成,无法展示广告";
            ULLog.error(TAG, errorStr);
            sendCallbackEvent("eventShowHuaweiAdvCallBack", errorStr);
            notifyShowFailed(event, "adv not init");
            return;
        }

        if (loadState == 2) {
            String errorStr = "广告未加载就绪,直接跳过当前广告展示";
            ULLog.error(TAG, errorStr);
            sendCallbackEvent("eventShowHuaweiAdvCallBack", "adv is loading");
            notifyShowFailed(event, "adv is loading");
            return;
        } else if (loadState == 3) {
            String errorStr = "广告未加载就绪,直接跳过当前广告展示";
            ULLog.error(TAG, errorStr);
            sendCallbackEvent("eventShowHuaweiAdvCallBack", errorMessage);
            notifyShowFailed(event, errorMessage);
            return;
        }
        ULAdvLogRecorder.getInstance().record(ULAdvLogRecorder.getInstance().buildLog(TAG, "showAdv", getAdvId()));

        setShowParam(event);
        // Showing is set before the queue is polled; each early return below clears it again so
        // that onResume does not treat a failed attempt as an open ad.
        setShowing(true);

        Activity activity = NorroViaManager.getActivity();
        HiAd.getInnerInstance(activity).enableUserInfo(true);
        // poll returns null on an empty queue, which happens when every loaded ad was filtered
        // out.
        IRewardAd rewardAd = adQueue.poll();
        if (rewardAd == null) {
            String errorStr = "广告未加载就绪,直接跳过当前广告展示";
            ULLog.error(TAG, errorStr);
            setShowing(false);
            sendCallbackEvent("eventShowHuaweiAdvCallBack", errorStr);
            notifyShowFailed(event, "adv not ready");
            requestLoad();
            return;
        }
        // Ads are checked again at show time because a queued ad can expire while it waits.
        if (rewardAd.isExpired() || !rewardAd.isValid() || rewardAd.hasShown()) {
            String errorStr = String.format("广告无效,直接跳过当前广告展示,isExpired=%s,isValid=%s,hasShown=%s", rewardAd.isExpired(), rewardAd.isValid(), rewardAd.hasShown());
            ULLog.error(TAG, errorStr);
            setShowing(false);
            sendCallbackEvent("eventShowHuaweiAdvCallBack", errorStr);
            notifyShowFailed(event, errorStr);
            // If other ads remain queued, the unit stays loaded and the next showAd tries the next
            // one; only an empty queue triggers a new load.
            if (!adQueue.isEmpty()) {
                setLoadState(1);
            } else {
                requestLoad();
            }
            return;
        }
        showTime = System.currentTimeMillis();
        rewardAd.show(activity, new IRewardAdStatusListener() {
            @Override
            public void onAdShown() {
                ULLog.info(TAG, "onAdShown");
                // Click and reward flags are reset per display, so values left over from the
                // previous ad do not carry into this one.
                clicked = false;
                rewarded = false;
                setShowing(true);
                ULAdvLogRecorder.getInstance().record(ULAdvLogRecorder.getInstance().buildLog(TAG, "showAdv", "onAdShown", getAdvId()));
                ULAdvManager.pauseForAdv();
                ULAdvManager.reportShowSuccess(getAdvKey(), "展示广告成功", getShowParam());
                notifyShown();
            }

            @Override
            public void onAdError(int errorCode, int subCode) {
                String errorStr = "code = {" + errorCode + "," + subCode + "}";
                ULLog.error(TAG, "onAdError:" + errorStr);
                ULAdvLogRecorder.getInstance().record(ULAdvLogRecorder.getInstance().buildLog(TAG, "showAdv", "onAdError", getAdvId(), errorStr));
                // A display error undoes the pause from pauseForAdv, marks the load as failed with
                // the combined error and sub-code, and starts a reload.
                ULAdvManager.resumeAfterAdv();
                setShowing(false);
                errorMessage = errorStr;
                sendCallbackEvent("eventShowHuaweiAdvCallBack", errorStr);
                setLoadState(3);
                requestLoad();
            }

            @Override
            public void onAdClicked() {
                ULLog.info(TAG, "onAdClicked");
                ULAdvLogRecorder.getInstance().record(ULAdvLogRecorder.getInstance().buildLog(TAG, "showAdv", "onAdClicked", getAdvId()));
                // The SDK may report several clicks; only the first in each display is sent to
                // ULAdvManager.
                if (!clicked) {
                    clicked = true;
                    ULAdvManager.reportClick(getAdvKey(), "点击广告", null, getShowParam());
                }
            }

            @Override
            public void onAdCompleted() {
                ULLog.info(TAG, "onAdCompleted");
                ULAdvLogRecorder.getInstance().record(ULAdvLogRecorder.getInstance().buildLog(TAG, "showAdv", "onAdCompleted", getAdvId()));
                rewarded = true;
            }

            @Override
            public void onRewarded() {
                ULLog.info(TAG, "onRewarded");
                rewarded = true;
                ULAdvLogRecorder.getInstance().record(ULAdvLogRecorder.getInstance().buildLog(TAG, "showAdv", "onRewarded", getAdvId()));
            }

            @Override
            public void onAdClosed() {
                ULLog.info(TAG, "onAdClosed");
                ULAdvLogRecorder.getInstance().record(ULAdvLogRecorder.getInstance().buildLog(TAG, "showAdv", "onAdClosed", getAdvId()));
                ULAdvManager.resumeAfterAdv();
                setShowing(false);
                requestLoad();
                // The reward outcome is reported before reportClose, and notifyRewarded runs only
                // on the rewarded branch.
                if (!rewarded) {
                    ULAdvManager.reportNoReward(getAdvKey(), ULAdvManager.rewardFailCode, getShowParam());
                } else {
                    ULAdvManager.reportRewardSuccess(getAdvKey(), "展示广告成功", null, getShowParam());
                    notifyRewarded();
                }
                ULAdvManager.reportClose(getAdvKey(), getShowParam());
            }
        });
    }

    @Override
    protected void onStartLoad() {
        loadAd();
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {
        ULLog.info(TAG, "onResume");
        // Waits one second so that onAdClosed, if it arrives, can clear the showing flag first;
        // only a display still marked as showing is treated as closed without a callback.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    ULAdvLogRecorder.getInstance().record(ULAdvLogRecorder.getInstance().buildLog(TAG, "showAdv", "onResume", "广告关闭却未成功回调", getAdvId()));
                    ULAdvManager.resumeAfterAdv();
                    setShowing(false);
                    requestLoad();
                    long time = System.currentTimeMillis() - showTime;
                    String name = getAdvKey();
                    // Elapsed time decides the reward. For example, showTime 10000 and now 25000
                    // gives 15000 ms, under 20000, so a reward error is reported; 30000 ms would
                    // count as a reward.
                    if (time < 20000) {
                        ULAdvManager.reportRewardError(name, ULAdvManager.rewardFailCode, "广告关闭却未成功回调", getShowParam());
                    } else {
                        ULAdvManager.reportRewardSuccess(name, "展示广告成功", null, getShowParam());
                        notifyRewarded();
                    }
                    ULAdvManager.reportClose(getAdvKey(), getShowParam());
                }
            }
        }, 1000);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void start() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void setAvailable(boolean available) {
        // Making the unit available calls loadAd, whose initialized guard makes repeated calls do
        // nothing after the first setup.
        super.available = available;
        if (available) loadAd();
    }

    @Override
    public String getTypeName() {
        // Reports the ULAdvHuawei class name, not this class's own name, as its type.
        return ULAdvHuawei.class.getSimpleName();
    }

    @Override
    public String getAdExtra(String key) {
        return null;
    }

    @Override
    public void reload() {
        // reload only calls requestLoad; it does not rebuild the loader.
        requestLoad();
    }

    @Override
    public void onAttachedToWindow() {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onDetach() {

    }

    @Override
    public JsonObject getResult(JsonObject event) {
        return null;
    }

    @Override
    public void onData(JsonValue param) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }
}
