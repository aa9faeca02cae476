/*
 * Loads native ads one request at a time. load queues each JSON request, and loadNextAd starts the
 * SDK loader only when no load is in flight. The loader's callback reports success or failure for
 * the request in progress, then starts the next queued one. currentRequest links each callback to
 * the JSON it answers, and loading keeps loads from overlapping.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;

import cn.norrovia.base.LogUtil;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.AdvLoadListener;
import cn.norrovia.base.adv.AdvLoader;
import cn.norrovia.base.adv.NativeAdvWrapper;
import cn.norrovia.launch.ULSplashActivity;
import cn.norrovia.module.sdk.nativead.NativeAdItem;
import cn.norrovia.module.sdk.nativead.NativeAdListener;
import cn.norrovia.module.sdk.nativead.NativeAdLoader;
import cn.norrovia.utils.ObjectQueue;

import com.eclipsesource.json.JsonObject;

import java.util.ArrayList;

public class HuaweiNativeAdLoader implements AdvLoader {
    private String adUnitId;
    private NativeAdLoader loader;
    private AdvLoadListener listener;
    private String slotId;

    public HuaweiNativeAdLoader(Activity activity, String slotId, String adUnitId, AdvLoadListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
        this.slotId = slotId;
        loader = new NativeAdLoader(activity, adUnitId, new NativeAdListener() {
            @Override
            public void onAdLoaded(ArrayList<NativeAdItem> arrayList) {
                NativeAdItem nativeAdItem;
                // Only the first item of a non-empty list is used; a null or empty list, or a null
                // first item, is reported as "no ad".
                if (arrayList != null && arrayList.size() > 0 && (nativeAdItem = arrayList.get(0)) != null) {
                    // The splash activity is preferred as host when it exists, otherwise the
                    // manager's current activity is used.
                    Activity act = ULSplashActivity.instance;
                    if (act == null) {
                        act = NorroViaManager.getActivity();
                    }
                    NativeAdvWrapper adv = new NativeAdvWrapper(
                            act, nativeAdItem);
                    listener.onLoaded(currentRequest.json, adv, slotId, adUnitId);
                } else {
                    listener.onFailed(currentRequest.json, slotId, adUnitId, "no ad");
                }
                // Finishing clears the busy flag and pulls the next queued request, on error as
                // well as on success.
                onRequestFinished();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                String err = "errorCode=" + errorCode + ";errorMsg=" + errorMsg;
                LogUtil.warn(TAG, "onError:" + err);
                listener.onFailed(currentRequest.json, slotId, adUnitId, err);
                onRequestFinished();
            }
        });
    }

    class AdRequest {
        private JsonObject json = null;

        AdRequest(JsonObject json) {
            this.json = json;
        }


    }

    private static final String TAG = "ULAdvHuaweiAttachesNativeFakeItem";
    private ObjectQueue adQueue = new ObjectQueue();
    private boolean loading = false;
    /**
     * Set when a load starts and read by both callbacks to report against the right JSON; it is
     * not cleared when the load completes.
     */
    private AdRequest currentRequest = null;

    private void loadNextAd() {
        // At most one load is in flight; further requests wait in the queue until
        // onRequestFinished runs.
        if (loading == true) return;
        AdRequest request = (AdRequest) adQueue.poll();
        if (request != null) {
            loading = true;
            currentRequest = request;
            Activity act = ULSplashActivity.instance;
            if (act == null) {
                act = NorroViaManager.getActivity();
            }
            loader.loadAd(act);
        }
    }

    private void onRequestFinished() {
        loading = false;
        loadNextAd();
    }

    @Override
    public void load(JsonObject json) {
        AdRequest req = new AdRequest(json);
        adQueue.offer(req);
        loadNextAd();
    }

    @Override
    public void release() {

    }
}
