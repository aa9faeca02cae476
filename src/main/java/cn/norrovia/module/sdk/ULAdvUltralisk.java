/*
 * Acts as the module entry for URL-type ads. start registers a show listener for each type in a
 * fixed list and then marks every ad object under this module's name as available. The show
 * listener builds an ad key from the event's param and hands the event to the ad object with that
 * key, or shows a toast if there is none.
 */
package cn.norrovia.module.sdk;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvBase;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.base.adv.ULAdvObjectInterface;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

import event.bus.core.EventBus;
import event.bus.core.EventData;

import java.util.ArrayList;

public class ULAdvUltralisk extends ULAdvBase {

    public static final String TYPE_NAME = "ULUrlAdv";
    private static final String TAG = ULAdvUltralisk.class.getSimpleName();
    private boolean started = false;

    @Override
    public String getAdParam(String adType) {
        return null;
    }

    @Override
    public void start() {
        registerEvents();
        // started is set after the listeners are registered; only isStarted reads it.
        started = true;
        updateAdState(true);
    }

    @Override
    public void registerEvents() {
        String[] adTypes = new String[]{"Url"};
        for (int i = 0; i < adTypes.length; i++) {
            final String type = adTypes[i];
            // The event name is built from the type; for "Url" it is "eventShowUltraliskUrlAdv".
            // The listener is registered with priority -1.
            EventBus.getInstance().addListener("eventShowUltralisk" + type + "Adv", -1, new EventData.EventListener() {
                @Override
                public void onEvent(EventData eventData) {
                    eventData.consume();
                    JsonObject event = (JsonObject) eventData.data;
                    String param = ULTool.getJsonString(event, "param", "");
                    // For "Url" and param "a", the key is "ULAdvUltraliskUrl_a", the same format
                    // ULAdvUltraliskUrl builds from its class name and id.
                    String featureId = ULAdvUltralisk.class.getSimpleName() + type + "_" + param;
                    ULAdvObjectInterface iAdv = ULAdvManager.getAdvObject(featureId);
                    if (iAdv == null) {
                        ULTool.showToast(NorroViaManager.getActivity(), "该参数无对应的广告对象，请检查是否与cop配置的参数一致或相应模板是否有正常使用");
                        return;
                    }
                    iAdv.showAd(event);
                }
            });
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public JsonObject getResult(JsonObject event) {
        return null;
    }

    public boolean isStarted() {
        return started;
    }

    @Override
    public void updateAdState(boolean isReady) {
        // The lookup name equals what ULAdvUltraliskUrl.getTypeName returns. If nothing is
        // registered under it, the method returns without changing anything.
        ArrayList<ULAdvObjectBase> list = ULAdvManager.advObjectMap.get(ULAdvUltralisk.class.getSimpleName());
        if (list == null) return;
        for (ULAdvObjectBase obj : list) {
            obj.updateAvailable(isReady);
        }
    }

    @Override
    public String getAdExtra(String key) {
        return null;
    }
}
