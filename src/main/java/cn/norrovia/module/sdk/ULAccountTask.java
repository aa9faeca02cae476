/*
 * Hands a positional ad record to the account system as eventULAccountTask. The example host's
 * listener forwards each such record to the game as a JSON array.
 */
package cn.norrovia.module.sdk;

import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

/**
 * 向账号系统发送广告数据
 */
public class ULAccountTask {

    /**
     * Sends one record of ten positional fields, the same record the modules dispatch as
     * eventULAccountTask: [0] ad category, [1] module, [2] ad type, [3] status, [4] message,
     * [5] advGroupId, [6] advId, [7] tag, [8] title, [9] slot id or param.
     */
    public static void postData(String[] arr) {
        ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray(arr));
    }
}
