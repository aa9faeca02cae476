package cn.norrovia.base;

import com.eclipsesource.json.JsonObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the host SDK's request manager: the game's requests still waiting for their
 * result, by path and advId. The host starts one when the game's request arrives; the ad
 * module's show result ends it.
 */
public class ULRequestManager {
    private static final Set<String> pending = Collections.synchronizedSet(new HashSet<String>());

    private static String key(String path, JsonObject request) {
        return path + " " + (request == null ? null : request.get("advId"));
    }

    public static void startRequestTask(String path, JsonObject request) {
        pending.add(key(path, request));
    }

    static void endRequestTask(String path, JsonObject request) {
        pending.remove(key(path, request));
    }

    public static boolean getRequestTaskState(String path, JsonObject request) {
        return pending.contains(key(path, request));
    }
}
