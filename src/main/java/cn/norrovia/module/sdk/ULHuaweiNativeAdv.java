/*
 * Serves native ads from the Huawei ad SDK in two ways: as a full-screen splash drawn into a
 * layout inflated on the splash activity, and as banner, interstitial and embedded ads whose text
 * and image URL are handed back as JSON for the caller to render. Both paths get their item from
 * the ULNativeAdvItemCacher built in initModuleAdv, so that method must run before any show, click
 * or close request. The splash path races the cacher's callback against a three-second Timer,
 * settled by the synchronized stopTimer. It then runs a five-second countdown through
 * ScheduledManager that ends in removing the splash. Click and close requests arrive as events
 * registered in addListener and take the in-use item for their group id from the cacher.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norrovia.base.ULCallBackManager;
import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULLog;
import cn.norrovia.base.ULModuleBaseAdv;
import cn.norrovia.base.ULNativeAdvItemCacher;
import cn.norrovia.base.ULNativeAdvResponseDataItem;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULSplashActivity;
import cn.norrovia.base.myinterface.ULILifeCycle;
import cn.norrovia.base.myinterface.ULINativeAdvItem;
import cn.norrovia.base.myinterface.ULINativeAdvItemCallback;
import cn.norrovia.base.myinterface.ULINativeAdvItemProvider;
import cn.norrovia.base.myinterface.ULISplashLifeCycle;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.CPResourceUtil;
import cn.norrovia.utils.ULSharedInfo;
import cn.norrovia.utils.ULTool;
import cn.norrovia.utils.timer.schedule.Job;
import cn.norrovia.utils.timer.schedule.ScheduledManager;
import cn.norrovia.utils.timer.trigger.SimpleTrigger;
import cn.norrovia.utils.timer.trigger.Trigger;

import com.bumptech.glide.Glide;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.ImageInfo;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ULHuaweiNativeAdv extends ULModuleBaseAdv implements ULILifeCycle, ULISplashLifeCycle {
    private static final String TAG = "ULHuaweiNativeAdv";
    /**
     * Created in initModuleAdv and shared by the splash and native paths, so whichever path last
     * called setActivity decides the activity new items are built on.
     */
    private ULNativeAdvItemCacher nativeAdvItemCacher = null;// 广告缓存

    // SharedPreference的名字
    private static final String UL_PRIVACY_POLICY_SP_NAME = "ul_privacy_policy_sp";
    // 标识是否允许跳过开屏广告
    private boolean mSplashCanJump = false;
    // 开屏广告时间
    private int countdown = 5;
    // 倒计时文本
    private TextView textView;

    // 默认展示文本
    private static final String DEFAULT_TITLE = "广告";
    private static final String DEFAULT_DESC = "哇!这个实在太棒啦!";

    /**
     * Set together by startSplashRequestTimer and cleared together by stopTimer; a non-null timer
     * means a splash request is still waiting for its first outcome.
     */
    private Timer splashRequestTimer;
    private TimerTask timerTask;

    /**
     * Maps advId to the tag of the latest native show request. A repeated advId overwrites the
     * earlier tag, and showNativeAdvClick falls back to this map when a click carries no tag.
     */
    private HashMap<String,String> tagMap = new HashMap<String,String>();

    @Override
    public void initModuleAdv() {
        ULLog.i(TAG, "initModuleAdv");
        addListener();
        // Per-group parameters, per-group probabilities and the common base ad info, each null
        // when the key is absent; the cacher receives all three together.
        JsonObject advIdGroupIdMap = ULTool.getCopOrConfigObject("o_sdk_adv_huawei_native_parameter_list",null);
        JsonObject advIdGroupProbabilityMap = ULTool.getCopOrConfigObject("o_sdk_adv_huawei_native_parameter_probability_list", null);
        JsonObject baseAdvInfoMap = ULTool.GetJsonValObject(ULConfig.getConfigJsonObject(), "s_sdk_common_base_adv_info",null);


        // Factory handed to the cacher: each getItem call returns a new ULHuaweiNativeAdvItem for
        // the given activity and group id, which reports back through the given callback.
        ULINativeAdvItemProvider provider = new ULINativeAdvItemProvider() {
            @Override
            public ULINativeAdvItem getItem(final Activity activity, String advGroupId, ULINativeAdvItemCallback callback) {

                // 返回自定义的NativeItem
                return new ULHuaweiNativeAdvItem(activity, advGroupId, callback);
            }
        };
        nativeAdvItemCacher = new ULNativeAdvItemCacher(baseAdvInfoMap,advIdGroupIdMap,advIdGroupProbabilityMap, provider);
    }

    @Override
    public void onConstructorAdv() {
        // Marks gift, url, icon and video as types this module does not serve, matching the empty
        // show methods for those types further down.
        setDisableAdvPriority(advType.typeGift, advType.typeUrl, advType.typeIcon,advType.typeVideo);
    }

    //---------------------------------------------------SplashAdv-------------------------------------------------
    @Override
    public void showSplashAdv(JsonValue data) {
        // The request is parsed, and the splash activity captured, on the calling thread; the rest
        // runs on the main thread because it reads preferences and drives views.
        final JsonObject jsonObject = data.asObject();
        final Activity splashActivity = ULSplashActivity.splashActivity;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                //平台广告id
                final String advId = jsonObject.get("advId").asString();
                //参数广告id
                final String advGroupId =  ULModuleBaseAdv.getBaseAdvInfoGroupIdById(advId);
                //tag
                final String tag =  ULTool.GetJsonVal(jsonObject,"tag","");
                //参数
                final String param =  ULTool.getCopOrConfigObject("o_sdk_adv_huawei_native_parameter_list",null).get(advGroupId).asString();
                //分支
                final boolean isStopDispatch = ULTool.GetJsonValBoolean(jsonObject, "isStopDispatch", false);
                // The request is reported before the consent check, so refused requests also show
                // up as branch requests.
                ULAccountTask.postData(new String[]{String.valueOf(3), TAG, "splash", "branchAdvRequest", "", advGroupId, advId, tag,"",param});

                // A missing preference reads as false, so a user who never answered is treated
                // like one who refused, and the request passes straight to the next ad.
                boolean isAgreePrivacyPolicy = ULSharedInfo.getInstance().getBoolean(splashActivity, UL_PRIVACY_POLICY_SP_NAME, "isAgreePrivacyPolicy", false);
                if (!isAgreePrivacyPolicy) {
                    ULLog.i(TAG, "用户未同意隐私政策，不展示广告");
                    showNextAdv(advType.typeSplash, jsonObject, isStopDispatch);
                    ULAccountTask.postData(new String[]{String.valueOf(3), TAG, "splash", "failed", "用户未同意隐私政策，不展示广告", advGroupId, advId, tag,"",param});
                    return;
                }
                //防止请求超过3秒
                startSplashRequestTimer(jsonObject);
                // The timeout is armed before the cacher is asked, so a request that never calls
                // back still ends in the timeout path. The cacher is pointed at the splash
                // activity so the item is built there.
                nativeAdvItemCacher.setActivity(ULSplashActivity.splashActivity);
                nativeAdvItemCacher.getAdvItem(advGroupId, jsonObject, new ULNativeAdvItemCacher.CacheCallback() {
                    @Override
                    public void onGetAdItem(JsonObject advField, Object item) {
                        ULLog.e(TAG, "onGetAdItem");
                        // Whichever comes first wins: this callback or the 3-second task. The
                        // winner's stopTimer returns true and nulls splashRequestTimer. An item
                        // that arrives after the timeout is therefore dropped and never shown.
                        if (stopTimer()) {
                            ULLog.d(TAG, "定时任务内有回调，取消定时");
                            onSplashAdvShow(advField, item);
                        }
                    }


                    @Override
                    public void onGetAdItemFailed(JsonObject advField, Object item, Object error) {
                        // Error text falls back to an empty string when the cacher passes no error
                        // object.
                        String msg = "";
                        if(error != null){
                            msg = error.toString();
                        }
                        // The failure is acted on only if this callback beat the timeout. In that
                        // case the splash passes to the next ad, just as on a timeout, with the
                        // error text in the event and the report.
                        if (stopTimer()) {
                            ULLog.d(TAG, "定时任务内有回调，取消定时");
                            boolean isStopDispatch = ULTool.GetJsonValBoolean(jsonObject, "isStopDispatch", false);
                            showNextAdv(advType.typeSplash, jsonObject, isStopDispatch);
                            ULEventDispatcher.getInstance().dispatchEventWith("eventShowHuaweiNativeAdvCallBack", msg);
                            ULAccountTask.postData(new String[]{String.valueOf(3), TAG, "splash", "failed", msg, advGroupId, advId, tag,"",param});
                        }
                    }
                });
            }
        });
    }

    /**
     * 防止请求超过3秒还没回来
     * @param jsonObject
     */
    private void startSplashRequestTimer(final JsonObject jsonObject) {
        ULLog.i(TAG, "startSplashRequestTimer: 启动一个定时");
        splashRequestTimer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                ULLog.i(TAG, "startSplashRequestTimer: 定时时间到了还未取消");
                // If a cacher callback already won, stopTimer returns false and the timeout does
                // nothing.
                if (!stopTimer()) {
                    return;
                }
                // On a timeout the splash moves to the next ad and the failure is reported with a
                // fixed message, using the same advId, group and tag lookups as showSplashAdv.
                boolean isStopDispatch = ULTool.GetJsonValBoolean(jsonObject, "isStopDispatch", false);
                showNextAdv(advType.typeSplash, jsonObject, isStopDispatch);
                ULEventDispatcher.getInstance().dispatchEventWith("eventShowHuaweiNativeAdvCallBack", "request time is too lang");
                final String advId = jsonObject.get("advId").asString();
                final String advGroupId =  ULModuleBaseAdv.getBaseAdvInfoGroupIdById(advId);
                //tag
                final String tag =  ULTool.GetJsonVal(jsonObject,"tag","");
                //参数
                final String param =  ULTool.getCopOrConfigObject("o_sdk_adv_huawei_native_parameter_list",null).get(advGroupId).asString();
                ULAccountTask.postData(new String[]{String.valueOf(3), TAG, "splash", "failed","request time is too lang", advGroupId, advId, tag,"",param});

            }
        };
        // The first run is 3000 ms after scheduling. The 1 ms period never yields a second useful
        // run, because that first run calls stopTimer, which cancels the timer from inside its own
        // task and so makes that run the last.
        splashRequestTimer.schedule(timerTask, 3000,1);
    }

    /**
     * Returns false when no timer is set. Otherwise it cancels and nulls both fields and returns
     * true, so of the splash callbacks and the timeout task, which runs on the timer thread, only
     * the first handles the request.
     */
    private synchronized boolean stopTimer() {
        if (splashRequestTimer == null) {
            return false;
        }
        // Both objects are cancelled and cleared so a second caller sees null and returns false,
        // whichever thread it comes from.
        splashRequestTimer.cancel();
        timerTask.cancel();
        splashRequestTimer = null;
        timerTask = null;
        return true;
    }


    /**
     * Builds the splash from a loaded item. It inflates the portrait or landscape layout, adds it
     * to the item's container view, starts the countdown, fills in title, description, image,
     * action target and source, and wires the click before reporting success. With no splash
     * activity it does nothing and reports nothing.
     */
    public void onSplashAdvShow(JsonObject advField, Object responseObject) {
        // The cacher's item must be a ULNativeAdvResponseDataItem wrapping an INativeAd; any other
        // type fails these casts.
        final ULNativeAdvResponseDataItem nativeResponse = (ULNativeAdvResponseDataItem) responseObject;
        final INativeAd nativeAd = (INativeAd)nativeResponse.getResponse();

        final String advId = advField.get("advId").asString();
        final String advGroupId =  ULModuleBaseAdv.getBaseAdvInfoGroupIdById(advId);
        final String tag =  ULTool.GetJsonVal(advField,"tag","");
        final Activity splashActivity = ULSplashActivity.splashActivity;

        if (splashActivity != null) {
            LayoutInflater inflater = LayoutInflater.from(splashActivity);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            View contentView;
            String layoutName = "ul_huawei_native_splash_layout_portrait";
            String orientation=  ULTool.GetJsonVal(ULConfig.getConfigJsonObject(),"screen_orientation","");
            // Only the exact value "landscape" picks the landscape layout; a missing setting reads
            // as "" and keeps portrait.
            if("landscape".equals(orientation)){
            	layoutName =  "ul_huawei_native_splash_layout_landscape";
            }
            
            try{
                // The layout id is resolved by name at run time. If inflation throws, the splash
                // passes to the next ad and the failure is reported with an empty param field.
                contentView = inflater.inflate(CPResourceUtil.getLayoutId(splashActivity,layoutName), null);
            }catch (Exception e){
                ULLog.e(TAG,"原生资源加载异常,需检查是否加入原生资源模块");
                final String msg = "原生布局加载异常,你是不是打包没加原生资源模块";
                boolean isStopDispatch = ULTool.GetJsonValBoolean(advField, "isStopDispatch", false);
                showNextAdv(advType.typeSplash, advField, isStopDispatch);
                ULEventDispatcher.getInstance().dispatchEventWith("eventShowHuaweiNativeAdvCallBack",msg);
                ULAccountTask.postData(new String[]{String.valueOf(3), TAG, "splash","failed","layout inflate error", advGroupId, advId, tag,"",""});
                return;
            }

            ((ViewGroup) nativeResponse.getContainerView()).addView(contentView, params);
            // These views are found through the activity, not contentView, so their ids must be in
            // the activity's view tree once contentView is added above.
            textView = splashActivity.findViewById(CPResourceUtil.getId(splashActivity,"ul_native_time_text"));
            // Label and counter start together at 5. Each tick subtracts one and shows it, so the
            // label reads 5s, 4s, 3s, 2s, 1s, 0s over five seconds before the splash closes.
            countdown = 5;
            textView.setText("5s");
            setTimeName();
            TextView skipText = splashActivity.findViewById(CPResourceUtil.getId(splashActivity,"ul_native_skip_text"));
            skipText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //关闭时设置开屏结束
                    ScheduledManager.getInstance().cancel("setTimeName");
                    // The countdown job is cancelled first so it cannot call the dismiss a second
                    // time after the skip.
                    mSplashCanJump = true;
                    onNativeSplashAdDismissed();
                }
            });

            //获取广告出现的标题
            String title = nativeAd.getTitle();
            if (title == null || title.isEmpty()) {
                title = DEFAULT_TITLE;
            }
            //获取广告出现的描述
            String desc = nativeAd.getDescription();
            ULLog.i(TAG, "desc:" + desc);
            if (desc == null || desc.isEmpty()) {
                desc = DEFAULT_DESC;
            }

            TextView titleTextView = splashActivity.findViewById(CPResourceUtil.getId(splashActivity,"ul_native_title"));
            titleTextView.setText(title);
            TextView descTextView = splashActivity.findViewById(CPResourceUtil.getId(splashActivity,"ul_native_desc"));
            descTextView.setText(desc);

            //获取广告类型
            final int creativeType =  nativeAd.getCreativeType();
            //获取图标信息
            final ImageInfo iconInfo = nativeAd.getIcon();
            //获取图片信息
            final List<ImageInfo> imageInfos = nativeAd.getImageInfos();

            RelativeLayout relativeLayout = splashActivity.findViewById(CPResourceUtil.getId(splashActivity,"ul_native_content_layout"));
            relativeLayout.setVisibility(View.VISIBLE);

            ImageView logoImage = splashActivity.findViewById(CPResourceUtil.getId(splashActivity,"ul_native_logo_image"));
            String url = "";
            // Image choice: the icon URL if there is an icon, otherwise the first entry of the
            // image list, otherwise "". A null URL in either case becomes "".
            if (iconInfo != null) {
                url = iconInfo.getUrl();
                ULLog.i(TAG, "拿到icon");
                if (url == null) {
                    url = "";
                }
            } else if (imageInfos != null && !imageInfos.isEmpty()) {
                ImageInfo imageInfo = imageInfos.get(0);
                ULLog.i(TAG, "拿到图片");
                if (imageInfo != null) {
                    url = imageInfo.getUrl();
                    if (url == null) {
                        url = "";
                    }
                }
            }
            //使用url加载图片

            Glide.with(splashActivity).load(url).into(logoImage);

            RelativeLayout target;
            // Any creative type in this list shows the download target view; every other value,
            // unknown ones included, shows the details target.
            if (creativeType == 3
                    || creativeType == 103 || creativeType == 7
                    || creativeType == 107
                    || creativeType == 108
                    || creativeType == 8
                    || creativeType == 110 || creativeType == 10) {
                ULLog.i(TAG, "adType=" + creativeType);
                target = splashActivity.findViewById(CPResourceUtil.getId(splashActivity,"ul_native_splash_target_download"));
            } else {
                target = splashActivity.findViewById(CPResourceUtil.getId(splashActivity,"ul_native_splash_target_details"));
            }
            target.setVisibility(View.VISIBLE);

            String sourceName = nativeAd.getLabel();
            TextView source = splashActivity.findViewById(CPResourceUtil.getId(splashActivity,"ul_native_ad_source"));
            // The source label is set and made visible only when the ad supplies a non-empty one;
            // otherwise the view keeps the visibility the layout gives it.
            if (sourceName != null && !"".equals(sourceName)) {
                source.setText(sourceName);
                source.setVisibility(View.VISIBLE);
            }
            // Looked up with the item object as key, the same key onNativeAdvExposured uses, and
            // sent in the click and success reports.
            final String param = nativeAdvItemCacher.nativeItemParamsMap.get(responseObject);

            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting the flag before the click lets the dismiss scheduled by
                    // onSplashResume remove the splash when the user comes back. The countdown is
                    // cancelled so it does not close the splash on its own meanwhile.
                    mSplashCanJump = true;
                    // 告知广告SDK广告展现点击事件
                    nativeResponse.onClick();
                    String showTitle = nativeAd.getTitle();
                    if (showTitle == null || showTitle.isEmpty()) {
                        showTitle = DEFAULT_TITLE;
                    }
                    // Reports carry at most six characters of the title: "ABCDEFGH" is sent as
                    // "ABCDEF", and shorter titles are sent unchanged.
                    if (showTitle.length() > 6) {
                        showTitle = showTitle.substring(0, 6);
                    }
                    ULAccountTask.postData(new String[]{String.valueOf(3), TAG, "splash", "clicked", "", advGroupId, advId, tag,showTitle,param});
                    ScheduledManager.getInstance().cancel("setTimeName");
                }
            });
            // title was already replaced by DEFAULT_TITLE when empty, so it is never null here.
            String showTitle = title;
            if (showTitle.length() > 6) {
                showTitle = showTitle.substring(0, 6);
            }

            ULAccountTask.postData(new String[]{String.valueOf(3), TAG, "splash", "success", "", advGroupId, advId, tag,showTitle,param});
        }
    }

    /**
     * 开屏广告展示的时间变化
     */
    private void setTimeName() {
        // The named job is cancelled before a new one is scheduled, so at most one tick is
        // pending; each tick schedules the next one a second later until the count reaches zero.
        ScheduledManager.getInstance().cancel("setTimeName");
        SimpleTrigger trigger = new SimpleTrigger("setTimeName", new Date(System.currentTimeMillis() + 1000), new Job() {
            @Override
            public void execute(Trigger trigger) {
                // The tick is posted to the main looper because it updates the label and may
                // remove the splash.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        countdown = countdown - 1;
                        textView.setText(countdown + "s");
                        if (countdown > 0) {
                            setTimeName();
                        } else {
                            countdown = 5;
                            //关闭时设置开屏结束
                            mSplashCanJump = true;
                            onNativeSplashAdDismissed();
                        }
                    }
                });
            }
        });
        ScheduledManager.getInstance().schedule(trigger);
    }

    /**
     * 开屏结束，跳转到游戏
     */
    public void onNativeSplashAdDismissed() {
        splashJumpToGame();
    }

    /**
     * 延迟500毫秒后结束开屏
     */
    private void onNativeSplashAdDismissedDelay() {
        // Cancelling by name first means several resumes within 500 ms collapse into one pending
        // dismiss.
        ScheduledManager.getInstance().cancel("onNativeSplashAdDismissedDelay");
        // 当前时间 + 延迟时间
        SimpleTrigger trigger = new SimpleTrigger("onNativeSplashAdDismissedDelay", new Date(System.currentTimeMillis() + 500), new Job() {
            @Override
            public void execute(Trigger trigger) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onNativeSplashAdDismissed();
                    }
                });
            }
        });
        ScheduledManager.getInstance().schedule(trigger);
    }

    private void splashJumpToGame() {
        // Without the flag the dismiss does nothing, so a resume before any skip, click or
        // countdown end leaves the splash up.
        if (mSplashCanJump) {
            ULSplashActivity.removeULSplash();
        }
    }

    //---------------------------------------------------NativeAdv-------------------------------------------------
    @Override
    public void showBannerAdv(JsonValue data) {
        // Banner, interstitial and embedded requests share onNativeAdvShow and differ only in the
        // type passed, which is used in the request report.
        onNativeAdvShow(advType.typeBanner, data.asObject());
    }

    @Override
    public void showInterstitialAdv(JsonValue data) {
        onNativeAdvShow(advType.typeInterstitial, data.asObject());
    }

    @Override
    public void showEmbeddedAdv(JsonValue data) {
        onNativeAdvShow(advType.typeEmbedded, data.asObject());
    }

    private void onNativeAdvShow(final advType type, final JsonObject config) {
        // 回到UI线程执行
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                final String advType =  type.name();
                // Derives the report name from the enum constant: typeBanner becomes "Banner"
                // after the first four characters are cut, then "banner".
                final String advTypeStr = advType.substring(4, advType.length()).toLowerCase();
                final String advId =  config.get("advId").asString();
                final String advGroupId =  ULModuleBaseAdv.getBaseAdvInfoGroupIdById(advId);
                final String tag =  ULTool.GetJsonVal(config,"tag","");
                ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray(String.valueOf(3), TAG, advTypeStr, "branchAdvRequest", "", advGroupId, advId, tag,"",""));
                // Stored here so a later click event without a tag can still be reported with this
                // one.
                tagMap.put(advId,tag);

                final boolean isStopDispatch = ULTool.GetJsonValBoolean(config, "isStopDispatch",false);
                // The shared cacher is switched to the game activity, replacing the splash
                // activity set by showSplashAdv.
                nativeAdvItemCacher.setActivity(NorroViaManager.getGameActivity());
                nativeAdvItemCacher.getAdvItem(advGroupId, config, new ULNativeAdvItemCacher.CacheCallback() {
                    @Override
                    public void onGetAdItem(JsonObject config, Object item) {
                        ULLog.i(TAG, "请求到原生广告");
                        final ULNativeAdvResponseDataItem nativeResponse = (ULNativeAdvResponseDataItem) item;
                        final INativeAd nativeAd = (INativeAd)nativeResponse.getResponse();
                        //获取广告出现的标题
                        String title = nativeAd.getTitle();
                        String url = "";
                        String desc = nativeAd.getDescription();
                        String adSource = nativeAd.getLabel();
                        final ImageInfo iconInfo = nativeAd.getIcon();
                        final List<ImageInfo> imageInfos = nativeAd.getImageInfos();
                        // First image of the list, or null when the list is null or empty.
                        final ImageInfo imageInfo = imageInfos != null && !imageInfos.isEmpty() ? imageInfos.get(0) : null;
                        // The icon is preferred over the first image. Unlike the splash path, a
                        // null URL from either one is kept as null instead of becoming "".
                        if (iconInfo != null) {
                            url = iconInfo.getUrl();
                        } else if (imageInfo != null) {
                            url = imageInfo.getUrl();
                        }

                        if (title == null || title.isEmpty()) {
                            title = DEFAULT_TITLE;
                        }
                        //获取广告出现的描述
                        if (desc == null || desc.isEmpty()) {
                            desc = DEFAULT_DESC;
                        }

                        //返回结果
                        JsonObject data = new JsonObject();
                        // The caller draws the ad from these five fields; targetTitle is a fixed
                        // label, and adSource is passed as the ad returned it, without a default.
                        data.set("url", url);
                        data.set("title", title);
                        data.set("desc", desc);
                        data.set("adSource", adSource);
                        data.set("targetTitle", "点击查看");

                        //回调广告加载成功
                        showNativeAdvResultSuccess(data, config);
                        onNativeAdvExposured(advId, config, item);
                        ULEventDispatcher.getInstance().dispatchEventWith("eventShowHuaweiNativeAdvCallBack",data.toString());
                    }

                    @Override
                    public void onGetAdItemFailed(JsonObject config, Object item,Object error) {
                        String msg = "";
                        if(error != null){
                            msg = error.toString();
                        }
                        //1.回调广告结果
                        JsonObject data = new JsonObject();
                        data.set("url", "");
                        data.set("title", "");
                        data.set("desc", "");
                        data.set("adSource", "");
                        data.set("targetTitle", "");
                        showNativeAdvResultFailed(data, config);

                        //2.显示下一级
                        final String advId = config.get("advId").asString();
                        final String advGroupId =  ULModuleBaseAdv.getBaseAdvInfoGroupIdById(advId);
                        //tag
                        final String tag =  ULTool.GetJsonVal(config,"tag","");
                        // The type string from the base ad info is mapped back to the enum, so the
                        // next ad is chosen for the configured type rather than the one this
                        // request came in as.
                        final String advType = ULModuleBaseAdv.getBaseAdvInfoTypeById(advId);
                        showNextAdv(getEnumType(advType), config, isStopDispatch);

                        //3.通知结果并上报
                        ULEventDispatcher.getInstance().dispatchEventWith("eventShowHuaweiNativeAdvCallBack",msg);
                        ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray(String.valueOf(3), TAG, advType, "failed", msg, advGroupId, advId, tag,"",""));

                    }
                });
            }
        });

    }


    /**
     * Marks the ad shown for the type in the base ad info, then reports success with the title cut
     * to six characters and the parameters the cacher stored for this item.
     */
    private void onNativeAdvExposured(final String advId, final JsonObject config, final Object item) {
        final String advType = ULModuleBaseAdv.getBaseAdvInfoTypeById(advId);
        final String advGroupId = ULModuleBaseAdv.getBaseAdvInfoGroupIdById(advId);
        //tag
        final String tag =  ULTool.GetJsonVal(config,"tag","");
        showAdv(getEnumType(advType), config);
        final ULNativeAdvResponseDataItem nativeResponse = (ULNativeAdvResponseDataItem) item;
        
        final INativeAd nativeAd = (INativeAd)nativeResponse.getResponse();
        String title = nativeAd.getTitle();
        //获取广告出现的标题
        if (title == null || title.isEmpty()) {
            title = DEFAULT_TITLE;
        }
        if (title.length() > 6) {
        	title = title.substring(0, 6);
        }
        final String param = nativeAdvItemCacher.nativeItemParamsMap.get(item);
        ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray(String.valueOf(3), TAG, advType, "success", "", advGroupId, advId, tag,title,param));
    }

    /**
     * Handles a click event for a native ad. It takes the in-use item for the group, forwards the
     * click to the SDK, sends the click results and report, then disposes the item. With no in-use
     * item it only sends a failed click result and a clickfailed report.
     */
    private void showNativeAdvClick(final JsonValue data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final JsonObject config = data.asObject();
                final String advId = config.get("advId").asString();
                final String advGroupId = ULModuleBaseAdv.getBaseAdvInfoGroupIdById(advId);
                final String advType = ULModuleBaseAdv.getBaseAdvInfoTypeById(advId);
                String tag = ULTool.GetJsonVal(config,"tag", "");
                // Tag lookup order: the click's own tag, then the tag saved for this advId by
                // onNativeAdvShow, then "".
                if(tag.isEmpty()){
                    // tagMap 以 advId 为键保存
                    tag = tagMap.get(advId);
                    if(tag == null){
                        tag = "";
                    }
                }
                final ULNativeAdvResponseDataItem nativeResponse = (ULNativeAdvResponseDataItem)nativeAdvItemCacher.pollUsingItem(advGroupId);
                if (nativeResponse == null) {
                    showNativeClickResultFailed(data);
                    ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray(String.valueOf(3), TAG, advType, "clickfailed", "", advGroupId, advId, tag,"",""));
                    return;
                }
                final INativeAd nativeAd = (INativeAd)nativeResponse.getResponse();
                //告知广告SDK广告展现点击事件
                nativeResponse.onClick();

                //回调广告被点击
                showNativeClickResultSuccess(data);
                //回调广告被点击
                ULCallBackManager.getInstance().clickCallBack(1, "show adv clicked", config);
                String showTitle = nativeAd.getTitle();
                if (showTitle == null || showTitle.isEmpty()) {
                    showTitle = DEFAULT_TITLE;
                }
                if (showTitle.length() > 6) {
                    showTitle = showTitle.substring(0, 6);
                }
                ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray(String.valueOf(3), TAG, advType, "clicked", "", advGroupId, advId, tag,showTitle,""));
                //用完之后销毁
                nativeResponse.onDispose();
            }
        });

    }

    /**
     * Disposes the in-use item for the group if there is one. The close result and showClose are
     * sent either way, so a close with nothing loaded still counts as a close.
     */
    private void showNativeAdvClose(final JsonValue data) {
        ULLog.i(TAG, "请求关闭NativeAdv");
        final JsonObject config = data.asObject();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final String advId = config.get("advId").asString();
                final String advType = ULModuleBaseAdv.getBaseAdvInfoTypeById(advId);
                final String advGroupId = ULModuleBaseAdv.getBaseAdvInfoGroupIdById(advId);
                final ULNativeAdvResponseDataItem nativeResponse = (ULNativeAdvResponseDataItem) nativeAdvItemCacher.pollUsingItem(advGroupId);
                if (nativeResponse != null) {
                	nativeResponse.onDispose();
                }
                //2.回调广告result
                showNativeCloseResultSuccess(data);
                //3.发送广告关闭
                showClose(getEnumType(advType), config);
            }
        });

    }


    @Override
    public void showGiftAdv(JsonValue data) {
    }

    @Override
    public void showIconAdv(JsonValue data) {
    }

    @Override
    public void showVideoAdv(JsonValue data) {
    }

    @Override
    public void showUrlAdv(JsonValue data) {
    }

    @Override
    public void closeAdv(JsonValue data) {
    }

    /**
     * Inverse of the name derivation in onNativeAdvShow: "banner" matches typeBanner because
     * "typeBanner" minus its first four characters, in lower case, is "banner". A string that
     * matches no constant, or null, yields null.
     */
    private advType getEnumType(String type) {
        try {
            for (advType temp : advType.values()) {
                final String advType = temp.name();
                String advTypeStr = advType.substring(4, advType.length()).toLowerCase();
                if (advTypeStr.equals(type)) {
                    return temp;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Registers the event entry points, each with priority -1. The three show events stop
     * immediate propagation once handled here; the close and click events are left to propagate.
     */
    private void addListener() {
        // -----------------------------------原生融合Banner广告------------------------------------------
        ULEventDispatcher.getInstance().addEventListener("eventShowHuaweiNativeBannerAdv", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                event.stopImmediatePropagation();
                showBannerAdv((JsonValue)event.data);
            }
        });

        ULEventDispatcher.getInstance().addEventListener("eventShowHuaweiNativeInterAdv", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                event.stopImmediatePropagation();
                showInterstitialAdv((JsonValue)event.data);
            }
        });

        ULEventDispatcher.getInstance().addEventListener("eventShowHuaweiNativeEmbeddedAdv", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                event.stopImmediatePropagation();
                showEmbeddedAdv((JsonValue)event.data);
            }
        });

        ULEventDispatcher.getInstance().addEventListener("/c/closeNativeAdv", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                showNativeAdvClose((JsonValue)event.data);
            }
        });
        ULEventDispatcher.getInstance().addEventListener("/c/clickNativeAdv", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                showNativeAdvClick((JsonValue)event.data);
            }
        });
    }
    
    @Override
    public void onInitModule() {
    }

    @Override
    public void onSplashCreate() {
    }

    @Override
    public void onDisposeModule() {

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onSplashStart() {

    }

    @Override
    public void onSplashResume() {
        ULLog.i(TAG, "onSplashResume");
        // Coming back to the splash, for example after an ad click opened another screen,
        // schedules a dismiss 500 ms later; it removes the splash only if mSplashCanJump is set.
        onNativeSplashAdDismissedDelay();
    }

    @Override
    public void onShowSuccess(advType type) {
    }

    @Override
    public void onShowFailed(advType type) {
    }

    @Override
    public void onShowCancel(advType type) {
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onSplashPause() {
        ULLog.i(TAG, "onSplashPause");
    }

    @Override
    public void onSplashStop() {

    }

    @Override
    public void onSplashDestroy() {

    }


    @Override
    public void onSplashRestart() {

    }

    @Override
    public void onRestart() {

    }

    /**
     * Returns null; this module supplies no channel info, and the JSON-RPC hooks below also return
     * null.
     */
    @Override
    public JsonObject onResultChannelInfo(JsonObject channelInfo) {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onSplashDispatchTouchEvent(MotionEvent ev) {

    }

    @Override
    public void onSplashActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onAttachedToWindow() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public String onJsonRpcCall(String rpc) {
        return null;
    }

    @Override
    public String onJsonAPI(String rpc) {
        return null;
    }
}
