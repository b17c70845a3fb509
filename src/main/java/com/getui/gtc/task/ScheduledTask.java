package com.getui.gtc.task;

/** A task that {@link TaskScheduler} queues. */
public interface ScheduledTask extends Runnable {
}
