package event.bus.core;

import cn.norrovia.events.ULEvent;

/**
 * Stand-in for the event.bus.core event: its payload; consume() keeps it from later listeners.
 */
public class EventData {
    public final Object data;
    private final ULEvent event;

    protected EventData(ULEvent event) {
        this.event = event;
        this.data = event.data;
    }

    public void consume() {
        event.stopImmediatePropagation();
    }

    public interface EventListener {
        void onEvent(EventData eventData);
    }
}
