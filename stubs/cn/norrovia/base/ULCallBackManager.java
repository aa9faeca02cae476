package cn.norrovia.base;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;

/**
 * Stand-in for the host SDK's callback manager, which answers the game for a request.
 */
public class ULCallBackManager {
    private static final ULCallBackManager instance = new ULCallBackManager();

    public static ULCallBackManager getInstance() {
        return instance;
    }

    /** A request made inside the SDK, not by the game: the host has nothing to prepare here. */
    public void callBackInit(JsonObject request) {
        ULLog.i("ULCallBackManager", "callBackInit:" + request);
    }

    public void clickCallBack(int code, String msg, JsonObject request) {
        NorroViaManager.toGame("clickCallBack", new JsonObject().add("code", code).add("msg", msg)
                .add("request", request == null ? Json.NULL : request));
    }
}
