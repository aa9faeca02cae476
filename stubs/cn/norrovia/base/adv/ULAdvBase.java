package cn.norrovia.base.adv;

import com.eclipsesource.json.JsonObject;

/**
 * Stand-in for the host SDK's base of modules that drive ad objects; the host calls start().
 */
public abstract class ULAdvBase {
    public abstract String getAdParam(String adType);

    public abstract void start();

    public abstract void registerEvents();

    public abstract void onRefresh();

    public abstract JsonObject getResult(JsonObject event);

    public abstract void updateAdState(boolean isReady);

    public abstract String getAdExtra(String key);
}
