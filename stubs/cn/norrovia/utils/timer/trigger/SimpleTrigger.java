package cn.norrovia.utils.timer.trigger;

import cn.norrovia.utils.timer.schedule.Job;

import java.util.Date;

/**
 * Stand-in for the host SDK's one-shot trigger: its name, when it fires and the job it runs.
 */
public class SimpleTrigger implements Trigger {
    public final String name;
    public final Date fireTime;
    public final Job job;

    public SimpleTrigger(String name, Date fireTime, Job job) {
        this.name = name;
        this.fireTime = fireTime;
        this.job = job;
    }
}
