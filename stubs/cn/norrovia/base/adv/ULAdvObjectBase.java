package cn.norrovia.base.adv;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import event.bus.core.EventBus;

/**
 * Stand-in for the host SDK's ad object: its key, readiness, load state and the request of the
 * show under way. Callback events go out on the event.bus.core bus.
 */
public abstract class ULAdvObjectBase implements ULAdvObjectInterface {
    protected boolean available;
    private final String id;
    private final String adType;
    private final String advKey;
    private String advModuleName;
    private boolean showing;
    private JsonObject showParam;
    private int loadState;

    public ULAdvObjectBase(String id, String adType, String advKey) {
        this.id = id;
        this.adType = adType;
        this.advKey = advKey;
    }

    public void setAdvModuleName(String name) {
        advModuleName = name;
    }

    public String getAdvKey() {
        return advKey;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean isShowing) {
        showing = isShowing;
    }

    public JsonObject getShowParam() {
        return showParam;
    }

    public void setShowParam(JsonObject param) {
        showParam = param;
    }

    /** 1: ready. */
    public void setLoadState(int state) {
        loadState = state;
    }

    /** The module pushes its readiness to each of its objects. */
    public void updateAvailable(boolean isReady) {
        setAvailable(isReady);
    }

    public void sendCallbackEvent(String eventName, String msg) {
        EventBus.getInstance().dispatchEvent(eventName, msg);
    }

    public void notifyShowFailed(JsonObject request, String msg) {
        ULAdvManager.reportShowFailed(advKey, msg, request);
    }

    protected abstract void loadAd();

    protected abstract void fetchAd();

    protected abstract void release();

    protected abstract void onStartLoad();

    public abstract String getAdParam(String key);

    public abstract void setAvailable(boolean isAvailable);

    public abstract JsonObject getResult(JsonObject event);

    public abstract void start();

    public abstract void onRefresh();

    public abstract String getTypeName();

    public abstract void onData(JsonValue param);

    public abstract String getAdExtra(String key);
}
