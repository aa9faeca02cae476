/*
 * Abstract base that buffers Huawei reward video ads and plays them, turning player events into
 * subclass hooks and "eventULAccountTask" records. The constructor picks one slot id from
 * configuration, creates the loader and starts the first load. load() is guarded by isLoading, and
 * the load listener fills rewardAdQueue with ads that are valid, unexpired and not yet shown.
 * show() takes one buffered ad and plays it; an empty buffer, a close or an error each trigger
 * load() to refill. setVideoJson supplies the JSON and the advId, group and tag that the hooks and
 * event records carry.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.ULModuleBaseAdv;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.RewardAdLoader;
import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;
import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * 接入华为SDK，来显示视频广告
 */
public abstract class ULHuaweiVideoItem {

    private static final String TAG = "ULHuaweiAdv";

    private Activity activity;
    private RewardAdLoader adLoader;
    private String videoId;
    private Timer timer;
    /**
     * Bounded at 4 in the constructor, the same number each load requests.
     */
    private Queue<IRewardAd> rewardAdQueue; //存放视频
    private JsonObject videoJson;

    /**
     * Reset in onAdShown and read in onAdClosed to decide whether the close counts as a failure.
     */
    private boolean isVideoCompleted = false; //标记是否观看完整个视频
    private boolean isVideoClicked = false; //标记是否点击了视频
    /**
     * Set by load and cleared by both listener callbacks, so loadAds calls never overlap.
     */
    private boolean isLoading = false;

    private String advId = "";//用于广告点击，播放广告，播放成功，突然关闭广告等事件记录表存储的点击广告ID
    private String advGroupId = "";//用于广告点击，播放广告，播放成功，突然关闭广告等事件记录表存储的点击该广告的广告组ID
    private String advEventDesc = "";//用于广告点击，播放广告，播放成功，突然关闭广告等事件记录表存储的描述信息

    /**
     * Missing keys fall back to "" through GetJsonVal's default argument, and the group id is
     * looked up from that advId.
     */
    public void setVideoJson(JsonObject videoJson) {
        this.videoJson = videoJson;
        advId = ULTool.GetJsonVal(videoJson, "advId", "");
        advGroupId = ULModuleBaseAdv.getBaseAdvInfoGroupIdById(advId);
        advEventDesc = ULTool.GetJsonVal(videoJson, "tag", "");
    }

    public ULHuaweiVideoItem(Activity activity) {
        this.activity = activity;

        // Both config strings are passed with the regex separator "\\|", which matches a literal
        // pipe; the returned id is the single slot used by the loader and the listener.
        String videoIds = ULTool.getCopOrConfigString("s_sdk_adv_huawei_videoid", "");
        String videoIdsProbability = ULTool.getCopOrConfigString("s_sdk_adv_huawei_videoid_probability", "");
        videoId = ULTool.getProbabilityParamBySplit(videoIds, videoIdsProbability, "\\|");

        // offer on a full ArrayBlockingQueue returns false instead of blocking, so surplus ads are
        // dropped; poll on an empty one returns null.
        rewardAdQueue = new ArrayBlockingQueue<>(4);
        adLoader = new RewardAdLoader(activity, new String[]{videoId});
        adLoader.setListener(new RewardAdListener() {
            /**
             *广告加载完成调用
             *
             *@param adMap 广告的Map集合
             */
            public void onAdsLoaded(Map<String, List<IRewardAd>> adMap) {
                ULLog.i(TAG, "onAdsLoaded:");
                // Cleared before the empty checks, so an empty response does not leave loading
                // stuck.
                isLoading = false;
                if (adMap == null || adMap.isEmpty()) {
                    return;
                }

                //通过指定广告id获取广告
                List<IRewardAd> rewardList = adMap.get(videoId);
                if (rewardList == null || rewardList.isEmpty()) {
                    return;
                }

                ULLog.i(TAG, "rewardListSize:" + rewardList.size());
                for (int i = 0; i < rewardList.size(); i++) {
                    IRewardAd rewardAd = rewardList.get(i);
                    // Ads already shown, expired or invalid are skipped so the buffer only holds
                    // playable ones.
                    if (rewardAd.isValid() && !rewardAd.isExpired() && !rewardAd.hasShown()) {
                        // 队列已满时丢弃多余的广告
                        rewardAdQueue.offer(rewardAd);
                    }
                }
            }

            /**
             * 广告加载失败调用
             *
             * @param errorCode 广告加载失败状态码
             */
            public void onAdFailed(int errorCode) {
                ULLog.i(TAG, "onAdFailed:code=" + errorCode);
                // No retry here; the next load comes from show, a close or an error.
                isLoading = false;
            }
        });

        load();
    }

    public void load() {
        // A call made during a load is logged and dropped, not queued.
        if (isLoading) {
            ULLog.i(TAG, "视频正在加载中");
            return;
        }
        isLoading = true;
        int recommendedLoadNum = 4; //加载的视频广告数量
        boolean sequentialLoadingEnable = false; // false为屏蔽顺序加载
        adLoader.loadAds(recommendedLoadNum, sequentialLoadingEnable);
    }

    //检查视频是否加载好
    public boolean isReady() {
        // Reports only that the buffer is non-empty; the ads are not rechecked for expiry at this
        // point.
        if (!rewardAdQueue.isEmpty()) {
            ULLog.i(TAG, "size:" + rewardAdQueue.size());
            return true;
        } else {
            return false;
        }
    }

    /**
     * 定时检查视频队列，为空时重新加载
     */
    @Deprecated
    private void startTimer() {

        // The instance's one timer thread is started on the first call only, so an instance that
        // never calls this has none.
        if (timer == null) {
            timer = new Timer();
        }
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                //当视频剩余数量小于1时，主动重新填充
                if (rewardAdQueue.size() < 1) {
                    ULLog.i(TAG, "尝试加载视频");
                    load();
                }
            }
        };

        // The first run is one second from now, then every 20000 ms.
        Calendar startTime = Calendar.getInstance();
        startTime.setTimeInMillis(startTime.getTimeInMillis() + 1000);
        timer.schedule(task, startTime.getTime(), 20000);
    }

    //展示视频
    public void show(final Activity activity) {

        HiAd.getInnerInstance(activity).enableUserInfo(true);
        // poll removes the ad, so it cannot be shown twice; with an empty buffer it only starts a
        // load and calls no hook.
        IRewardAd rewardAd = rewardAdQueue.poll();
        if (rewardAd == null) {
            load();
            return;
        }

        rewardAd.show(activity, new IRewardAdStatusListener() {
            @Override
            public void onAdShown() {
                ULLog.i(TAG, "showVideoAdv---onAdShown");
                // The flags are reset on every show because the fields are shared across shows.
                isVideoCompleted = false;
                isVideoClicked = false;
                // The record that follows passes, in order, "3", TAG, "video", the action, a
                // description, advGroupId, advId, advEventDesc, "" and videoId.
                showAdv(ULModuleBaseAdv.advType.typeVideo, videoJson);
                //记录事件，广告播放开始，填充广告+该广告的视频广告组
                ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray(String.valueOf(3), TAG, "video", "playStart", "", advGroupId, advId, advEventDesc, "",videoId));
            }

            @Override
            public void onAdClicked() {
                // Only the first click of a show calls showClicked and records an event; later
                // clicks are only logged.
                if (!isVideoClicked) {
                    ULLog.i(TAG, "showVideoAdv---onAdClicked");
                    isVideoClicked = true;
                    showClicked(ULModuleBaseAdv.advType.typeVideo, videoJson);
                    //记录事件，广告点击+该广告的视频广告组
                    ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray(String.valueOf(3), TAG, "video", "clicked", "", advGroupId, advId, advEventDesc, "",videoId));
                } else {
                    ULLog.i(TAG, "视频点击过了");
                }
            }

            @Override
            public void onAdCompleted() {
                ULLog.i(TAG, "showVideoAdv---onAdCompleted");
                // Completion only sets the flag; the success hook runs from onRewarded.
                isVideoCompleted = true;
                //记录事件，广告播放完成+该广告的视频广告组
                ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray(String.valueOf(3), TAG, "video", "playCompletion", "", advGroupId, advId, advEventDesc, "",videoId));
            }

            @Override
            public void onAdClosed() {
                ULLog.i(TAG, "showVideoAdv---onAdClosed");

                // Closing before completion is reported as a failure; load runs either way so the
                // buffer refills.
                if (!isVideoCompleted) {
                    //未看完视频广告，突然关掉了广告
                    showFailed(ULModuleBaseAdv.advType.typeVideo, videoJson);
                    //记录事件，广告播放失败+描述（adv not play completed）+该广告的视频广告组
                    ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray(String.valueOf(3), TAG, "video", "failed", "adv not play completed", advGroupId, advId, advEventDesc, "",videoId));
                }
                load();
            }

            @Override
            public void onRewarded() {
                ULLog.i(TAG, "showVideoAdv---onRewarded");
                // showClose is the hook for a rewarded play.
                showClose(ULModuleBaseAdv.advType.typeVideo, videoJson);
                //记录事件，广告播放成功+该广告的视频广告组
                ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray(String.valueOf(3), TAG, "video", "success", "", advGroupId, advId, advEventDesc, "",videoId));
            }

            @Override
            public void onAdError(int errorCode, int subErrorCode) {

                ULLog.e(TAG, "showVideoAdv---onAdError:code={" + errorCode + "," + subErrorCode + "},广告播放异常");
                // The game-facing event carries both codes as text, for example errorCode 1 and
                // subErrorCode 2 give "code={1,2}".
                showFailed(ULModuleBaseAdv.advType.typeVideo, videoJson);
                //通知游戏
                ULEventDispatcher.getInstance().dispatchEventWith("eventShowHuaweiAdvCallBack", "code={" + errorCode + "," + subErrorCode + "}");
                //记录事件，广告播放失败+错误码+该广告的视频广告组
                ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray(String.valueOf(3), TAG, "video", "failed", "广告播放异常" + "code={" + errorCode + "," + subErrorCode + "}", advGroupId, advId, advEventDesc, "",videoId));
                load();
            }
        });
    }

    /**
     * Each hook receives the JSON last given to setVideoJson, or null if that was never called.
     */
    protected abstract void showAdv(ULModuleBaseAdv.advType advType, JsonObject videoJson);

    protected abstract void showNextAdv(ULModuleBaseAdv.advType advType, JsonObject videoJson, boolean isStopDispatch);

    protected abstract void showClose(ULModuleBaseAdv.advType advType, JsonObject videoJson);

    protected abstract void showClicked(ULModuleBaseAdv.advType advType, JsonObject videoJson);

    protected abstract void showFailed(ULModuleBaseAdv.advType advType, JsonObject videoJson);
}
