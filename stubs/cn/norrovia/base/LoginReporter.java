package cn.norrovia.base;

import com.eclipsesource.json.JsonObject;

/**
 * Stand-in for the host SDK's login report.
 */
public class LoginReporter {
    public static void onLoginStart() {
        NorroViaManager.toGame("loginStart", new JsonObject());
    }

    /** result: "succ", "fail" or "skip". */
    public static void onLoginResult(String result) {
        NorroViaManager.toGame("loginResult", new JsonObject().add("result", result));
    }
}
