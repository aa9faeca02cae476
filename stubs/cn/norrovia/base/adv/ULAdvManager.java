package cn.norrovia.base.adv;

import cn.norrovia.base.NorroViaManager;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host SDK's ad object manager: the ad objects by type name, found by ad key,
 * and the stages of a show, each handed on to the game.
 */
public class ULAdvManager {

    public enum AdvType {
        url
    }

    public static final Map<String, ArrayList<ULAdvObjectBase>> advObjectMap = new HashMap<>();

    public static void registerAdvObject(ULAdvObjectBase advObject) {
        advObjectMap.computeIfAbsent(advObject.getTypeName(), k -> new ArrayList<>()).add(advObject);
    }

    public static ULAdvObjectInterface getAdvObject(String advKey) {
        for (ArrayList<ULAdvObjectBase> list : advObjectMap.values()) {
            for (ULAdvObjectBase advObject : list) {
                if (advObject.getAdvKey().equals(advKey)) {
                    return advObject;
                }
            }
        }
        return null;
    }

    private static void report(String name, String advKey, String msg, JsonObject request) {
        NorroViaManager.toGame(name, new JsonObject().add("advKey", advKey).add("msg", msg)
                .add("request", request == null ? Json.NULL : request));
    }

    public static void reportShowStart(String advKey) {
        report("reportShowStart", advKey, null, null);
    }

    public static void reportShowSuccess(String advKey, String msg, JsonObject request) {
        report("reportShowSuccess", advKey, msg, request);
    }

    public static void reportRewardSuccess(String advKey, String msg, Object reward, JsonObject request) {
        report("reportRewardSuccess", advKey, msg, request);
    }

    public static void reportShowFailed(String advKey, String msg, JsonObject request) {
        report("reportShowFailed", advKey, msg, request);
    }

    public static void reportClose(String advKey, JsonObject request) {
        report("reportClose", advKey, null, request);
    }
}
