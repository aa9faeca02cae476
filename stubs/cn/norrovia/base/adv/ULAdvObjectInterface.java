package cn.norrovia.base.adv;

import com.eclipsesource.json.JsonObject;

/**
 * Stand-in for the host SDK's ad object as its modules see it.
 */
public interface ULAdvObjectInterface {
    void showAd(JsonObject request);
}
