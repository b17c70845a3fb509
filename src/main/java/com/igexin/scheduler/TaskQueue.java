/*
 * Blocking delay queue: tasks sit in a priority queue ordered by the supplied comparator, and take
 * blocks until the head's executeTime has passed. Every access goes through one ReentrantLock, and
 * offer signals the condition when its task becomes the head, so a waiting take re-checks its
 * delay. Before a timed wait, take records the wake time and asks the scheduler for a wakeup alarm
 * at that moment.
 */
package com.igexin.scheduler;

import java.util.Comparator;
import java.util.Iterator;
import java.util.PriorityQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 按执行时间排序的任务队列，取出时等到队首任务到期
 */
public final class TaskQueue<T extends Task> {
    private final TaskScheduler scheduler;
    private final ReentrantLock lock = new ReentrantLock();
    private final Condition available = lock.newCondition();
    public final PriorityQueue<T> tasks;
    public final AtomicInteger sequenceCounter = new AtomicInteger(0);
    /**
     * 调度线程等待的到期时间，没有等待时为 -1
     */
    public final AtomicLong nextWakeTime = new AtomicLong(-1L);

    public TaskQueue(TaskScheduler scheduler, Comparator comparator) {
        this.scheduler = scheduler;
        this.tasks = new PriorityQueue<T>(11, comparator);
    }

    public final boolean offer(T task) {
        lock.lock();
        try {
            // Removing first makes re-offering a queued task re-sort it under its new executeTime
            // instead of adding a duplicate; PriorityQueue does not reorder an entry whose key
            // changed in place.
            tasks.remove(task);
            tasks.offer(task);
            // Only a new head can shorten the current wait, so other inserts don't wake the taker.
            if (tasks.peek() == task) {
                available.signalAll();
            }
            return true;
        } finally {
            lock.unlock();
        }
    }

    public final boolean remove(T task) {
        lock.lock();
        try {
            return tasks.remove(task);
        } finally {
            lock.unlock();
        }
    }

    public final T take() throws InterruptedException {
        lock.lockInterruptibly();
        try {
            while (true) {
                T head = tasks.peek();
                if (head == null) {
                    nextWakeTime.set(-1L);
                    // Empty queue: wait without a timeout until an offer signals.
                    available.await();
                    continue;
                }
                // Example: executeTime 5000 at now 4200 gives a delay of 800 ms; a delay of 0 or
                // less returns the head at once.
                long delay = head.executeTime - System.currentTimeMillis();
                if (delay <= 0L) {
                    nextWakeTime.set(-1L);
                    return tasks.poll();
                }
                nextWakeTime.set(head.executeTime);
                scheduler.setWakeupAlarm(head.executeTime);
                // The wait may end early on a signal or spuriously, so the loop re-reads the head
                // and recomputes the delay.
                available.await(delay, TimeUnit.MILLISECONDS);
            }
        } finally {
            lock.unlock();
        }
    }

    public final boolean contains(T task) {
        lock.lock();
        try {
            return tasks.contains(task);
        } finally {
            lock.unlock();
        }
    }

    public final boolean containsType(Class type) {
        lock.lock();
        try {
            for (T task : tasks) {
                if (type.isInstance(task)) {
                    return true;
                }
            }
            return false;
        } finally {
            lock.unlock();
        }
    }

    public final boolean removeByType(Class type) {
        lock.lock();
        try {
            boolean removed = false;
            Iterator<T> iterator = tasks.iterator();
            while (iterator.hasNext()) {
                if (type.isInstance(iterator.next())) {
                    iterator.remove();
                    removed = true;
                }
            }
            return removed;
        } finally {
            lock.unlock();
        }
    }
}
