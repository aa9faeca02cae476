/*
 * Shows a Huawei splash ad in the splash activity through the SDK's PPSSplashView, inflated into a
 * full-screen container added over the activity content. showAd checks the activity,
 * initialization, privacy consent and multi-window mode. It then sets the view's ad slot, branding
 * resources and two listeners before starting the load. From there the SDK callbacks drive the
 * flow, reporting load success or failure, show, click and dismissal through AdvCallback. The
 * loadFailed flag links the failure and dismissal callbacks, so a dismissal after a failed load
 * does not close the splash as a normal close does.
 */
package cn.norrovia.module.sdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.norrovia.base.Logger;
import cn.norrovia.base.SdkManager;
import cn.norrovia.base.adv.AdvCallback;
import cn.norrovia.base.adv.AdvLogRecorder;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.base.lifecycle.ActivityLifecycleListener;
import cn.norrovia.launch.ULSplashActivity;
import cn.norrovia.utils.ResourceUtil;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.huawei.openalliance.ad.beans.parameter.AdSlotParam;
import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.HiAdSplash;
import com.huawei.openalliance.ad.inter.listeners.AdActionListener;
import com.huawei.openalliance.ad.inter.listeners.AdListener;
import com.huawei.openalliance.ad.views.PPSSplashView;

import java.util.ArrayList;
import java.util.List;

public class ULAdvHuaweiSplash extends ULAdvObjectBase implements ActivityLifecycleListener {
    private static final String TAG = ULAdvHuaweiSplash.class.getSimpleName();
    private RelativeLayout adContainer;
    /**
     * Set on the first reported click and never cleared in this class, so one object reports at
     * most one click.
     */
    private boolean clicked = false;
    /**
     * Written by both load callbacks and read by onAdDismissed. True means the failure path has
     * already reported the failure and removed the container.
     */
    private boolean loadFailed = false;
    public static final String privacyPolicySpKey = "ul_privacy_policy_sp";

    /**
     * The key given to the base is the class name, an underscore and the ad id, matching the
     * native splash's key format.
     */
    public ULAdvHuaweiSplash(String advId) {
        super(advId, AdvCallback.AdvType.splash.name(), String.format("%s%s%s", ULAdvHuaweiSplash.class.getSimpleName(), "_", advId));
        setSdkName("ULHuaweiAdv");
    }

    @Override
    protected void onStart() {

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
        loadMode = 1;
    }

   @Override
    public void destroyAdView() {
        // Does nothing visible once the container is gone, because removeAdView checks for null.
        removeAdView();
    }
    @Override
    public String getAdvName() {
        // Reports the ULAdvHuawei class name rather than this class's own name.
        return ULAdvHuawei.class.getSimpleName();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onCreateState(Bundle savedInstanceState) {

    }

    @Override
    public void onLoadComplete() {

    }

    @Override
    public JsonObject buildExtras(JsonObject extras) {
        return null;
    }

    @Override
    public void onTouch(MotionEvent event) {

    }

    @Override
    public void onDetach() {

    }

    @TargetApi(Build.VERSION_CODES.N)
    private boolean isMultiWindow(final Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode();
    }

    @Override
    public void onConfigChanged(JsonValue jsonValue) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected void onStop() {

    }

    @Override
    public void onRefresh() {

    }

    /**
     * Posted to the main looper so the SDK callbacks and destroyAdView can call it from any
     * thread. adContainer is read when the post runs, not when it is queued.
     */
    private void removeAdView() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {

                        if (adContainer != null) {
                            adContainer.removeAllViews();
                            adContainer.removeAllViewsInLayout();
                            ViewGroup vg = (ViewGroup) adContainer.getParent();
                            // The field is cleared only when the container had a parent, so a
                            // container that was never attached keeps its reference.
                            if(vg != null){
                                vg.removeView(adContainer);
                                adContainer = null;
                            }

                        }
                    }


                });
    }

    @Override
    protected void onHidden() {

    }


    /**
     * Of the checks below, only a missing activity returns without a show-failure callback. After
     * them, setShowParams stores extras, and the listeners report with getShowParams rather than
     * the extras argument.
     */
    @Override
    public void showAd(JsonObject extras) {

        Activity activity = ULSplashActivity.splashActivity;
        if (activity == null) {
            Logger.error(TAG, "开屏activity载体已被释放，无法展示开屏广告");
            return;
        }
        if(!initialized){
            Logger.error(TAG, "sdk未初始化，或初始化失败");
            callbackShowFailed(extras,"sdk未初始化，或初始化失败");
            return;
        }
        if(!SdkManager.getInstance().isPrivacyAgreed(activity)){
            Logger.info(TAG, "用户未同意隐私政策，不展示广告");
            callbackShowFailed(extras,"用户未同意隐私政策，不展示广告");
            return;
        }
        if (isMultiWindow(activity)) {
            Logger.info(TAG, "多窗口模式，不支持开屏");
            callbackShowFailed(extras,"多窗口模式，不支持开屏");
            return;
        }

        setShowParams(extras);
        setShowing(true);
        AdvCallback.onRequest(getAdvKey());
        // Reached only after the privacy check above has passed.
        HiAd.getInstance(activity).enableUserInfo(true);
        // Test mode comes from the b_sdk_adv_huawei_test config flag and defaults to false.
        boolean isTest = ULTool.getConfigBoolean("b_sdk_adv_huawei_test", false);
        List<String> adsIds = new ArrayList<>();
        adsIds.add(getAdvId());
        AdSlotParam.Builder builder = new AdSlotParam.Builder();
        // The slot asks for just this one ad id, using the orientation that the splash activity
        // requests.
        builder.setAdIds(adsIds)
                .setTest(isTest)
                .setDeviceType(4)
                .setOrientation(activity.getRequestedOrientation());
        HiAdSplash.getInstance(activity).setSloganDefTime(5000);
        LayoutInflater mInflater = activity.getLayoutInflater();
        int id;
        // The portrait layout is used whatever the orientation set on the slot.
        id =
                ResourceUtil.getLayoutId(
                        activity,
                        "ul_huawei_splash_ad_layout_portrait");

        // Inflated without a parent and then added as full-screen content, so it covers the
        // activity until removeAdView detaches it.
        adContainer =
                (RelativeLayout) mInflater.inflate(id, null, false);
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        activity.addContentView(adContainer, params);
        // The container layout must hold a PPSSplashView with this id, because the cast and every
        // call below depend on it.
        PPSSplashView ppsSplashView =
                (PPSSplashView)
                        adContainer.findViewById(
                                ResourceUtil.getId(
                                        activity,
                                        "ul_huawei_splash_ad_view"));
        ppsSplashView.setAdSlotParam(builder.build());
        ppsSplashView.setSloganResId(
                ResourceUtil.getDrawableId(
                        activity,
                        "ul_splash_default_bg"));
        ppsSplashView.setLogo(
                adContainer.findViewById(
                        ResourceUtil.getId(
                                activity,
                                "ul_huawei_splash_logo")));
        ppsSplashView.setLogoResId(
                ResourceUtil.getDrawableId(
                        activity,
                        "icon"));
        ppsSplashView.setMediaNameResId(
                ResourceUtil.getStringId(
                        activity,
                        "app_name"));
        ppsSplashView.setAdListener(
                new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        Logger.info(TAG, "onAdLoaded");
                        AdvLogRecorder.getInstance().record(AdvLogRecorder.getInstance().format(TAG, "showAdv", "onAdLoaded", getAdvId()));
                        // Clearing the flag lets a dismissal after this success close the splash,
                        // even if an earlier load on this object failed.
                        loadFailed = false;
                        AdvCallback.onLoadSuccess(getAdvKey());
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Logger.info(TAG, "onAdFailedToLoad:code=" + errorCode + "加载失败");
                        // Set before the view is removed, so a later onAdDismissed skips onClosed
                        // and closeSplash.
                        loadFailed = true;
                        String errorMsg = "code="+errorCode;
                        setShowing(false);
                        AdvLogRecorder.getInstance().record(AdvLogRecorder.getInstance().format(TAG, "showAdv", "onAdFailedToLoad", errorMsg, getAdvId()));
                        removeAdView();
                        AdvCallback.onLoadFailed(getAdvKey(), errorMsg);
                        // A single failed request reports both a load failure and a show failure,
                        // in that order.
                        AdvCallback.onShowFailed(getAdvKey(),errorMsg, getShowParams());
                    }

                    @Override
                    public void onAdDismissed() {
                        Logger.info(TAG, "onAdDismissed");
                        setShowing(false);
                        // a failed load has already been reported, so it does not count as a close
                        if (!loadFailed) {
                            AdvLogRecorder.getInstance().record(AdvLogRecorder.getInstance().format(TAG, "showAdv", "onADDismissed", getAdvId()));
                            AdvCallback.onClosed(getAdvKey(), getShowParams());
                            ULSplashActivity.closeSplash(true);
                        }
                    }
                });

        ppsSplashView.setAdActionListener(
                new AdActionListener() {
                    @Override
                    public void onAdShowed() {
                        Logger.info(TAG, "onAdShowed");
                        AdvLogRecorder.getInstance().record(AdvLogRecorder.getInstance().format(TAG, "showAdv", "onAdShowed", getAdvId()));
                        setShowing(true);
                        AdvCallback.onShowSuccess(getAdvKey(), "展示广告成功", getShowParams());
                        AdvCallback.onShowData(getAdvKey(), "展示广告成功",null, getShowParams());
                        ULSplashActivity.setAdShown(true);
                    }

                    @Override
                    public void onAdClick() {
                        Logger.info(TAG, "onAdClick");
                        AdvLogRecorder.getInstance().record(AdvLogRecorder.getInstance().format(TAG, "showAdv", "onAdClick", getAdvId()));
                        // Later clicks are still logged above but are not reported.
                        if (!clicked) {
                            clicked = true;
                            AdvCallback.onClicked(getAdvKey(), "点击广告", null, getShowParams());
                        }
                    }
                });

        // Starts the request; every outcome after this arrives through the two listeners set
        // above.
        ppsSplashView.loadAd();
    }

    @Override
    public void onClose() {

    }

    @Override
    public String resolveKey(String key) {
        return null;
    }

    @Override
    public String getLocalPath(String key) {
        return null;
    }

}
