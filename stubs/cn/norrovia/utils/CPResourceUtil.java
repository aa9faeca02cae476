package cn.norrovia.utils;

import android.content.Context;

/**
 * Stand-in for the host SDK's resource look-up: a resource id by type and name in the app's
 * package, or 0 when there is none.
 */
public class CPResourceUtil {
    private static int get(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return get(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return get(context, name, "drawable");
    }

    public static int getStringId(Context context, String name) {
        return get(context, name, "string");
    }
}
