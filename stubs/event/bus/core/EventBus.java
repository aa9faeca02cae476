package event.bus.core;

import cn.norrovia.events.ULEventDispatcher;

/**
 * Stand-in for the event.bus.core bus: a bus of its own, dispatching as ULEventDispatcher does.
 */
public class EventBus {
    private static final EventBus instance = new EventBus();
    protected final ULEventDispatcher dispatcher = new ULEventDispatcher();

    public static EventBus getInstance() {
        return instance;
    }

    public void addListener(String type, int priority, EventData.EventListener listener) {
        dispatcher.addEventListener(type, priority, e -> listener.onEvent(new EventData(e)));
    }

    public void removeAllListeners() {
        dispatcher.removeAllListeners();
    }

    public boolean dispatchEvent(String type, Object data) {
        return dispatcher.dispatchEventWith(type, data);
    }
}
