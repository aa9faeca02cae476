package cn.norrovia.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.widget.Toast;

import cn.norrovia.base.ULConfig;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.Random;

/**
 * Stand-in for the host SDK's tools: config and JSON reads that fall back to a default, the
 * weighted pick of a slot id, toasts and dialogs. There is no online config ("cop") server here,
 * so the getCopOrConfig reads take the local config.
 */
public class ULTool {
    private static final Random random = new Random();

    public static JsonObject getConfigJson() {
        return ULConfig.getConfigJsonObject();
    }

    public static String getConfigString(String key, String defValue) {
        return GetJsonVal(getConfigJson(), key, defValue);
    }

    public static int getConfigInt(String key, int defValue) {
        JsonValue value = getConfigJson().get(key);
        return value != null && value.isNumber() ? value.asInt() : defValue;
    }

    public static String getCopOrConfigString(String key, String defValue) {
        return getConfigString(key, defValue);
    }

    public static JsonObject getCopOrConfigObject(String key, JsonObject defValue) {
        return GetJsonValObject(getConfigJson(), key, defValue);
    }

    /** A string is read as it is, any other value as its JSON text. */
    public static String GetJsonVal(JsonObject object, String key, String defValue) {
        JsonValue value = object == null ? null : object.get(key);
        if (value == null || value.isNull()) {
            return defValue;
        }
        return value.isString() ? value.asString() : value.toString();
    }

    public static String getJsonString(JsonObject object, String key, String defValue) {
        return GetJsonVal(object, key, defValue);
    }

    public static String getString(JsonObject object, String key, String defValue) {
        return GetJsonVal(object, key, defValue);
    }

    public static boolean GetJsonValBoolean(JsonObject object, String key, boolean defValue) {
        JsonValue value = object == null ? null : object.get(key);
        return value != null && value.isBoolean() ? value.asBoolean() : defValue;
    }

    public static boolean getBoolean(JsonObject object, String key, boolean defValue) {
        return GetJsonValBoolean(object, key, defValue);
    }

    public static JsonObject GetJsonValObject(JsonObject object, String key, JsonObject defValue) {
        return toJsonObject(object == null ? null : object.get(key), defValue);
    }

    public static JsonObject getJsonObject(JsonObject object, String key, JsonObject defValue) {
        return GetJsonValObject(object, key, defValue);
    }

    public static JsonObject toJsonObject(JsonValue value, JsonObject defValue) {
        return value != null && value.isObject() ? value.asObject() : defValue;
    }

    /**
     * A new object with the members of first, and those of second that first lacks; with
     * overwrite, second's members replace first's.
     */
    public static JsonObject mergeJson(JsonObject first, JsonObject second, boolean overwrite) {
        JsonObject merged = new JsonObject(first);
        if (second != null) {
            for (JsonObject.Member member : second) {
                if (overwrite || merged.get(member.getName()) == null) {
                    merged.set(member.getName(), member.getValue());
                }
            }
        }
        return merged;
    }

    /**
     * Picks one of the split ids, each as likely as its weight at the same place in weights.
     * A missing or unreadable weight counts as 0; with no positive weight every id is as likely.
     */
    public static String getProbabilityParamBySplit(String ids, String weights, String regex) {
        String[] idArray = ids.split(regex);
        String[] weightArray = weights.split(regex);
        int[] weight = new int[idArray.length];
        int total = 0;
        for (int i = 0; i < idArray.length; i++) {
            try {
                weight[i] = Math.max(0, Integer.parseInt(weightArray[i].trim()));
            } catch (RuntimeException e) {
                weight[i] = 0;
            }
            total += weight[i];
        }
        if (total == 0) {
            return idArray[random.nextInt(idArray.length)];
        }
        int pick = random.nextInt(total);
        int i = 0;
        while (pick >= weight[i]) {
            pick -= weight[i++];
        }
        return idArray[i];
    }

    public static String[] getStrArray(String... items) {
        return items;
    }

    public static boolean isLandscape(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** text1 and listener1 make the negative button, text2 and listener2 the positive one. */
    public static void showConfirmDialog(Activity activity, String title, String msg, String text1, String text2,
                                         DialogInterface.OnClickListener listener1, DialogInterface.OnClickListener listener2) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(msg).setCancelable(false)
                .setNegativeButton(text1, listener1).setPositiveButton(text2, listener2).show();
    }
}
