package plugin.common.event;

/**
 * Stand-in for the plugin.common bus: a bus of its own, dispatching as the event.bus.core one.
 */
public class EventBus extends event.bus.core.EventBus {
    private static final EventBus instance = new EventBus();

    public static EventBus getInstance() {
        return instance;
    }

    public void addListener(String type, int priority, EventData.EventListener listener) {
        dispatcher.addEventListener(type, priority, e -> listener.onEvent(new EventData(e)));
    }
}
