package cn.norrovia.base;

import com.eclipsesource.json.JsonObject;

/**
 * Stand-in for the host SDK's config: the one local config object that the host loads at start.
 */
public class ULConfig {
    private static JsonObject config = new JsonObject();

    public static void setConfigJsonObject(JsonObject loaded) {
        config = loaded;
    }

    public static JsonObject getConfigJsonObject() {
        return config;
    }
}
