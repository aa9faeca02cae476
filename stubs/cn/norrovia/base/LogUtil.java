package cn.norrovia.base;

import android.util.Log;

/**
 * Stand-in for the host SDK's second log facade: Android's log.
 */
public class LogUtil {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
