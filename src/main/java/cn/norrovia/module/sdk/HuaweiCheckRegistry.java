/*
 * Holds the listeners that HuaweiSdkManager reports real-name and anti-addiction check results to.
 * Each setter replaces the previous listener, and while a listener is null its results are only
 * logged.
 */
package cn.norrovia.module.sdk;

import cn.norrovia.base.ULModuleBaseSdk;

/**
 * 实名制和防沉迷结果的监听
 */
public class HuaweiCheckRegistry {

    static ULModuleBaseSdk.CheckResultListener realNameListener;
    static ULModuleBaseSdk.CheckResultListener antiAddictionListener;

    public static void setRealNameListener(ULModuleBaseSdk.CheckResultListener listener) {
        realNameListener = listener;
    }

    public static void setAntiAddictionListener(ULModuleBaseSdk.CheckResultListener listener) {
        antiAddictionListener = listener;
    }
}
