package cn.norrovia.events;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host SDK's event dispatcher. Listeners are kept per event name and called in
 * priority order, higher first and equal ones in the order they were added; a listener that stops
 * the event keeps it from the later ones.
 */
public class ULEventDispatcher {
    private static final ULEventDispatcher instance = new ULEventDispatcher();

    public final Map<String, List<ULEvent.EventCallBack>> eventsMap = new HashMap<>();
    private final Map<ULEvent.EventCallBack, Integer> priorities = new IdentityHashMap<>();

    public static ULEventDispatcher getInstance() {
        return instance;
    }

    public synchronized void addEventListener(String type, int priority, ULEvent.EventCallBack callBack) {
        List<ULEvent.EventCallBack> list = eventsMap.computeIfAbsent(type, k -> new ArrayList<>());
        int i = 0;
        while (i < list.size() && priorities.get(list.get(i)) >= priority) {
            i++;
        }
        list.add(i, callBack);
        priorities.put(callBack, priority);
    }

    /** A new host session starts with no listeners. */
    public synchronized void removeAllListeners() {
        eventsMap.clear();
        priorities.clear();
    }

    /** Returns false when no listener is registered for the name. */
    public boolean dispatchEventWith(String type, Object data) {
        List<ULEvent.EventCallBack> list;
        synchronized (this) {
            list = eventsMap.get(type);
            if (list == null || list.isEmpty()) {
                return false;
            }
            list = new ArrayList<>(list);
        }
        ULEvent event = new ULEvent(type, data);
        for (ULEvent.EventCallBack callBack : list) {
            callBack.callEvent(event);
            if (event.stopped) {
                break;
            }
        }
        return true;
    }
}
