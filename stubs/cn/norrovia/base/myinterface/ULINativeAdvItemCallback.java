package cn.norrovia.base.myinterface;

import com.eclipsesource.json.JsonObject;

/**
 * Stand-in for the host SDK's callback of a native item's load: the response item and the slot
 * param, or the failure message.
 */
public interface ULINativeAdvItemCallback {
    void onGetItemSuccessed(JsonObject request, Object item, String param);

    void onGetItemFailed(JsonObject request, Object item, String param, String msg);
}
