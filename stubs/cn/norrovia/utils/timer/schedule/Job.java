package cn.norrovia.utils.timer.schedule;

import cn.norrovia.utils.timer.trigger.Trigger;

/**
 * Stand-in for the host SDK's scheduled job; it runs on the timer's thread.
 */
public interface Job {
    void execute(Trigger trigger);
}
