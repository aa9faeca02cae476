/*
 * Shows splash, video, banner and interstitial ads through the Huawei HiAd SDK and reports each
 * step both to the base ad framework and to an account reporting channel. Requests arrive as JSON,
 * either through the base class or through events registered in addListener. Each show handler
 * posts its work to the main looper, picks a slot id from configured lists, reports the request,
 * then builds the SDK view or object and loads it. SDK callbacks become base-class calls such as
 * showAdv, showClicked, showClose, showFailed and showNextAdv, where showNextAdv hands a failed
 * request on to the next ad. Banner state is kept per advId in two maps shared by show, close and
 * removal, and two splash flags tie dismissal, clicks and the splash activity's resume to leaving
 * the splash.
 */
package cn.norrovia.module.sdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.norrovia.base.ULApplication;
import cn.norrovia.base.ULLog;
import cn.norrovia.base.ULModuleBaseAdv;
import cn.norrovia.base.ULRequestManager;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULSplashActivity;
import cn.norrovia.base.myinterface.ULILifeCycle;
import cn.norrovia.base.myinterface.ULISplashLifeCycle;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.CPResourceUtil;
import cn.norrovia.utils.ULSharedInfo;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.huawei.openalliance.ad.beans.parameter.AdSlotParam;
import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.HiAdSplash;
import com.huawei.openalliance.ad.inter.InterstitialAd;
import com.huawei.openalliance.ad.inter.data.BannerSize;
import com.huawei.openalliance.ad.inter.listeners.AdActionListener;
import com.huawei.openalliance.ad.inter.listeners.AdListener;
import com.huawei.openalliance.ad.inter.listeners.BannerAdListener;
import com.huawei.openalliance.ad.inter.listeners.InterstitialAdListener;
import com.huawei.openalliance.ad.views.PPSBannerView;
import com.huawei.openalliance.ad.views.PPSSplashView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 华为广告
 */
public class ULHuaweiAdv extends ULModuleBaseAdv implements ULILifeCycle, ULISplashLifeCycle {
    /**
     * Used both as the log tag and as the module name in the second slot of every report array
     * this class builds.
     */
    private static final String TAG = "ULHuaweiAdv";

    /******************************* Splash相关 *********************************************************/
    private RelativeLayout splashAdLayout;
    /**
     * Preferences file read by the splash privacy check; the key inside it is
     * "isAgreePrivacyPolicy".
     */
    private static final String UL_PRIVACY_POLICY_SP_NAME = "ul_privacy_policy_sp";
    /**
     * Set by a splash dismissal or click; splashJumpToGame leaves the splash only while it is
     * true, including when called later from onSplashResume.
     */
    private boolean mSplashCanJump = false;
    /**
     * Set when the splash fails to load, so that the dismissal which may follow does not also jump
     * into the game.
     */
    private boolean isSplashLoadFailed = false;
    /******************************* Incentive Video相关 ************************************************/
    private ULHuaweiVideoItem huaweiVideoItem;

    /*********************************** Banner相关 ******************************************************/
    private RelativeLayout bannerRelative; // banner外层布局
    /**
     * Holds the PPSBannerView inside bannerRelative. Both fields are overwritten by each banner
     * request, so they refer only to the latest banner; per-advId lookups go through
     * bannerRelativeMap instead.
     */
    private FrameLayout mBannerContainer; // 华为广告容器

    /********************************** Interstitial 相关 *************************************************/
    private InterstitialAd interstitialAd;
    /**
     * Guards interstitial click reporting. It is cleared in onAdOpened and set on the first click
     * after that.
     */
    private boolean isInterstitialClicked = false;


    /**
     * One root layout per advId, added once the banner is attached and removed by
     * removeBannerView. An existing entry makes showBannerAdv refuse a second banner for the same
     * advId.
     */
    private Map<String, RelativeLayout> bannerRelativeMap = new HashMap<>();
    /**
     * First banner JSON seen for each advId, used by closeAdv to report a failure for the right
     * request. Entries are added here but never removed in this class.
     */
    private Map<String, JsonObject> bannerJsonMap = new HashMap<>();

    /*
    重写广告管理器，初始化的时候会被调用
     */
    @Override
    public void initModuleAdv() {
        // Registers the event listeners first, then turns on HiAd logging at debug level through
        // the application context, so no activity is needed at this point.
        ULLog.i(TAG, "initModuleAdv");
        //初始化监听器
        addListener();
        //初始化HiAd ,开启日志
        HiAd.getInstance(ULApplication.getMApplication()).initLog(true, Log.DEBUG);
    }

    /*
    设置禁用优先级的广告类型
     */
    @Override
    public void onConstructorAdv() {
        // These four types are the ones whose show methods near the end of the class are left
        // empty.
        setDisableAdvPriority(ULModuleBaseAdv.advType.typeGift, ULModuleBaseAdv.advType.typeEmbedded, ULModuleBaseAdv.advType.typeIcon, ULModuleBaseAdv.advType.typeUrl);
    }

    /*****************************************************************************************
     * 开屏实现
     *****************************************************************************************/
    @Override
    public void showSplashAdv(JsonValue value) {
        // The activity is read from the splash activity's static field when this method is called,
        // not when the posted runnable runs.
        final JsonObject splashJson = value.asObject();
        final Activity activity = ULSplashActivity.splashActivity;
        // All splash work, from the guards to loadAd, runs in one runnable on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final String advId = splashJson.get("advId").asString(); // 当前广告id
                final String advGroupId = getBaseAdvInfoGroupIdById(advId);
                final String advEventDesc = ULTool.GetJsonVal(splashJson, "tag", ""); // 事件描述
                final boolean isStopDispatch = ULTool.GetJsonValBoolean(splashJson, "isStopDispatch", false);

                // 按概率选取广告位id
                final String splashId = ULTool.getProbabilityParamBySplit(ULTool.getCopOrConfigString("s_sdk_adv_huawei_splashid", ""), ULTool.getCopOrConfigString("s_sdk_adv_huawei_splashid_probability", ""), "\\|");
                // The slot id is drawn from two pipe-separated config values, ids and
                // probabilities; the separator is passed as the escaped pattern for a literal
                // pipe.
                ULLog.i(TAG, "splashId:" + splashId);

                // 向账号系统发送广告请求数据
                String[] arr = {String.valueOf(3), TAG, "splash",
                        "branchAdvRequest", "", advGroupId, advId, advEventDesc, "", splashId};
                // Every report array in this class has ten elements in this order: the fixed "3",
                // TAG, ad type, status, message, group id, advId, the tag text, an empty field,
                // and the slot id. Splash reports go straight to ULAccountTask, while the other ad
                // types dispatch "eventULAccountTask".
                ULAccountTask.postData(arr);

                // 非竖屏直接返回下个广告
                if (ULTool.isLandscape(activity)) {
                    // Each of the three refusals below calls showNextAdv, posts a "failed" report
                    // with its reason and returns before any view is added, so nothing needs
                    // removing afterwards.
                    ULLog.i(TAG, "华为开屏仅支持竖屏广告");
                    showNextAdv(ULModuleBaseAdv.advType.typeSplash, splashJson, isStopDispatch);
                    // 向账号系统发送广告加载失败数据
                    arr = new String[]{String.valueOf(3), TAG, "splash",
                            "failed", "华为开屏广告仅支持竖屏", advGroupId, advId, advEventDesc, "", splashId};
                    ULAccountTask.postData(arr);
                    return;
                }

                // 用户隐私政策不同意直接返回下个广告
                boolean isAgreePrivacyPolicy = ULSharedInfo.getInstance().getBoolean(activity, UL_PRIVACY_POLICY_SP_NAME, "isAgreePrivacyPolicy", false);
                // Defaulting to false means a device with no stored answer is treated as not
                // having agreed.
                if (!isAgreePrivacyPolicy) {
                    ULLog.i(TAG, "用户未同意隐私政策，不展示广告");
                    showNextAdv(ULModuleBaseAdv.advType.typeSplash, splashJson, isStopDispatch);
                    arr = new String[]{String.valueOf(3), TAG, "splash", "failed",
                            "用户未同意隐私政策，不展示广告", advGroupId, advId, advEventDesc, "", splashId};
                    ULAccountTask.postData(arr);
                    return;
                }

                // 多窗口模式，不支持开屏
                if (isMultiWin(activity)) {
                    // isMultiWin returns false below API 24, so older devices always pass this
                    // check.
                    ULLog.i(TAG, "多窗口模式，不支持开屏");
                    showNextAdv(ULModuleBaseAdv.advType.typeSplash, splashJson, isStopDispatch);
                    arr = new String[]{String.valueOf(3), TAG, "splash", "failed",
                            "多窗口模式，不支持开屏", advGroupId, advId, advEventDesc, "", splashId};
                    ULAccountTask.postData(arr);
                    return;
                }

                // 允许获取用户信息
                HiAd.getInstance(activity).enableUserInfo(true);
                // The slot parameters carry exactly one ad id, the one chosen above;
                // setTest(false) asks for live ads.
                List<String> list = new ArrayList<>();
                list.add(splashId);
                AdSlotParam.Builder builder = new AdSlotParam.Builder();
                builder.setAdIds(list).setTest(false).setDeviceType(4).setOrientation(1);

                //设置开屏口号静态显示时长
                HiAdSplash.getInstance(activity).setSloganDefTime(5000);
                // The layout is inflated without a parent and laid over the whole activity content
                // with MATCH_PARENT on both axes. It is kept in splashAdLayout so that
                // removeSplashView can detach it later.
                LayoutInflater inflater = activity.getLayoutInflater();
                splashAdLayout = (RelativeLayout) inflater.inflate(CPResourceUtil.getLayoutId(activity, "ul_huawei_splash_ad_layout_portrait"), null, false);
                RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                activity.addContentView(splashAdLayout, relParams);
                // Views and drawables are looked up by resource name, so the layout must contain
                // the ids "splash_ad_view" and "logo", and the app must provide the drawables
                // "ul_splashdefault_bg" and "icon" and the string "app_name".
                PPSSplashView splashAdView = splashAdLayout.findViewById(CPResourceUtil.getId(activity, "splash_ad_view"));
                splashAdView.setAdSlotParam(builder.build());
                splashAdView.setSloganResId(CPResourceUtil.getDrawableId(activity, "ul_splashdefault_bg"));
                splashAdView.setLogo(splashAdLayout.findViewById(CPResourceUtil.getId(activity, "logo")));
                splashAdView.setLogoResId(CPResourceUtil.getDrawableId(activity, "icon"));
                splashAdView.setMediaNameResId(CPResourceUtil.getStringId(activity, "app_name"));

                // Listeners are set before loadAd, so the load's callbacks cannot be missed.
                splashAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        ULLog.i(TAG, "showSplashAdv---onAdFailedToLoad:code=" + errorCode + "加载失败");
                        // The flag is set before removal and before moving to the next ad, so that
                        // a later onAdDismissed only removes the view and does not leave the
                        // splash.
                        isSplashLoadFailed = true;
                        removeSplashView();
                        // 开屏加载失败，展示下一个广告
                        showNextAdv(advType.typeSplash, splashJson, isStopDispatch);
                        // 向账号系统发送广告加载失败数据
                        String[] arr = {String.valueOf(3), TAG, "splash", "failed",
                                "code=" + errorCode + ";加载失败", advGroupId, advId, advEventDesc, "", splashId};
                        ULAccountTask.postData(arr);
                    }

                    @Override
                    public void onAdLoaded() {
                        ULLog.i(TAG, "showSplashAdv---onAdLoaded");
                    }

                    @Override
                    public void onAdDismissed() {
                        // The view is removed first. The game starts only if loading never failed,
                        // and the flag is set just before the call because splashJumpToGame checks
                        // it.
                        ULLog.i(TAG, "showSplashAdv---onAdDismissed");
                        removeSplashView();
                        if (!isSplashLoadFailed) {
                            // 广告未失败的情况下 开屏跳转到游戏中
                            mSplashCanJump = true;
                            splashJumpToGame();
                        }
                    }
                });

                splashAdView.setAdActionListener(new AdActionListener() {
                    @Override
                    public void onAdShowed() {
                        // A "success" report is sent when the splash is actually shown, not when
                        // it loads; onAdLoaded only logs.
                        ULLog.i(TAG, "showSplashAdv---onAdShowed");
                        // 向账号系统发送广告展示数据
                        String[] arr = {String.valueOf(3), TAG, "splash",
                                "success", "", advGroupId, advId, advEventDesc, "", splashId};
                        ULAccountTask.postData(arr);
                    }

                    @Override
                    public void onAdClick() {
                        ULLog.i(TAG, "showSplashAdv---onAdClick");
                        // A click only sets the flag. The splash is left once onSplashResume runs
                        // splashJumpToGame on the splash activity's return.
                        mSplashCanJump = true;
                        // 向账号系统发送广告点击数据
                        String[] arr = {String.valueOf(3), TAG, "splash",
                                "clicked", "", advGroupId, advId, advEventDesc, "", splashId};
                        ULAccountTask.postData(arr);
                    }
                });
                splashAdView.loadAd();
            }
        });
    }

    /**
     * Removal is posted to the main looper even when called on it, so it runs after the current
     * callback returns. The field is cleared only when the layout had a parent, and a null field
     * makes later calls do nothing.
     */
    private void removeSplashView() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (splashAdLayout != null) {
                    splashAdLayout.removeAllViews();
                    splashAdLayout.removeAllViewsInLayout();
                    // Detaching from the parent is what takes the splash off screen; clearing the
                    // children alone would leave an empty layout attached.
                    ViewGroup parent = (ViewGroup) splashAdLayout.getParent();
                    if (parent != null) {
                        parent.removeView(splashAdLayout);
                        splashAdLayout = null;
                    }
                }
            }
        });

    }

    /**
     * Leaving the splash calls ULSplashActivity.removeULSplash directly, while the view removal is
     * still pending on the main looper. When onAdDismissed already queued a removal, the second
     * one finds the field null and does nothing.
     */
    private void splashJumpToGame() {
        if (mSplashCanJump) {
            removeSplashView();
            // 开屏跳转到游戏中
            ULSplashActivity.removeULSplash();
        }
    }

    /**
     * isInMultiWindowMode exists only from API 24, and the SDK check short-circuits so it is never
     * called on older devices.
     */
    @TargetApi(Build.VERSION_CODES.N)
    private boolean isMultiWin(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode();
    }


    /*****************************************************************************************
     * 视频实现
     *****************************************************************************************/
    @Override
    public void showVideoAdv(JsonValue value) {
        // The video JSON is kept whole so that the video item and showNextAdv receive the original
        // request.
        final JsonObject videoJson = value.asObject();
        // 初始化需要在主线程中执行
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String advId = videoJson.get("advId").asString(); // 当前广告id
                String advGroupId = getBaseAdvInfoGroupIdById(advId);
                final String advEventDesc = ULTool.GetJsonVal(videoJson, "tag", ""); // 事件描述
                final boolean isStopDispatch = ULTool.GetJsonValBoolean(videoJson, "isStopDispatch", false);

                // No slot id is chosen for video here, so both video reports send this unchanged
                // value as their last element.
                String videoId = "";
                String[] arr = {String.valueOf(3)/*广告大类*/, TAG/*模块名称*/, "video"/*广告类型*/,
                        "branchAdvRequest"/*广告状态*/, "", advGroupId, advId, advEventDesc, "", videoId};
                // Unlike the splash path, video reports are sent as an event carrying the array
                // converted by ULTool.getStrArray.
                ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray(arr));

                // 初始化
                initVideoItem(NorroViaManager.getGameActivity());
                // 本地缓存中已准备好
                if (huaweiVideoItem.isReady()) {
                    // 设置视频信息
                    huaweiVideoItem.setVideoJson(videoJson);
                    // setVideoJson runs before show, so the item has this request's JSON when it
                    // shows.
                    huaweiVideoItem.show(NorroViaManager.getGameActivity());
                } else {
                    // When no video is ready, this request is not kept waiting: a load starts for
                    // a later request while this one moves on through showNextAdv, a toast, a
                    // callback event and a "failed" report.
                    ULLog.i(TAG, "视频未准备好");
                    huaweiVideoItem.load();
                    ULTool.showToast(NorroViaManager.getGameActivity(), "视频未准备好");
                    showNextAdv(advType.typeVideo, videoJson, isStopDispatch);
                    ULEventDispatcher.getInstance().dispatchEventWith("eventShowHuaweiAdvCallBack", "视频未准备好");
                    arr = new String[]{String.valueOf(3)/*广告大类*/, TAG/*模块名称*/, "video"/*广告类型*/,
                            "failed"/*广告状态*/, "视频未准备好", advGroupId, advId, advEventDesc, "", videoId};
                    ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray(arr));
                }
            }
        });
    }

    // 初始化广告视频
    private void initVideoItem(final Activity activity) {
        // The item is created only once, with the game activity passed on that first call. Later
        // calls, including the one from the privacy consent event, keep the existing item.
        if (huaweiVideoItem == null) {
            // The anonymous subclass forwards its five result callbacks to this class's base
            // methods, so video results reach the same dispatch path as the other ad types.
            huaweiVideoItem = new ULHuaweiVideoItem(activity) {
                @Override
                protected void showAdv(advType at, JsonObject json) {
                    ULHuaweiAdv.this.showAdv(at, json);
                }

                @Override
                protected void showClicked(advType at, JsonObject json) {
                    ULHuaweiAdv.this.showClicked(at, json);
                }

                @Override
                protected void showClose(advType at, JsonObject json) {
                    ULHuaweiAdv.this.showClose(at, json);
                }

                @Override
                protected void showNextAdv(advType at, JsonObject json, boolean isStopDispatch) {
                    ULHuaweiAdv.this.showNextAdv(at, json, isStopDispatch);
                }

                @Override
                protected void showFailed(advType at, JsonObject json) {
                    ULHuaweiAdv.this.showFailed(at, json);
                }
            };
        }
    }


    /*****************************************************************************************
     * banner实现
     *****************************************************************************************/
    @Override
    public void showBannerAdv(JsonValue value) {
        // The game activity is read once, before the post, and used for the view container and the
        // SDK calls.
        final JsonObject bannerJson = value.asObject();
        final Activity activity = NorroViaManager.getGameActivity();
        //实例化广告类
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final String advId = bannerJson.get("advId").asString(); // 当前广告id
                final String advGroupId = getBaseAdvInfoGroupIdById(advId);
                final String advEventDesc = ULTool.GetJsonVal(bannerJson, "tag", ""); // 事件描述
                final boolean isStopDispatch = ULTool.GetJsonValBoolean(bannerJson, "isStopDispatch", false);
                // 按概率选取广告位id
                final String bannerId = ULTool.getProbabilityParamBySplit(ULTool.getCopOrConfigString("s_sdk_adv_huawei_bannerid", ""), ULTool.getCopOrConfigString("s_sdk_adv_huawei_bannerid_probability", ""), "\\|");
                // The banner slot is chosen from its own pair of pipe-separated config values, in
                // the same way as the splash slot.
                ULLog.i(TAG, "bannerId:" + bannerId);

                String[] arr = {String.valueOf(3), TAG, "banner", "branchAdvRequest", "",
                        advGroupId, advId, advEventDesc, "", bannerId};
                ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray(arr));

                // Only the first JSON for an advId is stored. Later requests with the same advId
                // keep the original entry, and closeAdv reports with that entry.
                if (bannerJsonMap.get(advId) == null) {
                    bannerJsonMap.put(advId, bannerJson);
                }

                // 当前存在广告
                if (bannerRelativeMap.get(advId) != null) {
                    // One banner per advId: while a layout for this advId is registered, the
                    // request fails at once with a report, showFailed and a callback event, and no
                    // new view is built.
                    ULLog.e(TAG, "当前已有banner展示,请关闭后重新请求");
                    arr = new String[]{String.valueOf(3), TAG, "banner", "failed",
                            "banner is currently on display", advGroupId, advId, advEventDesc, "", bannerId};
                    ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray(arr));
                    showFailed(ULModuleBaseAdv.advType.typeBanner, bannerJson);
                    ULEventDispatcher.getInstance().dispatchEventWith("eventShowHuaweiAdvCallBack", "当前已有banner展示,请关闭后重新请求");
                    return;
                }


                ///获取banner位置
                String gravity = ULTool.GetJsonVal(getBaseAdvInfoObjById(advId), "gravity", "top");
                // Position comes from the base ad info for this advId. Only the exact value
                // "bottom" aligns the banner to the bottom; anything else, including a missing
                // value, aligns it to the top.
                bannerRelative = new RelativeLayout(NorroViaManager.getGameActivity());
                ViewGroup.LayoutParams relativeParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mBannerContainer = new FrameLayout(NorroViaManager.getGameActivity());
                RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (gravity.equals("bottom")) {
                    containerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                } else {
                    containerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                }
                bannerRelative.addView(mBannerContainer, containerParams);
                // The banner root is added over the activity content with WRAP_CONTENT on both
                // axes.
                activity.addContentView(bannerRelative, relativeParams);
                // The layout is registered before the ad loads, so a close request or a load
                // failure can find and remove it while loading is still in progress.
                bannerRelativeMap.put(advId, bannerRelative);

                // 允许获取用户信息
                HiAd.getInnerInstance(activity).enableUserInfo(true);

                // A new PPSBannerView is created for every request and placed in the new
                // container.
                PPSBannerView ppsBannerView = new PPSBannerView(activity);
                mBannerContainer.addView(ppsBannerView);

                //设置刷新间隔
                ppsBannerView.setBannerRefresh(60);
                // The refresh interval is set to 60, the size to the standard BANNER size, and the
                // slot to the id chosen above, all before loadAd.
                ppsBannerView.setBannerSize(BannerSize.BANNER);
                //设置Banner Ad Id
                ppsBannerView.setAdId(bannerId);
                //设置Banner监听器
                ppsBannerView.setAdListener(new BannerAdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        ULLog.e(TAG, "showBannerAdv---onAdFailedToLoad:code=" + errorCode + ";加载失败");
                        // Removal on a failed load passes false, so no close result is sent to the
                        // client; the request then moves on to the next ad.
                        removeBannerView(bannerJson, false);
                        showNextAdv(ULModuleBaseAdv.advType.typeBanner, bannerJson, isStopDispatch);
                        ULEventDispatcher.getInstance().dispatchEventWith("eventShowHuaweiAdvCallBack", "code=" + errorCode + ";加载失败");
                        String[] arr = {String.valueOf(3), TAG, "banner", "failed",
                                "onAdFailedToLoad:code=" + errorCode + ";加载失败", advGroupId, advId, advEventDesc, "", bannerId};
                        ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray(arr));
                    }

                    @Override
                    public void onAdLoaded() {
                        // showReady comes before showAdv, and the "success" report follows both.
                        showReady(ULModuleBaseAdv.advType.typeBanner, bannerJson);
                        showAdv(ULModuleBaseAdv.advType.typeBanner, bannerJson);
                        String[] arr = {String.valueOf(3), TAG, "banner", "success",
                                "", advGroupId, advId, advEventDesc, "", bannerId};
                        ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray(arr));
                    }

                    @Override
                    public void onAdClosed() {
                        // A close from the SDK removes the view without a client close result,
                        // then reports the close through showClose.
                        removeBannerView(bannerJson, false);
                        showClose(ULModuleBaseAdv.advType.typeBanner, bannerJson);
                    }
                });
                ppsBannerView.loadAd();
            }
        });
    }

    /**
     * 移除banner
     */
    private void removeBannerView(final JsonObject bannerJson, final boolean isClientCloseBanner) {
        // The banner is found by the advId inside the given JSON, not by the bannerRelative field.
        // isClientCloseBanner decides whether the client gets a close result; only a client close
        // sends success or failure.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                String advId = ULTool.GetJsonVal(bannerJson, "advId", "");
                RelativeLayout relative = bannerRelativeMap.get(advId);
                if (relative != null) {
                    relative.removeAllViews();
                    relative.removeAllViewsInLayout();
                    ((ViewGroup) relative.getParent()).removeView(relative);
                    // Dropping the map entry lets the next showBannerAdv for this advId pass the
                    // one-banner check.
                    bannerRelativeMap.remove(advId);
                    if (isClientCloseBanner) {
                        showCloseResultSuccess(bannerJson);
                    }
                } else {
                    ULLog.e(TAG, "当前无banner展示,关闭消息直接返回失败!");
                    if (isClientCloseBanner) {
                        showCloseResultFailed(bannerJson);
                    }
                }

            }
        });

    }

    /****************************************************************************************
     * Interstitial 插屏实现
     ****************************************************************************************/
    @Override
    public void showInterstitialAdv(JsonValue value) {
        // The game activity is read before the post and used both to create the ad and for the
        // user-info switch.
        final JsonObject interJson = value.asObject();
        final Activity activity = NorroViaManager.getGameActivity();
        //实例化插屏广告
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final String advId = interJson.get("advId").asString(); // 当前广告id
                final String advGroupId = getBaseAdvInfoGroupIdById(advId);
                final String advEventDesc = ULTool.GetJsonVal(interJson, "tag", ""); // 事件描述
                final boolean isStopDispatch = ULTool.GetJsonValBoolean(interJson, "isStopDispatch", false);

                // 按概率选取广告位id
                final String interId = ULTool.getProbabilityParamBySplit(ULTool.getCopOrConfigString("s_sdk_adv_huawei_interid", ""), ULTool.getCopOrConfigString("s_sdk_adv_huawei_interid_probability", ""), "\\|");
                ULLog.i(TAG, "interId:" + interId);

                String[] arr = {String.valueOf(3), TAG, "interstitial", "branchAdvRequest", "",
                        advGroupId, advId, advEventDesc, "", interId};
                ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray(arr));

                // 允许获取用户信息
                HiAd.getInstance(activity).enableUserInfo(true);
                // A new InterstitialAd is created for every request and is shown as soon as it
                // loads.
                interstitialAd = new InterstitialAd(activity);
                final InterstitialAd requestAd = interstitialAd;
                interstitialAd.setAdId(interId);
                interstitialAd.setAdListener(new InterstitialAdListener() {

                    @Override
                    public void onAdLoaded() {
                        // The interstitial is shown as soon as it loads. Each request loads a
                        // fresh ad into the interstitialAd field, with no preloading, and shows its
                        // own ad even when a later request has replaced the field.
                        requestAd.show();
                        ULLog.i(TAG, "showInterstitialAdv---onAdLoaded");
                    }

                    @Override
                    public void onAdImpression() {
                        ULLog.i(TAG, "showInterstitialAdv---onAdImpression");
                    }

                    @Override
                    public void onAdClicked() {
                        // 每次展示只处理一次点击
                        if (!isInterstitialClicked) {
                            // Because the flag is cleared in onAdOpened, the first click after
                            // each opening is reported through showClicked and a "clicked" report,
                            // and later clicks are only logged.
                            ULLog.i(TAG, "showInterstitialAdv---onAdClicked");
                            isInterstitialClicked = true;
                            showClicked(advType.typeInterstitial, interJson);
                            String[] arr = {String.valueOf(3), TAG, "interstitial", "clicked", "",
                                    advGroupId, advId, advEventDesc, "", interId};
                            ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray(arr));
                        } else {
                            ULLog.i(TAG, "插屏点击过了");
                        }
                    }

                    @Override
                    public void onAdFailed(int errorCode) {
                        ULLog.e(TAG, "showInterstitialAdv---onAdFailed:code=" + errorCode);
                        // A failure hands the request on through showNextAdv, then sends a
                        // callback event and a "failed" report that both carry the error code.
                        showNextAdv(ULModuleBaseAdv.advType.typeInterstitial, interJson, isStopDispatch);
                        ULEventDispatcher.getInstance().dispatchEventWith("eventShowHuaweiAdvCallBack", "onAdFailed:code=" + errorCode);
                        String[] arr = {String.valueOf(3), TAG, "interstitial", "failed",
                                "onAdFailed:code=" + errorCode, advGroupId, advId, advEventDesc, "", interId};
                        ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray(arr));
                    }

                    @Override
                    public void onAdClosed() {
                        ULLog.i(TAG, "showInterstitialAdv---onAdClosed");
                        // Only showClose is called on close; no report is sent for it.
                        showClose(advType.typeInterstitial, interJson);
                    }

                    @Override
                    public void onAdLeave() {
                        ULLog.i(TAG, "showInterstitialAdv---onAdLeave");
                    }

                    @Override
                    public void onAdOpened() {
                        ULLog.i(TAG, "showInterstitialAdv---onAdOpened");
                        // Interstitial success is counted when the ad opens, not when it loads.
                        // The click guard is reset here first so that this showing's first click
                        // is counted.
                        isInterstitialClicked = false;
                        showAdv(advType.typeInterstitial, interJson);
                        String[] arr = {String.valueOf(3), TAG, "interstitial", "success",
                                "", advGroupId, advId, advEventDesc, "", interId};
                        ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray(arr));
                    }
                });
                interstitialAd.loadAd();
            }
        });
    }

    @Override
    public void closeAdv(JsonValue value) {
        // Only banner ids are handled; for any other type the base info returns, this method does
        // nothing.
        JsonObject obj = value.asObject();
        String advId = ULTool.GetJsonVal(obj, "advId", "");
        String advType = getBaseAdvInfoTypeById(advId);
        if ("banner".equals(advType)) {
            // banner请求仍在进行时被关闭，返回失败
            if (ULRequestManager.getRequestTaskState("/c/openAdv", value.asObject())) {
                // If the open request for this banner is still in progress, the original request
                // gets a failure through the JSON stored in bannerJsonMap, before the close itself
                // is handled.
                ULLog.e(TAG, "banner请求中被强制中断,直接返回失败");
                showFailed(ULModuleBaseAdv.advType.typeBanner, bannerJsonMap.get(advId));
            }
            // Removal always runs with the client flag set, so the client also gets a close
            // result: success if a banner layout was registered, failure if not.
            removeBannerView(value.asObject(), true);
        }
    }


    /*********************************************************************************************************************
     * Module的方法，做初始化，生命周期回调等
     *********************************************************************************************************************/
    @Override
    public void onInitModule() {
        // Module initialization here only logs; the real setup is in initModuleAdv.
        ULLog.i(TAG, "onInitModule");
    }

    @Override
    public void onDisposeModule() {
        ULLog.i(TAG, "onDisposeModule");
    }

    /****************************************************************************************
     * 添加事件监听
     ****************************************************************************************/
    private void addListener() {
        // The three show events below each call stopImmediatePropagation before handling. The
        // close and consent listeners do not. All five are registered with the same -1 argument.
        ULEventDispatcher.getInstance().addEventListener("eventShowHuaweiVideoAdv", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent e) {
                e.stopImmediatePropagation();
                showVideoAdv((JsonValue) e.data);
            }
        });

        ULEventDispatcher.getInstance().addEventListener("eventShowHuaweiBannerAdv", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent e) {
                e.stopImmediatePropagation();
                showBannerAdv((JsonValue) e.data);
            }
        });

        ULEventDispatcher.getInstance().addEventListener("eventShowHuaweiInterAdv", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent e) {
                e.stopImmediatePropagation();
                showInterstitialAdv((JsonValue) e.data);
            }
        });

        // Close requests go to closeAdv with the event's data cast to JsonValue, so the data must
        // be a JSON value containing "advId".
        ULEventDispatcher.getInstance().addEventListener("/c/closeAdv", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent e) {
                closeAdv((JsonValue) e.data);
            }
        });

        ULEventDispatcher.getInstance().addEventListener("eventPrivacyPolicyConsent", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent e) {
                // Privacy consent creates the video item ahead of the first video request, using
                // the game activity current at that moment.
                initVideoItem(NorroViaManager.getGameActivity());
            }
        });


    }


    /*********************************************************************************************************************
     * 以下是一系列的生命周期回调,可以根据自己的广告平台选择调用
     *********************************************************************************************************************/
    @Override
    public void onCreate() {
    }
    /**
     * The activity lifecycle callbacks from here through onBackPressed are empty. None of them
     * touch the splash view, the banner layouts, the interstitial or the video item.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onAttachedToWindow() {
    }

    @Override
    public void onResume() {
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
    public void onDestroy() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onBackPressed() {
    }

    /**
     * This module answers no JSON-RPC or JSON API requests and always returns null.
     */
    @Override
    public String onJsonRpcCall(String request) {
        return null;
    }

    @Override
    public String onJsonAPI(String request) {
        return null;
    }

    /**
     * The icon, gift, embedded and URL show methods are empty. These are the same four types that
     * onConstructorAdv excludes from priority.
     */
    @Override
    public void showIconAdv(JsonValue value) {

    }

    @Override
    public void showGiftAdv(JsonValue value) {

    }

    @Override
    public void showEmbeddedAdv(JsonValue value) {

    }

    @Override
    public void showUrlAdv(JsonValue value) {

    }

    /**
     * The base show-result hooks are left empty; results are reported directly from the SDK
     * callbacks above.
     */
    @Override
    public void onShowSuccess(advType at) {

    }

    @Override
    public void onShowFailed(advType at) {

    }

    @Override
    public void onShowCancel(advType at) {

    }

    /**
     * No channel information is added; null is returned for every root object.
     */
    @Override
    public JsonObject onResultChannelInfo(JsonObject root) {
        return null;
    }

    /********************    Splash生命周期        **********************/

    @Override
    public void onSplashActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onSplashStart() {

    }

    @Override
    public void onSplashResume() {
        // This is where a splash click takes effect: once mSplashCanJump is set, returning to the
        // splash activity removes the splash and enters the game.
        splashJumpToGame();
    }

    @Override
    public void onSplashPause() {

    }

    @Override
    public void onSplashStop() {

    }

    @Override
    public void onSplashRestart() {

    }

    @Override
    public void onSplashDestroy() {

    }

    @Override
    public void onSplashCreate() {

    }

    @Override
    public void onSplashDispatchTouchEvent(MotionEvent ev) {

    }
}
