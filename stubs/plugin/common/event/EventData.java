package plugin.common.event;

import cn.norrovia.events.ULEvent;

/**
 * Stand-in for the plugin.common event: the same as the event.bus.core one, with its own
 * listener type.
 */
public class EventData extends event.bus.core.EventData {

    EventData(ULEvent event) {
        super(event);
    }

    public interface EventListener {
        void onEvent(EventData eventData);
    }
}
