package cn.norrovia.base;

import android.app.Activity;

import cn.norrovia.base.myinterface.ULINativeAdvItem;
import cn.norrovia.base.myinterface.ULINativeAdvItemCallback;
import cn.norrovia.base.myinterface.ULINativeAdvItemProvider;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Stand-in for the host SDK's native ad cache. For an ad group it picks a slot param from the
 * group's "|"-separated params by their weights, loads the request through the provider's item
 * for that param (one item per param), and hands the result to the request's callback. A
 * delivered item becomes the group's item in use until it is polled.
 */
public class ULNativeAdvItemCacher {
    public final Map<Object, String> nativeItemParamsMap = Collections.synchronizedMap(new IdentityHashMap<Object, String>());
    private final JsonObject groupParams;
    private final JsonObject groupProbabilities;
    private final ULINativeAdvItemProvider provider;
    private final Map<String, ULINativeAdvItem> items = new HashMap<>();
    private final Map<JsonObject, Pending> pending = new IdentityHashMap<>();
    private final Map<String, Object> usingItems = new HashMap<>();
    private Activity activity;

    private final ULINativeAdvItemCallback itemCallback = new ULINativeAdvItemCallback() {
        @Override
        public void onGetItemSuccessed(JsonObject request, Object item, String param) {
            nativeItemParamsMap.put(item, param);
            Pending done;
            synchronized (ULNativeAdvItemCacher.this) {
                done = pending.remove(request);
                usingItems.put(done.advGroupId, item);
            }
            done.callback.onGetAdItem(request, item);
        }

        @Override
        public void onGetItemFailed(JsonObject request, Object item, String param, String msg) {
            Pending done;
            synchronized (ULNativeAdvItemCacher.this) {
                done = pending.remove(request);
            }
            done.callback.onGetAdItemFailed(request, item, msg);
        }
    };

    public ULNativeAdvItemCacher(JsonObject baseAdvInfo, JsonObject groupParams, JsonObject groupProbabilities,
                                 ULINativeAdvItemProvider provider) {
        this.groupParams = groupParams;
        this.groupProbabilities = groupProbabilities;
        this.provider = provider;
    }

    public void setActivity(Activity current) {
        activity = current;
    }

    public void getAdvItem(String advGroupId, JsonObject request, CacheCallback callback) {
        String params = ULTool.GetJsonVal(groupParams, advGroupId, null);
        if (params == null) {
            callback.onGetAdItemFailed(request, null, "no native param for group " + advGroupId);
            return;
        }
        String param = ULTool.getProbabilityParamBySplit(params, ULTool.GetJsonVal(groupProbabilities, advGroupId, ""), "\\|");
        ULINativeAdvItem item;
        synchronized (this) {
            pending.put(request, new Pending(advGroupId, callback));
            item = items.get(param);
            if (item == null) {
                item = provider.getItem(activity, param, itemCallback);
                items.put(param, item);
            }
        }
        item.load(request);
    }

    /** The group's item in use, which is then no longer in use; null when there is none. */
    public synchronized Object pollUsingItem(String advGroupId) {
        return usingItems.remove(advGroupId);
    }

    /** A request whose item has not answered yet: its ad group and callback. */
    private static final class Pending {
        final String advGroupId;
        final CacheCallback callback;

        Pending(String advGroupId, CacheCallback callback) {
            this.advGroupId = advGroupId;
            this.callback = callback;
        }
    }

    public interface CacheCallback {
        void onGetAdItem(JsonObject request, Object item);

        void onGetAdItemFailed(JsonObject request, Object item, Object error);
    }
}
