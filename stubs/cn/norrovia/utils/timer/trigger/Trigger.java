package cn.norrovia.utils.timer.trigger;

/**
 * Stand-in for the host SDK's timer trigger: something that fires a job.
 */
public interface Trigger {
}
