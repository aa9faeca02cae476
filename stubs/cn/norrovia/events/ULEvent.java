package cn.norrovia.events;

/**
 * Stand-in for the host SDK's event: the payload of one dispatch, which a listener may stop.
 */
public class ULEvent {
    public final String type;
    public Object data;
    boolean stopped;

    public ULEvent(String type, Object data) {
        this.type = type;
        this.data = data;
    }

    /** The listeners after this one do not get this dispatch. */
    public void stopImmediatePropagation() {
        stopped = true;
    }

    public interface EventCallBack {
        void callEvent(ULEvent event);
    }
}
