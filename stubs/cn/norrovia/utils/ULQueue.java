package cn.norrovia.utils;

import java.util.LinkedList;

/**
 * Stand-in for the host SDK's queue: first in, first out; deQueue gives null when it is empty.
 */
public class ULQueue {
    private final LinkedList<Object> items = new LinkedList<>();

    public synchronized void enQueue(Object item) {
        items.addLast(item);
    }

    public synchronized Object deQueue() {
        return items.pollFirst();
    }
}
