package cn.norrovia.base;

import android.app.Activity;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the host SDK's manager: the activity the modules work on, the open id, and the
 * channel to the game. The game is not here, so toGame prints each call it would receive as one
 * line, "[to game] name json", and keeps the line in gameLines.
 */
public class NorroViaManager {
    public static final List<String> gameLines = Collections.synchronizedList(new ArrayList<String>());
    private static Activity activity;
    private static String openId = "";

    /** Set by the host when the game activity is created. */
    public static void setActivity(Activity gameActivity) {
        activity = gameActivity;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static Activity getGameActivity() {
        return activity;
    }

    public static void exitGame() {
        toGame("exitGame", null);
        activity.finish();
    }

    public static void setOpenId(String id) {
        openId = id;
    }

    public static String getOpenId() {
        return openId;
    }

    public static void JsonRpcCall(String path, JsonObject data) {
        toGame(path, data);
    }

    public static void toGame(String name, JsonValue data) {
        String line = name + " " + data;
        gameLines.add(line);
        System.out.println("[to game] " + line);
    }
}
