/*
 * The steps HuaweiSdkManager.pay takes, in order: onPayStart with the raw request, parsePayInfo on
 * its payInfo text (returning null for unreadable text), onPayPrepared with the merged order, and
 * then one ending, which receives the original request and its isStopDispatch flag.
 */
package cn.norrovia.module.sdk;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

/**
 * 华为支付回调. Each pay ends in exactly one of onPayCancel, onPayFailed, onPaySuccess and
 * onPaySuccessWithData.
 */
public interface PayCallback {

    void onPayStart(JsonValue payData);

    void onPayPrepared(JsonValue orderInfo);

    JsonObject parsePayInfo(String payInfo);

    void onPayCancel(JsonObject payData, boolean isStopDispatch);

    void onPayFailed(JsonObject payData, boolean isStopDispatch);

    void onPaySuccess(JsonObject payData, boolean isStopDispatch);

    void onPaySuccessWithData(JsonObject payData, String playerInfo, boolean isStopDispatch);
}
