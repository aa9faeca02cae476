/*
 * Shows a splash ad built from a native Huawei ad in the splash activity. It draws the ad in a
 * custom layout with a five-second countdown and a skip button. Once the object is initialized,
 * loadAd registers a request factory with the shared native manager; showAd then starts a
 * three-second timeout and asks the manager to load. Whichever of the two load callbacks or the
 * timeout first reaches cancelSplashRequestTimer reports the result, and only a success goes on to
 * showNativeAd. Both the countdown end and the skip button end in finishSplash, which closes the
 * splash activity.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norrovia.base.Logger;
import cn.norrovia.base.adv.AdvCallback;
import cn.norrovia.base.adv.AdvLogRecorder;
import cn.norrovia.base.adv.AdvRequest;
import cn.norrovia.base.adv.AdvRequestCallback;
import cn.norrovia.base.adv.AdvRequestFactory;
import cn.norrovia.base.adv.AdvViewUtil;
import cn.norrovia.base.adv.NativeAdvData;
import cn.norrovia.base.adv.NativeAdvManager;
import cn.norrovia.launch.ULSplashActivity;
import cn.norrovia.utils.ResourceUtil;
import cn.norrovia.utils.ULTool;
import cn.norrovia.utils.timer.manager.TimerCallback;
import cn.norrovia.utils.timer.manager.TimerManager;
import cn.norrovia.utils.timer.task.ScheduledTask;
import cn.norrovia.utils.timer.task.TaskEvent;

import com.bumptech.glide.Glide;
import com.eclipsesource.json.JsonObject;
import com.huawei.openalliance.ad.inter.data.INativeAd;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * State is held per instance: timeText and countdown belong to the last layout shown, and timer
 * and timerTask belong to the last request still pending.
 */
public class ULAdvHuaweiNativeSplash extends ULAdvHuaweiNativeBase  {

    private static final String TAG = "ULAdvHuaweiNativeSplash";
    /**
     * Countdown label of the layout added by the latest showNativeAd. Each countdown tick writes
     * to it, so it must be set before scheduleCountdown runs.
     */
    private TextView timeText;
    /**
     * Seconds left on the countdown. Each show resets it to 5, so a later show after a skip starts
     * from 5 again. It must match the "5s" set when the layout is first filled.
     */
    private int countdown = 5;
    /**
     * Shared native manager taken from ULAdvHuawei in loadAd. showAd uses it right after the
     * initialized check, which relies on setInitialized(true) having run loadAd.
     */
    private NativeAdvManager advLoader;
    /**
     * The key given to the base is the class name, an underscore and the ad id; for advId "123"
     * that is "ULAdvHuaweiNativeSplash_123".
     */
    public ULAdvHuaweiNativeSplash(String advId) {
        super(advId, AdvCallback.AdvType.splash.name(),
                String.format("%s%s%s", ULAdvHuaweiNativeSplash.class.getSimpleName(), "_", advId));
    }

    @Override
    protected void onStart() {

    }
    @Override
    protected void onStop() {

    }
    @Override
    public void onClose() {

    }
    @Override
    public void setInitialized(boolean isInitialized) {
        this.initialized = isInitialized;
        if (isInitialized) {
            loadAd();
        }
    }
    @Override
    protected void loadAd() {
        setLoadMode(1);
        advLoader = ULAdvHuawei.getNativeAdvManager();
        if (advLoader.getAdvRequest(getAdvId()) == null) {
            advLoader.registerFactory(getAdvKey(), new AdvRequestFactory() {
                @Override
                public AdvRequest create(Activity activity, String oid, String jsonStr, AdvRequestCallback callback) {
                    return new HuaweiNativeAdvRequest(activity, oid, jsonStr, callback);
                }
            });
        }
    }
    /**
     * A non-null timer means a request is pending and no result has been handled yet. Both load
     * callbacks and the timeout take it through cancelSplashRequestTimer, so only one of them
     * handles the result.
     */
    private Timer timer;
    private TimerTask timerTask;
    @Override
    public void showAd(JsonObject extras) {

        if (ULSplashActivity.splashActivity == null) {
            Logger.error(TAG, "开屏activity载体已被释放，无法展示开屏广告");
            return;
        }
        if (!initialized) {
            Logger.error(TAG, "sdk未初始化，或初始化失败");
            AdvCallback.onShowFailed(getAdvKey(), "sdk未初始化，或初始化失败", extras);
            return;
        }

        startSplashRequestTimer(extras);
        AdvLogRecorder.getInstance().record(AdvLogRecorder.getInstance().format(TAG, "showAdv", getAdvId()));
        // The load runs against the splash activity under this object's key and id, and the extras
        // come back into each callback.
        advLoader.loadAdv(ULSplashActivity.splashActivity, getAdvKey(), getAdvId(), extras, new NativeAdvManager.LoadListener() {
            @Override
            public void onLoadFailed(JsonObject extras, String oid, String errorCode, String errorMsg) {

                Logger.error(TAG, "onLoadFailed:" + errorMsg);
                AdvLogRecorder.getInstance().record(AdvLogRecorder.getInstance().format(TAG, "showAdv", "onLoadFailed", getAdvId(), errorMsg));
                // A released splash activity drops the result without touching the timer. The
                // timer still fires later and also skips its report, because it checks the same
                // activity.
                if(ULSplashActivity.splashActivity==null){
                    return;
                }

                // only handle the result while the request timer is still pending
                if (cancelSplashRequestTimer()) {
                    Logger.debug(TAG,"定时任务内有回调，取消定时");
                    AdvCallback.onShowFailed(getAdvKey(), errorMsg, extras);
                }
            }

            @Override
            public void onLoadSuccess(JsonObject extras, String oid, String extra, NativeAdvData adObject) {
                Logger.info(TAG, "onLoadSuccess:" + extra);
                AdvLogRecorder.getInstance().record(AdvLogRecorder.getInstance().format(TAG, "showAdv", "onLoadSuccess", getAdvId()));
                if(ULSplashActivity.splashActivity==null){
                    return;
                }
                if (cancelSplashRequestTimer()) {
                    Logger.debug(TAG,"定时任务内有回调，取消定时");
                    setShowing(true);
                    // The ad view is added full screen before the custom layout is stacked on top
                    // of it.
                    adObject.getActivity().addContentView(adObject.getAdView(), AdvViewUtil.createLayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    // The overlay is built and reported on the splash activity, while the ad view
                    // above went to adObject's own activity.
                    showNativeAd(ULSplashActivity.splashActivity, adObject, extras);
                }
            }
        });
    }
    // fails the show if no load callback arrives within 3 seconds
    private void startSplashRequestTimer(final JsonObject extras) {
        Logger.info(TAG, "startSplashRequestTimer: 启动一个定时");
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Logger.info(TAG, "startSplashRequestTimer: 定时时间到了还未取消");
                // Like the load callbacks, the timeout reports nothing once the splash activity
                // is released.
                Activity splashActivity = ULSplashActivity.splashActivity;
                if (!cancelSplashRequestTimer() || splashActivity == null) {
                    return;
                }
                // The failure report is moved from the timer thread onto the activity's UI thread.
                splashActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AdvCallback.onShowFailed(getAdvKey(), "request time is too lang",extras);
                    }
                });
            }
        };
        // The first run comes after 3000 ms, and its call to cancelSplashRequestTimer stops the
        // timer, so the one-millisecond period does not lead to repeated reports.
        timer.schedule(timerTask, 3000, 1);
    }
    /**
     * Returns false when no timer is set. Otherwise it cancels and nulls both fields, so any later
     * load callback or timeout skips its result; it is synchronized because the timeout runs on
     * the timer thread.
     */
    private synchronized boolean cancelSplashRequestTimer() {
        if (timer == null) {
            return false;
        }
        timer.cancel();
        timerTask.cancel();
        timer = null;
        timerTask = null;
        return true;
    }

    /**
     * Runs on the main thread both at the end of the countdown and from the delayed close after a
     * skip.
     */
    public void finishSplash() {
        ULSplashActivity.closeSplash(true);
    }
    /**
     * Marks the ad as no longer showing at once, then closes the splash 200 ms later. Any task
     * already pending under the same name is cancelled first, so quick repeated skip taps leave
     * one close scheduled.
     */
    private void dismissAfterDelay() {
        setShowing(false);
        TimerManager.getInstance().cancel("onNativeSplashAdDismissedDelay");

        ScheduledTask t = new ScheduledTask(
                "onNativeSplashAdDismissedDelay", new Date(System.currentTimeMillis() + 200L),
                new TimerCallback() {
                    @Override
                    public void onTime(TaskEvent event) {
                        // Posting to the main looper puts finishSplash on the UI thread, whichever
                        // thread fires the task.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                finishSplash();
                            }
                        });
                    }
                });
        TimerManager.getInstance().schedule(t);
      }

    /**
     * Counts down with one-shot tasks: each tick fires a second after it was scheduled, decrements
     * on the main thread and schedules the next tick while countdown is still positive. Starting
     * from 5, the label reads 4s, 3s, 2s, 1s and then 0s over five seconds; at 0, countdown goes
     * back to 5 and the splash closes.
     */
    private void scheduleCountdown() {
        // Dropping a tick still pending under this name keeps a single countdown chain running
        // when another show starts.
        TimerManager.getInstance().cancel("setTimeName");
        ScheduledTask t =
                new ScheduledTask(
                        "setTimeName",
                        new Date(System.currentTimeMillis() + 1000),
                        new TimerCallback() {
                            @Override
                            public void onTime(TaskEvent event) {
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(
                                        new Runnable() {
                                            @Override
                                            public void run() {

                                                countdown--;
                                                timeText.setText(countdown + "s");
                                                if(countdown>0){
                                                    scheduleCountdown();
                                                }else {
                                                    countdown = 5;
                                                    finishSplash();
                                                }

                                            }
                                        });
                            }
                        });
        TimerManager.getInstance().schedule(t);
    }
    /**
     * Inflates the overlay, fills it from nativeAd and reports the show. Every view, timeText
     * included, is looked up on the activity after addContentView, so each id must exist in the
     * inflated layout.
     */
    private void showNativeAd(Activity activity, NativeAdvData adObject, JsonObject extras) {
        INativeAd nativeAd = (INativeAd) adObject.getNativeAd();
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Only a config value of exactly "landscape" picks the landscape layout. Any other value,
        // including a missing key (which defaults to ""), picks the portrait layout.
        String orientation =
                ULTool.getString(
                                ULTool.getConfig(),
                                "screen_orientation",
                                "");
        int id;
        if ("landscape".equals(orientation)) {
            id = ResourceUtil.getLayoutId(activity, "ul_huawei_native_splash_layout_landscape");
        } else {
            id =
                    ResourceUtil.getLayoutId(
                            activity,
                            "ul_huawei_native_splash_layout_portrait");
        }

        View nativeView = layoutInflater.inflate(id, null);
        activity.addContentView(nativeView, params);

        timeText = (TextView) activity.findViewById(ResourceUtil.getId(activity, "ul_native_time_text"));
        countdown = 5;
        timeText.setText("5s");
        scheduleCountdown();

        TextView jumpBtn = (TextView) activity.findViewById(ResourceUtil.getId(activity, "ul_native_skip_text"));
        jumpBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stopping the tick first keeps the countdown from closing the splash a
                        // second time; countdown itself stays at the value it had reached.
                        TimerManager.getInstance().cancel("setTimeName");
                        dismissAfterDelay();
                    }
                });

        RelativeLayout adContentLayout = (RelativeLayout) activity.findViewById(ResourceUtil.getId(
                activity, "ul_native_content_layout"));
        adContentLayout.setVisibility(View.VISIBLE);

        ImageView logo = (ImageView) activity.findViewById(ResourceUtil.getId(activity, "ul_native_logo_image"));
        Glide.with(activity).load(getImageUrl(nativeAd)).into(logo);

        TextView textView = (TextView) activity.findViewById(ResourceUtil.getId(activity, "ul_native_title"));
        textView.setText(getTitle(nativeAd));

        TextView contentTv = (TextView) activity.findViewById(ResourceUtil.getId(activity, "ul_native_desc"));
        contentTv.setText(getDesc(nativeAd));

        String adSource = nativeAd.getLabel();
        // The label is shown only when it is non-null and non-empty; otherwise the view keeps the
        // visibility the layout gives it.
        TextView adSourceTv = (TextView) activity.findViewById(ResourceUtil.getId(activity, "ul_native_ad_source"));
        if (adSource != null && !"".equals(adSource)) {
            adSourceTv.setText(adSource);
            adSourceTv.setVisibility(View.VISIBLE);
        }
        ULSplashActivity.setAdShown(true);
        // Built once from the same getters that fill the views, so every click reports the same
        // data as the show.
        JsonObject ext = new JsonObject();
        ext.set("title", getTitle(nativeAd));
        ext.set("desc", getDesc(nativeAd));
        ext.set("url", getImageUrl(nativeAd));
        ext.set("targetTitle", getTargetTitle());
        ext.set("adSource", getAdSource(nativeAd));
        // Only taps on the overlay count as clicks. Each tap reports to the ad object, sends the
        // click result and then calls onClicked with ext.
        nativeView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adObject.reportClick();
                        AdvCallback.sendClickResult(extras, 1, "点击成功");
                        AdvCallback.onClicked(getAdvKey(), "点击", ext, extras);
                    }
                });
        // With isModuleCheck true, the ad data goes out only as an event string and none of the
        // AdvCallback results fire. Otherwise the load result, show success and show data are sent
        // in that order.
        boolean isModuleCheck = ULTool.getBoolean(extras, "isModuleCheck", false);
        if (isModuleCheck) {
            sendEvent("eventShowHuaweiAdvCallBack", ext.toString());
        } else {
            AdvCallback.sendLoadNativeResult(extras, getAdvType(), 1, "加载原生广告数据成功", ext);
            AdvCallback.onShowSuccess(getAdvKey(), "展示广告成功", extras);
            AdvCallback.onShowData(getAdvKey(), "展示广告成功",ext, extras);
        }

    }

}
