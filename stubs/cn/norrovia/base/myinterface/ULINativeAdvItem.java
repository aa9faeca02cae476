package cn.norrovia.base.myinterface;

import com.eclipsesource.json.JsonObject;

/**
 * Stand-in for the host SDK's native ad item: one slot of a channel that loads ads for requests.
 */
public interface ULINativeAdvItem {
    void load(JsonObject request);
}
