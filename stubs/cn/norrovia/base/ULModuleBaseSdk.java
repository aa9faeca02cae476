package cn.norrovia.base;

import android.app.Activity;
import android.content.DialogInterface;

import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.eclipsesource.json.ParseException;

/**
 * Stand-in for the host SDK's channel SDK module base: login and pay hooks, and the pay results
 * and check results it hands on to the game. A failed login must block the player when the
 * config's i_sdk_common_login_required is 1.
 */
public abstract class ULModuleBaseSdk {

    public enum ExitAction {
        exitConfirm
    }

    public enum PayResult {
        payCancel, payFailed, paySuccess
    }

    public static class ModuleInfo {
    }

    /** The host's listener of a channel check: whether the player passed it. */
    public interface CheckResultListener {
        void onCheckResult(boolean passed);
    }

    public static CheckResultListener realNameListener = passed ->
            NorroViaManager.toGame("realNameResult", new JsonObject().add("passed", passed));
    public static CheckResultListener antiAddictionListener = passed ->
            NorroViaManager.toGame("antiAddictionResult", new JsonObject().add("passed", passed));

    /** The pay info in its JSON text, or null when the text is not a JSON object. */
    public static JsonObject lookupPayInfo(String payInfo) {
        try {
            return payInfo == null ? null : ULTool.toJsonObject(Json.parse(payInfo), null);
        } catch (ParseException e) {
            return null;
        }
    }

    public static boolean isLoginRequired() {
        return ULTool.getConfigInt("i_sdk_common_login_required", 0) == 1;
    }

    public static void showLoginFailedDialog(Activity activity, DialogInterface.OnClickListener retry,
                                             DialogInterface.OnClickListener exit) {
        ULTool.showConfirmDialog(activity, "提示", "登录失败，是否重试？", "退出", "重试", exit, retry);
    }

    public void dispatchExitAction(ExitAction action, JsonObject data) {
        NorroViaManager.toGame("dispatchExitAction", new JsonObject().add("action", action.name())
                .add("data", data == null ? Json.NULL : data));
        handleExitAction(action);
        NorroViaManager.exitGame();
    }

    protected void sendPayResult(PayResult result, JsonObject request, boolean isStopDispatch) {
        NorroViaManager.toGame("payResult", new JsonObject().add("result", result.name())
                .add("request", request == null ? Json.NULL : request).add("isStopDispatch", isStopDispatch));
    }

    protected void sendPayResultWithData(PayResult result, JsonObject request, String data, boolean isStopDispatch) {
        NorroViaManager.toGame("payResult", new JsonObject().add("result", result.name())
                .add("request", request == null ? Json.NULL : request).add("data", data).add("isStopDispatch", isStopDispatch));
    }

    protected JsonObject getLocalPayInfo() {
        return ULTool.GetJsonValObject(ULTool.getConfigJson(), getPayInfoKey(), null);
    }

    /** The host signs in by itself only while the activity is there to show sign-in on. */
    protected boolean canAutoLogin(Activity activity) {
        return activity != null && !activity.isFinishing();
    }

    public abstract void onInitModule();

    public abstract void onDisposeModule();

    public abstract JsonObject fillPayInfo(JsonObject rpcObject);

    public abstract ModuleInfo getModuleInfo();

    public abstract void handleExitAction(ExitAction action);

    public abstract void handlePayResult(PayResult result);

    public abstract String getExtraValue(String key);

    public abstract String resolveDomain(String domain);

    public abstract String getPayInfoKey();

    public abstract void onGameEvent(JsonValue eventData);

    public abstract void onGameAction(JsonValue eventData);

    public abstract void showPay(JsonValue payData);
}
