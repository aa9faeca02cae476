package cn.norrovia.base;

import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

/**
 * Stand-in for the host SDK's ad module base. The host calls the constructor, onConstructorAdv,
 * initModuleAdv and onInitModule in that order. Each result a module reports goes on to the game
 * as one line, {"type": ..., "request": ...}; there is no second ad source here, so showNextAdv
 * is handed on the same way. Base ad info comes from the config's s_sdk_common_base_adv_info,
 * an object keyed by advId.
 */
public abstract class ULModuleBaseAdv {

    public enum advType {
        typeSplash, typeBanner, typeInterstitial, typeVideo, typeEmbedded, typeGift, typeIcon, typeUrl
    }

    protected final Set<advType> disabledAdvPriority = EnumSet.noneOf(advType.class);

    protected static JsonObject getBaseAdvInfoObjById(String advId) {
        JsonObject infos = ULTool.GetJsonValObject(ULConfig.getConfigJsonObject(), "s_sdk_common_base_adv_info", null);
        return ULTool.GetJsonValObject(infos, advId, null);
    }

    public static String getBaseAdvInfoGroupIdById(String advId) {
        return ULTool.GetJsonVal(getBaseAdvInfoObjById(advId), "groupId", "");
    }

    public static String getBaseAdvInfoTypeById(String advId) {
        return ULTool.GetJsonVal(getBaseAdvInfoObjById(advId), "type", "");
    }

    /** The host's priority dispatch skips these types for this module. */
    protected void setDisableAdvPriority(advType... types) {
        disabledAdvPriority.addAll(Arrays.asList(types));
    }

    private void result(String name, advType type, JsonObject request, JsonObject body) {
        if (type != null) {
            body.add("type", type.name().substring(4).toLowerCase());
        }
        body.add("request", request == null ? Json.NULL : request);
        NorroViaManager.toGame(name, body);
    }

    private void endResult(String name, advType type, JsonObject request, JsonObject body) {
        ULRequestManager.endRequestTask("/c/openAdv", request);
        result(name, type, request, body);
    }

    protected void showNextAdv(advType type, JsonObject request, boolean isStopDispatch) {
        endResult("showNextAdv", type, request, new JsonObject().add("isStopDispatch", isStopDispatch));
    }

    protected void showAdv(advType type, JsonObject request) {
        endResult("showAdv", type, request, new JsonObject());
    }

    protected void showFailed(advType type, JsonObject request) {
        endResult("showFailed", type, request, new JsonObject());
    }

    protected void showReady(advType type, JsonObject request) {
        result("showReady", type, request, new JsonObject());
    }

    protected void showClicked(advType type, JsonObject request) {
        result("showClicked", type, request, new JsonObject());
    }

    protected void showClose(advType type, JsonObject request) {
        result("showClose", type, request, new JsonObject());
    }

    protected void showCloseResultSuccess(JsonObject request) {
        result("showCloseResultSuccess", null, request, new JsonObject());
    }

    protected void showCloseResultFailed(JsonObject request) {
        result("showCloseResultFailed", null, request, new JsonObject());
    }

    protected void showNativeAdvResultSuccess(JsonObject data, JsonObject request) {
        result("showNativeAdvResultSuccess", null, request, new JsonObject().add("data", data));
    }

    protected void showNativeAdvResultFailed(JsonObject data, JsonObject request) {
        result("showNativeAdvResultFailed", null, request, new JsonObject().add("data", data));
    }

    protected void showNativeClickResultSuccess(JsonValue request) {
        result("showNativeClickResultSuccess", null, request.asObject(), new JsonObject());
    }

    protected void showNativeClickResultFailed(JsonValue request) {
        result("showNativeClickResultFailed", null, request.asObject(), new JsonObject());
    }

    protected void showNativeCloseResultSuccess(JsonValue request) {
        result("showNativeCloseResultSuccess", null, request.asObject(), new JsonObject());
    }

    public abstract void initModuleAdv();

    public abstract void onConstructorAdv();

    public abstract void onInitModule();

    public abstract void onDisposeModule();

    public abstract void showSplashAdv(JsonValue value);

    public abstract void showBannerAdv(JsonValue value);

    public abstract void showInterstitialAdv(JsonValue value);

    public abstract void showVideoAdv(JsonValue value);

    public abstract void showEmbeddedAdv(JsonValue value);

    public abstract void showIconAdv(JsonValue value);

    public abstract void showGiftAdv(JsonValue value);

    public abstract void showUrlAdv(JsonValue value);

    public abstract void closeAdv(JsonValue value);

    public abstract void onShowSuccess(advType type);

    public abstract void onShowFailed(advType type);

    public abstract void onShowCancel(advType type);

    public abstract JsonObject onResultChannelInfo(JsonObject channelInfo);

    public abstract String onJsonRpcCall(String request);

    public abstract String onJsonAPI(String request);
}
