package cn.norrovia.utils.timer.schedule;

import cn.norrovia.utils.timer.trigger.SimpleTrigger;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Stand-in for the host SDK's scheduler: each trigger runs its job once, at its time, on a timer
 * thread. A name has at most one trigger waiting; cancelling a name that has none does nothing.
 */
public class ScheduledManager {
    private static final ScheduledManager instance = new ScheduledManager();
    private final Timer timer = new Timer("ScheduledManager", true);
    private final Map<String, TimerTask> waiting = new HashMap<>();

    public static ScheduledManager getInstance() {
        return instance;
    }

    public synchronized void schedule(final SimpleTrigger trigger) {
        cancel(trigger.name);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                synchronized (ScheduledManager.this) {
                    waiting.remove(trigger.name, this);
                }
                trigger.job.execute(trigger);
            }
        };
        waiting.put(trigger.name, task);
        timer.schedule(task, trigger.fireTime);
    }

    public synchronized void cancel(String name) {
        TimerTask task = waiting.remove(name);
        if (task != null) {
            task.cancel();
        }
    }
}
