/*
 * Immutable record of a screen opened from a push. It pairs a boxed Long id, which may be null,
 * with the id of the originating task.
 */
package com.igexin.push.core.activity;

/**
 * 由推送打开的界面
 */
public final class ActivityEntry {
    private final Long id;
    private final String taskId;

    public ActivityEntry(Long id, String taskId) {
        this.id = id;
        this.taskId = taskId;
    }

    public final Long getId() {
        return id;
    }

    public final String getTaskId() {
        return taskId;
    }
}
