/*
 * Base of the module-check panels. Subclasses build and drive their own views, while getAdvId
 * turns a label picked in a panel into a configured advId and getTestAdvData wraps that id in a
 * minimal request.
 */
package cn.norrovia.module.modulecheck;

import android.view.View;

import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.HashMap;

/**
 * 模块检测面板的基类
 */
public abstract class MCULBase {

    public abstract View getGroupLayout();

    public abstract void initView();

    public abstract void removeView();

    public abstract void onClick();

    public abstract void initData();

    public abstract void updateUi();

    /**
     * Returns the first configured advId whose base ad info holds every key of the chosen
     * label's type description with the same value, or "" when none does. The description is
     * parsed, so the order of its keys does not matter.
     */
    public String getAdvId(HashMap<String, String> advTypeMap, String selectType) {
        String desc = advTypeMap.get(selectType);
        if (desc == null) {
            return "";
        }
        // Json.parse throws on a description that is not valid JSON, and asObject throws on one
        // that is valid but not an object.
        JsonObject wanted = Json.parse(desc).asObject();
        JsonObject advInfos = ULTool.GetJsonValObject(ULTool.getConfigJson(), "s_sdk_common_base_adv_info", new JsonObject());
        // Members are visited in config order, so when two ads match, the one listed first is
        // returned.
        for (JsonObject.Member adv : advInfos) {
            JsonObject info = ULTool.toJsonObject(adv.getValue(), new JsonObject());
            boolean match = true;
            for (JsonObject.Member key : wanted) {
                // Every wanted key must equal the info's value. A key the info lacks gives null,
                // which equals nothing, so the match fails. Example: {gravity:top,type:banner}
                // picks banner_top, while {type:banner,gravity:left} matches no ad and the method
                // returns "".
                match = match && key.getValue().equals(info.get(key.getName()));
            }
            if (match) {
                return adv.getName();
            }
        }
        return "";
    }

    /**
     * 测试用的广告请求
     */
    public JsonValue getTestAdvData(String advId) {
        return new JsonObject().add("advId", advId);
    }
}
