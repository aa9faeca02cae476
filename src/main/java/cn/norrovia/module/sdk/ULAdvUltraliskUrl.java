/*
 * Models one URL ad that needs no network load: becoming available marks it loaded and subscribes
 * to webview close events. showAd immediately reports show start, show success and reward success,
 * then opens a webview at the configured H5 URL. A later webview close event clears the showing
 * flag and reports the close.
 */
package cn.norrovia.module.sdk;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.ULWebViewManager;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

public class ULAdvUltraliskUrl extends ULAdvObjectBase {

    private static final String TAG = ULAdvUltraliskUrl.class.getSimpleName();

    public ULAdvUltraliskUrl(String id) {
        super(id, ULAdvManager.AdvType.url.name(), String.format("%s%s%s", ULAdvUltraliskUrl.class.getSimpleName(), "_", id));
        // Grouped under ULAdvUltralisk.TYPE_NAME, while getTypeName returns the ULAdvUltralisk
        // class name.
        setAdvModuleName(ULAdvUltralisk.TYPE_NAME);
    }

    /**
     * 增加监听关闭广告通知的事件
     */
    private void registerCloseListener() {
        event.bus.core.EventBus.getInstance().addListener("eventWebviewClose", -1, new event.bus.core.EventData.EventListener() {
            @Override
            public void onEvent(event.bus.core.EventData eventData) {
                // The isShowing guard means a webview close that happens while no ad is showing
                // reports nothing.
                if (isShowing()) {
                    setShowing(false);
                    ULAdvManager.reportClose(getAdvKey(), getShowParam());
                }
            }
        });
    }

    @Override
    protected void loadAd() {
        // There is nothing to fetch, so the unit is marked loaded at once; each call also
        // registers another close listener.
        setLoadState(1);
        registerCloseListener();
    }

    @Override
    protected void fetchAd() {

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
        // Only the available flag is checked here, with no load-state check, because loadAd always
        // sets state 1.
        if (!available) {
            String errorStr = "初始化还未完成,无法展示广告";
            ULLog.error(TAG, errorStr);
            sendCallbackEvent("eventShowUltraliskAdvCallBack", errorStr);
            notifyShowFailed(event, errorStr);
            return;
        }
        setShowParam(event);
        ULAdvManager.reportShowStart(getAdvKey());

        setShowing(true);
        ULAdvManager.reportShowSuccess(getAdvKey(), "展示广告成功", event);
        // Reward success is reported when the ad opens, before the user sees the page, so closing
        // the webview later never withholds the reward.
        ULAdvManager.reportRewardSuccess(getAdvKey(), "展示广告成功", null, getShowParam());
        // The URL comes from the config key s_sdk_adv_h5_url and defaults to an empty string when
        // that key is missing.
        String url = ULTool.getJsonString(ULTool.getConfigJson(), "s_sdk_adv_h5_url", "");
        ULWebViewManager.openWebView(new JsonObject().set("url", url), null);
    }

    @Override
    protected void onStartLoad() {

    }

    @Override
    public void setAvailable(boolean available) {
        super.available = available;
        if (available) loadAd();
    }

    @Override
    public JsonObject getResult(JsonObject event) {
        return null;
    }

    @Override
    public void start() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public String getTypeName() {
        return ULAdvUltralisk.class.getSimpleName();
    }

    @Override
    public void onData(JsonValue param) {

    }

    @Override
    public String getAdExtra(String key) {
        return null;
    }
}
