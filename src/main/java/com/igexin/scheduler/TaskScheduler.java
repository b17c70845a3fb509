/*
 * Orders tasks in a TaskQueue by execute time, then sequence, then creation time, and runs them on
 * one Dispatcher thread. Async tasks go to a TaskPool of worker threads, where tasks sharing a
 * nonzero groupId run one after another on the same worker. Failed tasks and incoming events wait
 * in a TaskBuffer until drainQueue hands them, under the lock, to handlers registered in
 * tasksById. The scheduler is also a broadcast receiver that sets wakeup and heartbeat alarms and
 * reacts to their broadcasts. initialize must run before the alarms can fire, and send refuses
 * packets until setStrategy has installed a codec.
 */
package com.igexin.scheduler;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;
import android.os.Process;
import android.util.Log;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.b.a.log.PushLog;
import com.igexin.base.core.net.BaseTask;
import com.igexin.b.a.socket.ConnectManager;
import com.igexin.base.core.scheduler.api.Schedulable;
import com.igexin.base.core.scheduler.api.TaskHandler;
import com.igexin.base.core.scheduler.api.TaskListener;
import com.igexin.base.core.scheduler.api.TaskObserver;
import com.igexin.base.core.task.PacketCodec;
import com.igexin.base.runtime.net.channel.socket.SocketTask;
import com.igexin.push.channel.ResponseCallback;
import com.igexin.push.core.event.ControlMessage;
import com.igexin.push.core.event.DataMessage;
import com.igexin.push.dispatch.convert.PacketConverter;
import com.igexin.push.message.AckPacket;
import com.igexin.push.message.BasePacket;
import com.igexin.push.message.ResponsePacket;
import com.igexin.push.core.message.SystemPacket;
import com.igexin.push.check.DeviceUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 任务带优先级执行器
 */
public class TaskScheduler extends BroadcastReceiver implements Comparator {
    public static final String TAG_PREFIX = "";
    public static final String TAG_SUFFIX = "";
    public static final String ALARM_ACTION_BASE = "";
    public static final String HEARTBEAT_ACTION = "";

    public static final String TAG = TaskScheduler.class.getName();

    /**
     * 闹钟时间无效时的默认延迟
     */
    public static final long DEFAULT_ALARM_DELAY = TimeUnit.SECONDS.toMillis(2L);

    /**
     * 等待回复的闹钟在超时之后再多等的时间
     */
    public static final long WAKE_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(2L);

    public String heartbeatAction;
    public volatile long lastAlarmTime;
    /**
     * Gates setWakeupAlarm. It becomes true in initialize and on one received action, and false on
     * another; in restricted mode it stays false.
     */
    public volatile boolean alarmEnabled;
    public PowerManager powerManager;
    public AlarmManager alarmManager;
    public Intent wakeupIntent;
    public PendingIntent wakeupPendingIntent;
    public Intent heartbeatIntent;
    public PendingIntent heartbeatPendingIntent;

    public boolean initialized = false;
    /**
     * Guards tasksById. drainQueue holds it while handlers run, and addHandlerIfAbsent only tries
     * to take it.
     */
    public final ReentrantLock lock = new ReentrantLock();
    /**
     * Handlers keyed by their id. An event with target id 0 is offered to them in map order until
     * one accepts it.
     */
    public final HashMap<Long, TaskHandler> tasksById = new HashMap<Long, TaskHandler>(7);
    /**
     * Receives this scheduler both as its comparator and as its second argument, so compare below
     * sets the run order.
     */
    public final TaskQueue<Task> taskQueue;
    public final Dispatcher dispatcher;
    /**
     * Holds failed tasks and events until drainQueue dispatches them on the thread that calls it.
     */
    public final TaskBuffer taskBuffer;
    /**
     * Null until setStrategy. While it is null, send returns null and restart passes null to the
     * connection manager.
     */
    private PacketCodec strategy;

    /**
     * 优先级最小值
     */
    public static final byte PRIORITY_MIN = ((byte) -128);

    /**
     * 优先级-小
     */
    public static final byte PRIORITY_LOW = (byte) (-1);

    /**
     * 优先级-缺省
     */
    public static final byte PRIORITY_NORMAL = (byte) (0);

    /**
     * 优先级-大
     */
    public static final byte PRIORITY_HIGH = (byte) (1);

    /**
     * 优先级-紧急
     */
    public static final byte PRIORITY_URGENT = (byte) (2);

    /**
     * 优先级最大值
     */
    public static final byte PRIORITY_MAX = (byte) (7);


    public TaskScheduler() {
        // All three members are final and built before the static Task.scheduler link is set. Task
        // code then reaches whichever scheduler was constructed last.
        taskQueue = new TaskQueue<Task>(this, this);
        taskBuffer = new TaskBuffer();
        dispatcher = new Dispatcher();
        Task.scheduler = this;
    }

    public static TaskScheduler getInstance() {
        // Holder is initialized on the first call, and JVM class initialization runs the
        // constructor exactly once.
        return Holder.INSTANCE;
    }

    private static final class Holder {
        private static final TaskScheduler INSTANCE = new TaskScheduler();
    }

    /**
     * Same ordering as compare: an earlier executeTime comes first. At equal times the higher
     * sequence wins, so with sequences 3 and 5 the task with 5 runs first. Then the older
     * createTime comes first, and last the hashCode difference.
     */
    private static int compareTasks(Task s1, Task s2) {
        if (s1.executeTime < s2.executeTime) {
            return -1;
        }
        if (s1.executeTime > s2.executeTime) {
            return 1;
        }
        int seq1 = s1.sequence;
        int seq2 = s2.sequence;
        if (seq1 > seq2) {
            return -1;
        }
        if (seq1 < seq2) {
            return 1;
        }
        if (s1.createTime < s2.createTime) {
            return -1;
        }
        if (s1.createTime > s2.createTime) {
            return 1;
        }
        return s1.hashCode() - s2.hashCode();
    }

    private void cancelWakeup() {
        try {
            // Local copy so that the null check and the cancel use the same reference. Failures,
            // including a null alarmManager before initialize, are swallowed.
            PendingIntent pendingIntent = this.wakeupPendingIntent;
            if (pendingIntent != null) {
                alarmManager.cancel(pendingIntent);
            }
        } catch (Throwable e) {
        }
    }

    private void setWaitTimeout(int timeout, TimeUnit unit) {
        // Stores the timeout in milliseconds, e.g. (3, SECONDS) becomes 3000.
        dispatcher.waitTimeout = TimeUnit.MILLISECONDS.convert(timeout, unit);
    }

    public final void initialize(Context context) {
        // Repeated calls do nothing once initialized is true.
        if (!initialized) {
            // The dispatcher starts before the restricted-mode check, so queued tasks still run
            // when no alarms or receivers are set up.
            dispatcher.start();
            if (!DeviceUtils.isRestrictedMode()) {
                powerManager = (PowerManager) context.getSystemService(StringCodec.decode("").intern());
                alarmEnabled = true;
                alarmManager = (AlarmManager) context.getSystemService(StringCodec.decode("").intern());
                String wakeupAction = StringCodec.decode("").intern();
                // The wakeup filter, the next filter and the heartbeat filter are suffixed with
                // the package name. The two plain filters are not.
                registerReceiver(context,
                        new IntentFilter(new StringBuilder(wakeupAction).append(context.getPackageName()).toString()));
                registerReceiver(context,
                        new IntentFilter(new StringBuilder(StringCodec.decode("").intern())
                                .append(context.getPackageName()).toString()));
                registerReceiver(context, new IntentFilter(StringCodec.decode("").intern()));
                registerReceiver(context, new IntentFilter(StringCodec.decode("").intern()));
                heartbeatAction = new StringBuilder(StringCodec.decode("").intern())
                        .append(context.getPackageName()).toString();
                registerReceiver(context, new IntentFilter(heartbeatAction));
                wakeupIntent = new Intent(new StringBuilder(wakeupAction).append(context.getPackageName()).toString());
                // Distinct request codes (hashCode and hashCode + 2) keep the two PendingIntents
                // apart. FLAG_IMMUTABLE is required for apps targeting Android 12 and later.
                wakeupPendingIntent = PendingIntent.getBroadcast(context, hashCode(), wakeupIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                hashCode();
                heartbeatIntent = new Intent(heartbeatAction);
                heartbeatPendingIntent = PendingIntent.getBroadcast(context, hashCode() + 2, heartbeatIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                hashCode();
            }
            try {
                // Only a scheduling hint. initialized is set afterwards in every case.
                Thread.yield();
            } catch (Throwable e) {
            }
            initialized = true;
        }
    }

    private void registerReceiver(Context context, IntentFilter filter) {
        // From API 33 the receiver is registered as not exported, so other apps cannot deliver
        // these actions to it. Older versions use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
    }

    /**
     * 将事件交给处理器；负值类型的事件本身是任务，处理后需结束
     */
    private static boolean dispatchTo(Schedulable event, TaskHandler handler) {
        // Priority decides the path. Values from MIN_VALUE + 1 to -1 mean the event is itself a
        // Task. Values from 0 to MAX_VALUE - 1 are plain events. The two extreme values reach no
        // handler.
        int priority = event.getPriority();
        boolean handled = false;
        if (priority > Integer.MIN_VALUE && priority < 0) {
            Task task = (Task) event;
            // A failed task is not offered to the handler. handled stays false, so drainQueue's
            // finally block completes it instead.
            if (!task.failed) {
                handled = handler.handle(event);
            }
            if (handled) {
                // The task is completed only after a handler accepted it. For example, a task with
                // priority -1 that is handled returns true and ends here.
                task.complete();
            }
            return handled;
        }
        if (priority >= 0 && priority < Integer.MAX_VALUE) {
            return handler.handle(event);
        }
        return false;
    }

    private boolean contains(Task task) {
        TaskQueue<Task> queue = this.taskQueue;
        return queue != null && queue.contains(task);
    }

    private boolean schedule(Task task, boolean sequenced, int type, long delay, byte priority, Object attachment,
            TaskListener listener, int observerMode, TaskObserver observer) {
        task.type = type;
        task.setPriority(priority);
        task.attachment = attachment;
        task.listener = listener;
        task.setDelay(delay, TimeUnit.MILLISECONDS);
        task.setObserver(observerMode, observer);
        return enqueue(task, sequenced);
    }

    private boolean containsType(Class type) {
        TaskQueue<Task> queue = this.taskQueue;
        return queue != null && queue.containsType(type);
    }

    private boolean clearTasks() {
        TaskQueue<Task> queue = this.taskQueue;
        if (queue != null) {
            // Empties the backing collection directly. It returns true whenever the queue exists,
            // even if the queue was already empty.
            queue.tasks.clear();
            return true;
        }
        return false;
    }

    /**
     * Does nothing while alarmEnabled is false. It logs the requested time before correcting it,
     * so a negative time is logged as given.
     */
    @TargetApi(19)
    public final void setWakeupAlarm(long triggerAt) {
        if (alarmEnabled) {
            String prefix = StringCodec.decode("").intern();
            StringBuilder builder = new StringBuilder(prefix);
            Locale locale = Locale.getDefault();
            String pattern = StringCodec.decode("").intern();
            PushLog.log(builder.append(new SimpleDateFormat(pattern, locale).format(new Date(triggerAt))).toString());
            if (triggerAt < 0L) {
                // A negative time becomes now plus 2000 ms. For example, -1 at now = 1,000,000
                // becomes 1,002,000.
                triggerAt = System.currentTimeMillis() + DEFAULT_ALARM_DELAY;
            }
            try {
                PendingIntent pendingIntent = this.wakeupPendingIntent;
                if (pendingIntent != null) {
                    try {
                        // setExact can throw on some devices or policies. The fallback uses the
                        // inexact set, which the system may defer.
                        alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
                    } catch (Throwable e) {
                        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, this.wakeupPendingIntent);
                    }
                }
            } catch (Throwable e) {
                PushLog.log(StringCodec.decode("").intern() + e.toString());
            }
        }
    }

    /**
     * Returns false both when the id is already registered and when the lock is busy (tryLock does
     * not wait). Callers cannot tell which case occurred.
     */
    public final boolean addHandlerIfAbsent(TaskHandler handler) {
        ReentrantLock lock = this.lock;
        if (!lock.tryLock()) {
            return false;
        }

        boolean added = false;
        try {
            if (!tasksById.containsKey(Long.valueOf(handler.getId()))) {
                tasksById.put(Long.valueOf(handler.getId()), handler);
                added = true;
            }
        } catch (Throwable r) {
            PushLog.log(StringCodec.decode("").intern() + r.toString());
        } finally {
            lock.unlock();
        }

        return added;
    }

    public final boolean enqueue(Task task, boolean sequenced) {
        // Finished or cancelled tasks are rejected and return false without touching the queue.
        boolean finished = task.finished;
        int sequence = 0;
        if (!finished && !task.cancelled) {
            TaskQueue<Task> queue = this.taskQueue;
            // 系统包任务排在同一时间的最前面
            if (task instanceof BaseTask && ((BaseTask) task).packet instanceof SystemPacket) {
                // A sequenced system-packet task gets MAX_VALUE and sorts ahead of every other
                // task with the same executeTime. Unsequenced tasks keep sequence 0.
                if (sequenced) {
                    sequence = Integer.MAX_VALUE;
                }
            } else if (sequenced) {
                // Later sequenced tasks get higher numbers and, by compare, run before earlier
                // ones at equal executeTime. Sequences 4 then 5 run 5 first.
                sequence = queue.sequenceCounter.incrementAndGet();
            }
            task.sequence = sequence;
            return queue.offer(task);
        }
        return false;
    }

    public final boolean submit(Task task, boolean runNow, boolean sequenced) {
        boolean stopped = task.stopped;
        if (stopped) {
            return false;
        }
        // Only runNow without sequencing runs synchronously on the caller's thread. Any other
        // combination goes through the dispatcher's queue.
        if (runNow && !sequenced) {
            task.prepare();
            try {
                task.onStart();
                task.execute();
            } catch (Exception e) {
                // On failure the error is recorded and the task goes to handleTask for the
                // handlers. The dispatcher is then interrupted so it drains the buffer.
                task.failed = true;
                task.error = e;
                task.onError();
                task.release();
                handleTask(task);
                cancelHeartbeat();
                return false;
            } finally {
                // Runs on both paths, but completes only a task that did not fail, because a
                // failed task is completed by drainQueue.
                if (!task.failed) {
                    task.complete();
                }
            }
            return true;
        }
        // sequenced counts only when runNow is also true. For example, (runNow=false,
        // sequenced=true) enqueues with sequence 0.
        return enqueue(task, sequenced && runNow);
    }

    public final boolean enqueue(Task task, boolean runNow, boolean sequenced) {
        // Same behavior as submit; execute and addTask below are further aliases.
        return submit(task, runNow, sequenced);
    }

    public final boolean execute(Task task, boolean runNow, boolean sequenced) {
        return submit(task, runNow, sequenced);
    }

    public final boolean addTask(Task task, boolean runNow, boolean sequenced) {
        return submit(task, runNow, sequenced);
    }

    public final boolean handleTask(Object ack) {
        // Null returns false. A non-Schedulable argument throws ClassCastException after logging
        // its class name.
        if (ack == null) {
            return false;
        }
        ack.hashCode();
        try {
            if (ack instanceof ResponsePacket) {
                ack.hashCode();
            }
        } catch (Exception e) {
        }

        ack.hashCode();
        PushLog.log(StringCodec.decode("").intern() + ack.getClass().getName()
                + StringCodec.decode("").intern() + ack.hashCode());
        if (!(ack instanceof Schedulable)) {
            throw new ClassCastException(StringCodec.decode("").intern());
        }
        Schedulable task = (Schedulable) ack;
        // A discarded event is dropped. Any other event has its consumed flag reset, and
        // drainQueue sets it again when dispatching.
        if (task.isDiscarded()) {
            return false;
        }
        task.setConsumed(false);

        // Control and data messages block the buffer before being added. drainQueue unblocks it
        // after it has dispatched an AckPacket.
        if (ack instanceof ControlMessage || ack instanceof DataMessage) {
            taskBuffer.block();
            PushLog.log(StringCodec.decode("").intern(), new Object[0]);
        }
        // Only buffers the event and returns true. Handlers see it on the next drainQueue.
        taskBuffer.add(task);
        return true;
    }

    /**
     * Unlike setWakeupAlarm there is no alarmEnabled check, only the restricted-mode check. That
     * check returns before anything is logged.
     */
    @TargetApi(19)
    public final void setHeartbeatAlarm(long triggerAt) {
        if (DeviceUtils.isRestrictedMode()) {
            return;
        }
        String prefix = StringCodec.decode("").intern();
        StringBuilder builder = new StringBuilder(prefix);
        Locale locale = Locale.getDefault();
        String pattern = StringCodec.decode("").intern();
        PushLog.log(builder.append(new SimpleDateFormat(pattern, locale).format(new Date(triggerAt))).toString());
        if (triggerAt < 0L) {
            // Same correction as the wakeup alarm: negative times become now + 2000 ms.
            triggerAt = System.currentTimeMillis() + DEFAULT_ALARM_DELAY;
        }
        try {
            // Failures are swallowed, including a null alarmManager or PendingIntent before
            // initialize.
            try {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAt, heartbeatPendingIntent);
            } catch (Exception e) {
                alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, heartbeatPendingIntent);
            }
        } catch (Throwable e) {
        }
    }

    public final void cancelHeartbeatAlarm() {
        try {
            PendingIntent pendingIntent = this.heartbeatPendingIntent;
            if (pendingIntent != null) {
                alarmManager.cancel(pendingIntent);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 中断调度线程，使其重新取任务
     */
    public final void cancelHeartbeat() {
        Thread thread = this.dispatcher;
        // The interrupt makes queue.take in Dispatcher.run throw, so the loop drains the buffer
        // and then waits again. An interrupt already pending is not repeated.
        if (thread != null && !thread.isInterrupted()) {
            this.dispatcher.interrupt();
        }
    }

    /**
     * 把缓冲的事件分发给已注册的处理器
     */
    public final void drainQueue() {
        // Keeps polling until the buffer is empty. A null poll ends the drain early.
        while (!taskBuffer.isEmpty()) {
            Schedulable event = taskBuffer.poll();
            if (event == null) {
                return;
            }
            // Marked consumed before any handler sees it.
            event.setConsumed(true);
            ReentrantLock lock = this.lock;
            // The lock is held for the whole dispatch, so handlers run under it and
            // addHandlerIfAbsent fails meanwhile.
            lock.lock();
            boolean handled = false;
            try {
                if (!tasksById.isEmpty()) {
                    long targetId = event.getTargetId();
                    // Target id 0 goes to each handler in HashMap order until one accepts. Any
                    // other id goes only to the matching handler, if it is registered.
                    if (targetId == 0L) {
                        Iterator<TaskHandler> iterator = tasksById.values().iterator();
                        while (iterator.hasNext()) {
                            handled = dispatchTo(event, iterator.next());
                            if (handled) {
                                break;
                            }
                        }
                    } else {
                        TaskHandler handler = tasksById.get(targetId);
                        if (handler != null) {
                            handled = dispatchTo(event, handler);
                        }
                    }
                }
            } catch (Throwable e) {
                PushLog.log(StringCodec.decode("").intern() + e.toString());
            } finally {
                // A task-type event that no handler accepted, or whose dispatch threw, is still
                // completed here so its completion is not lost.
                if (!handled) {
                    int priority = event.getPriority();
                    if (priority > Integer.MIN_VALUE && priority < 0) {
                        ((Task) event).complete();
                    }
                }
                lock.unlock();
            }
            // Runs after dispatch whether or not a handler accepted the ack, releasing the block
            // set by handleTask.
            if (event instanceof AckPacket) {
                taskBuffer.unblock();
                PushLog.log(StringCodec.decode("").intern(), new Object[0]);
            }
        }
    }

    /**
     * 安装连接的编解码器
     */
    public final void setStrategy(PacketCodec strategy) {
        this.strategy = strategy;
    }

    /**
     * 让连接使用当前编解码器并建立连接
     */
    public final void restart() {
        ConnectManager connectManager = ConnectManager.getInstance();
        // Passes the current strategy, which is null until setStrategy has run.
        connectManager.setListener(strategy);
        connectManager.sendPing();
    }

    public final Task send(String address, String channelId, BasePacket packet) {
        // No timeout and no response callback.
        return send(address, channelId, packet, 0, null);
    }

    /**
     * 把数据包放进发送任务排队；没有编解码器时拒绝，返回 null
     */
    public final Task send(String address, String channelId, BasePacket packet, int timeout, ResponseCallback callback) {
        // Checked before a task is built, so nothing is queued without a codec.
        if (strategy == null) {
            return null;
        }
        // channelId is given to the packet converter; the second converter argument is left null.
        SocketTask task = new SocketTask(address, new PacketConverter(channelId, null));
        task.packet = packet;
        task.timeout = timeout;
        task.timeoutCallback = callback;
        // Always sequenced: it gets a counter sequence, or MAX_VALUE for a system packet. It
        // returns null if the queue rejects it.
        return enqueue(task, true) ? task : null;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The action checks are exclusive, and the first match wins.
        if (StringCodec.decode("").intern().equals(action)) {
            alarmEnabled = true;
            PushLog.log(StringCodec.decode("").intern(), new Object[0]);
            // Re-arms the wakeup alarm for the queue's next wake time, but only when that time is
            // positive.
            if (this.taskQueue.nextWakeTime.get() > 0L) {
                setWakeupAlarm(this.taskQueue.nextWakeTime.get());
            }
        } else {
            String otherAction = intent.getAction();
            if (StringCodec.decode("").intern().equals(otherAction)) {
                alarmEnabled = false;
                PushLog.log(StringCodec.decode("").intern(), new Object[0]);
                return;
            }
            // Actions starting with either prefix wake the dispatcher so it drains buffered
            // events. These actions are not checked against the heartbeat action.
            if (intent.getAction().startsWith(StringCodec.decode("").intern())
                    || intent.getAction().startsWith(StringCodec.decode("").intern())) {
                Calendar.getInstance().getTime().toLocaleString();
                PushLog.log(StringCodec.decode("").intern() + alarmEnabled);
                cancelHeartbeat();
                return;
            }
            // The heartbeat broadcast hands its action to the connection manager. Its exceptions
            // are swallowed so the receiver returns normally.
            if (heartbeatAction.equals(intent.getAction())) {
                Calendar calendar = Calendar.getInstance();
                Log.i(TAG, StringCodec.decode("").intern() + calendar.getTime().toLocaleString());
                PushLog.log(StringCodec.decode("").intern(), new Object[0]);
                try {
                    PushLog.log(StringCodec.decode("").intern());
                    ConnectManager.getInstance().processTasks(intent.getAction());
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 调度线程：按顺序取任务，异步任务交给线程池，其余在本线程执行
     */
    public final class Dispatcher extends Thread {

        /**
         * Not read by run.
         */
        public long lastTaskTime;
        /**
         * Volatile, so a false written by another thread ends the loop on its next check.
         */
        public volatile boolean running;
        /**
         * Created on the first async task and reused for every later one.
         */
        public TaskPool localPool;
        /**
         * Set by setWaitTimeout.
         */
        public long waitTimeout;

        public Dispatcher() {
            running = true;

            setName(StringCodec.decode("").intern());
        }

        private void noOp() {
        }

        @Override
        public final void run() {
            // -2 is Android's foreground thread priority, a little above the default of 0.
            Process.setThreadPriority(-2);
            TaskQueue<Task> queue = taskQueue;
            Task task = null;
            // State flag: true means take a task from the queue; false means task holds one still
            // to run.
            boolean takeNext = true;

            while (running) {

                if (!takeNext) {
                    try {
                        task.prepare();
                        task.hashCode();
                        // Async tasks go to the pool. A grouped task first joins a live worker for
                        // its group, checked under the pool lock. Otherwise the pool follows the
                        // rules in TaskPool.dispatch.
                        if (task.isAsync()) {
                            if (localPool == null) {
                                localPool = new TaskPool();
                            }
                            TaskPool pool = localPool;
                            boolean queued = false;
                            if (task.groupId != 0) {
                                ReentrantLock poolLock = pool.lock;
                                poolLock.lock();

                                try {
                                    TaskPool.PoolWorker worker = pool.workers.get(task.groupId);
                                    if (worker != null) {
                                        worker.queue.offer(task);
                                        queued = true;
                                    }
                                } finally {
                                    poolLock.unlock();
                                }
                            }

                            if (!queued) {
                                int workerCount = pool.workerCount;
                                int maxWorkers = pool.maxWorkers;

                                // maxWorkers is 0, so tryStartWorker never starts a thread. The
                                // SynchronousQueue offer succeeds only if a worker is idle in
                                // takeTask. For the first async task neither holds, so
                                // forceStartWorker starts a thread carrying the task.
                                if (workerCount >= maxWorkers || !pool.tryStartWorker(task)) {
                                    if (!pool.queue.offer(task)) {
                                        pool.forceStartWorker(task);
                                    } else {
                                        workerCount = pool.workerCount;
                                        if (workerCount == 0) {
                                            pool.startWorkerIfNeeded();
                                        }
                                    }
                                }
                            }

                            task = null;
                            takeNext = true;
                            continue;
                        }

                        // A repeating task with executeTime 0 is logged and skipped. It is neither
                        // run nor re-queued.
                        if (task.repeating && task.executeTime == 0L) {
                            PushLog.log(StringCodec.decode("").intern() + task + StringCodec.decode("").intern());
                            takeNext = true;
                            continue;
                        }
                    } catch (Exception e) {
                        // Any exception during prepare or pool hand-off drops the task after
                        // logging it.
                        PushLog.log(StringCodec.decode("").intern() + e.toString());
                        takeNext = true;
                        continue;
                    }

                    try {
                        task.onStart();
                        task.execute();
                    } catch (Exception e) {
                        PushLog.log(StringCodec.decode("").intern() + e.toString());
                        // A failed task goes straight into the buffer. Unlike handleTask, this
                        // neither resets its consumed flag nor blocks the buffer.
                        task.failed = true;
                        task.error = e;
                        task.release();
                        task.onError();
                        TaskScheduler.this.taskBuffer.add(task);
                    } finally {
                        // Drains after every synchronous task, so handlers see a failure before
                        // the next task starts.
                        TaskScheduler.this.drainQueue();
                        if (!task.failed) {
                            task.complete();
                        }

                        // 未结束的任务重新入队
                        if (!task.cancelled && !task.finished) {
                            task.sequence = 0;
                            queue.offer(task);
                        }

                    }

                    task = null;
                    takeNext = true;
                }

                try {
                    task = queue.take();
                } catch (Exception e) {
                    // interrupted: drain the buffer instead of taking the last task again
                    task = null;
                }
                if (task != null) {
                    // Cancelled or stopped tasks are dropped here, and the loop takes again.
                    if (task.cancelled || task.stopped) {
                        task = null;
                    } else {
                        takeNext = false;
                    }
                    continue;
                }
                // Reached after an interrupt or a null take, so buffered events are dispatched
                // between tasks.
                TaskScheduler.this.drainQueue();
            }

            // Runs once running is false; the remaining queued tasks are discarded.
            queue.tasks.clear();
        }
    }

    /**
     * 异步任务线程池，同一分组的任务由同一工作线程顺序执行
     */
    public final class TaskPool {
        /**
         * Has no capacity: an offer succeeds only when a worker is already waiting in takeTask. A
         * SynchronousQueue always reports empty.
         */
        public final BlockingQueue<Task> queue;
        /**
         * Guards workers and every change to workerCount.
         */
        public final ReentrantLock lock;
        /**
         * Maps a groupId to the worker serving that group.
         */
        public final HashMap<Integer, PoolWorker> workers;
        public volatile int workerCount;
        /**
         * Upper bound for forceStartWorker, effectively unlimited at Integer.MAX_VALUE.
         */
        public volatile int maxWorkersLimit;
        public ThreadFactory threadFactory;
        /**
         * 60 s. A group worker waits this long for more group tasks, and a surplus worker waits
         * this long on the shared queue.
         */
        public volatile long keepAliveNanos;
        /**
         * 0, so every worker counts as above maxWorkers and takeTask uses the timed poll.
         */
        public volatile int maxWorkers;

        public TaskPool() {
            lock = new ReentrantLock();
            queue = new SynchronousQueue<Task>();
            workers = new HashMap<Integer, PoolWorker>();
            keepAliveNanos = TimeUnit.SECONDS.toNanos(60L);
            maxWorkers = 0;
            threadFactory = new PoolThreadFactory();
            maxWorkersLimit = Integer.MAX_VALUE;
        }

        private void dispatch(Task task) {
            // Same hand-off as the dispatcher's inline code: first the group worker, then a new
            // worker, then the shared queue, and finally a forced new worker.
            if (task.groupId != 0) {
                ReentrantLock poolLock = this.lock;
                poolLock.lock();
                try {
                    PoolWorker worker = workers.get(task.groupId);
                    if (worker != null) {
                        worker.queue.offer(task);
                        return;
                    }
                } finally {
                    poolLock.unlock();
                }
            }
            if (workerCount >= maxWorkers || !tryStartWorker(task)) {
                if (queue.offer(task)) {
                    // With no workers left, a worker is started so the offered task has a
                    // consumer.
                    if (workerCount == 0) {
                        startWorkerIfNeeded();
                    }
                } else {
                    forceStartWorker(task);
                }
            }
        }

        private void enqueue(Task task) {
            // Same as dispatch without the group lookup.
            int count = this.workerCount;
            int max = this.maxWorkers;
            if (count >= max || !tryStartWorker(task)) {
                if (!queue.offer(task)) {
                    forceStartWorker(task);
                } else {
                    count = this.workerCount;
                    if (count == 0) {
                        startWorkerIfNeeded();
                    }
                }
            }
        }

        public final boolean forceStartWorker(Task worker) {
            ReentrantLock lock1 = this.lock;
            lock1.lock();

            Thread thread = null;
            try {
                // The thread is created and counted under the lock but started after unlocking. It
                // returns false when the limit is reached.
                if (workerCount < maxWorkersLimit) {
                    thread = newWorkerThread(worker);
                }
            } finally {
                lock1.unlock();
            }

            if (thread == null) {
                return false;
            }
            thread.start();
            return true;
        }

        public final Task takeTask() {

            while (true) {
                try {
                    // Surplus workers poll for keepAliveNanos, and others block. With maxWorkers
                    // 0, a single worker (count 1 > 0) polls for 60 s.
                    Task t = workerCount > maxWorkers
                            ? this.queue.poll(keepAliveNanos, TimeUnit.NANOSECONDS)
                            : this.queue.take();
                    if (t != null) {
                        return t;
                    }
                    // A timed-out poll sees an empty queue and returns null, which ends the
                    // worker's run loop. Interrupts are ignored and the wait is retried.
                    if (this.queue.isEmpty()) {
                        return null;
                    }
                } catch (InterruptedException term) {

                }
            }
        }

        public final boolean workerFinished(PoolWorker worker) {
            ReentrantLock l = this.lock;
            l.lock();

            try {
                // The count drops before the decision. A true return keeps the worker looping
                // because its group queue still holds tasks, and its map entry stays.
                --workerCount;


                if (workerCount == 0 && !queue.isEmpty()) {
                    // If this was the last worker and the shared queue holds tasks, a replacement
                    // thread with no first task is started.
                    Thread worker_t = newWorkerThread(null);
                    if (worker_t != null) {
                        worker_t.start();
                    }
                } else {
                    if (!worker.queue.isEmpty()) {
                        return true;
                    }
                }

                // The group entry is removed only when the worker is really stopping. The finally
                // block unlocks on the early return too.
                workers.remove(Integer.valueOf(worker.workerId));
            } finally {
                l.unlock();
            }

            return false;
        }

        public final boolean tryStartWorker(Task task) {
            ReentrantLock l = this.lock;
            l.lock();

            Thread worker_t = null;
            try {
                // Starts a thread only below maxWorkers, which is never the case while maxWorkers
                // is 0.
                if (workerCount < maxWorkers) {
                    worker_t = newWorkerThread(task);
                }
            } finally {
                l.unlock();
            }

            if (worker_t == null) {
                return false;
            }
            worker_t.start();
            return true;
        }

        public final void startWorkerIfNeeded() {
            ReentrantLock l = this.lock;
            l.lock();

            Thread thread = null;
            try {
                int count = workerCount;
                // Treats the maximum as at least 1. With maxWorkers 0 and no workers, one thread
                // may start, but only if the shared queue is not empty.
                int max = Math.max(maxWorkers, 1);
                if (count < max && !queue.isEmpty()) {
                    thread = newWorkerThread(null);
                }
            } finally {
                l.unlock();
            }

            if (thread != null) {
                thread.start();
            }
        }

        /**
         * Every caller holds the pool lock. A grouped first task registers its worker before the
         * thread exists. The count rises only if the factory returned a thread.
         */
        private Thread newWorkerThread(Task task) {
            PoolWorker worker = new PoolWorker(task);
            if (task != null && task.groupId != 0) {
                workers.put(Integer.valueOf(task.groupId), worker);
            }

            Thread t = threadFactory.newThread(worker);
            if (t != null) {
                ++workerCount;
            }

            return t;
        }

        public final class PoolThreadFactory implements ThreadFactory {
            public final AtomicInteger threadCounter;

            public PoolThreadFactory() {
                threadCounter = new AtomicInteger(0);
            }

            @Override
            public final Thread newThread(Runnable runnable) {
                // Names threads with a decoded prefix plus a counter starting at 1.
                Thread thread = new Thread(runnable, new StringBuilder(StringCodec.decode("").intern())
                        .append(threadCounter.incrementAndGet()).toString());
                return thread;
            }
        }

        public final class PoolWorker implements Runnable {
            public volatile boolean active;
            /**
             * Set to the task just run, after runTask returns.
             */
            public Task currentTask;
            /**
             * The first task handed over at creation. run reads it once and clears it.
             */
            public Task pendingTask;
            /**
             * Unbounded queue of later tasks for this worker's group.
             */
            public final BlockingQueue<Task> queue;
            /**
             * The group this worker serves; 0 while it serves none.
             */
            public volatile int workerId;

            public PoolWorker(Task task) {
                pendingTask = task;
                queue = new LinkedBlockingQueue<Task>();
            }

            private void clearWorker() {
                // Drops any group tasks still queued when the worker stops.
                queue.clear();
                currentTask = null;
            }

            private Task pollTask() {
                // Only a worker bound to a group polls its own queue. Others return null at once
                // and fall back to takeTask.
                while (workerId != 0) {
                    try {
                        Task t = queue.poll(keepAliveNanos, TimeUnit.NANOSECONDS);
                        if (t != null) {
                            return t;
                        }
                        if (queue.isEmpty()) {
                            ReentrantLock l = TaskPool.this.lock;
                            l.lock();
                            try {
                                // Rechecks under the pool lock, where grouped tasks are offered,
                                // so a task that arrives just now is taken rather than lost.
                                if (!queue.isEmpty()) {
                                    continue;
                                }
                                // Unbinds the group after keepAliveNanos of idleness, so new tasks
                                // for that group start or find another worker.
                                workers.remove(Integer.valueOf(workerId));
                                workerId = 0;
                            } finally {
                                l.unlock();
                            }
                            return null;
                        }
                    } catch (InterruptedException term) {
                    }
                }
                return null;
            }

            private void runTask(Task t) {
                // A grouped task taken from the shared queue binds this unbound worker to its
                // group. Later tasks for the group then reach this worker's own queue.
                if (workerId == 0 && t.groupId != 0) {
                    // a grouped task taken from the shared queue: this worker now runs its group
                    ReentrantLock l = TaskPool.this.lock;
                    l.lock();
                    try {
                        workers.put(Integer.valueOf(t.groupId), this);
                    } finally {
                        l.unlock();
                    }
                    workerId = t.groupId;
                }

                boolean taskCompleted = true;
                // The loop body runs exactly once, since the flag is cleared at its end.
                while (taskCompleted) {
                    try {
                        // 两个阶段的任务执行
                        t.onStart();
                        t.execute();
                    } catch (Exception e) {
                        PushLog.log(StringCodec.decode("").intern() + e.toString());
                        t.failed = true;
                        t.error = e;
                        t.release();
                        t.onError();
                        // Failures are buffered via handleTask, and the dispatcher is interrupted
                        // to drain them.
                        TaskScheduler.this.handleTask(t);
                        TaskScheduler.this.cancelHeartbeat();
                    } finally {

                        if (!t.failed) {
                            t.complete();
                        }
                        // 未取消的周期任务重新入队，按执行时间再次执行
                        if (!t.cancelled && t.repeating && t.executeTime != 0L) {
                            TaskScheduler.this.enqueue(t, false);
                        }
                    }
                    t = null;
                    taskCompleted = false;
                }

            }

            @Override
            public final void run() {
                boolean keepRunning = true;
                while (keepRunning) {
                    try {
                        try {
                            // Order of sources: the first task, then this worker's group queue,
                            // then the shared queue. A null from all three ends the inner loop.
                            Task task = pendingTask;
                            this.pendingTask = null;

                            while (true) {
                                if (task == null) {
                                    task = pollTask();
                                    if (task == null) {
                                        task = takeTask();
                                        if (task == null) {
                                            break;
                                        }
                                    }
                                }
                                this.currentTask = null;

                                runTask(task);

                                this.currentTask = task;
                                task = null;
                            }
                        } catch (Exception e) {
                            PushLog.log(StringCodec.decode("").intern() + e.toString());
                        }
                    } catch (Throwable e) {
                        if (!TaskPool.this.workerFinished(this)) {
                            clearWorker();
                        }
                        throw e;
                    }
                    // Loops again only while workerFinished reports group tasks still queued;
                    // otherwise the worker clears its queue and exits.
                    keepRunning = TaskPool.this.workerFinished(this);
                    if (!keepRunning) {
                        clearWorker();
                    }
                }
            }
        }
    }

    @Override
    public int compare(Object o1, Object o2) {
        Task s1 = (Task) o1;
        Task s2 = (Task) o2;
        if (s1.executeTime < s2.executeTime) {
            return -1;
        }
        if (s1.executeTime > s2.executeTime) {
            return 1;
        }

        if (s1.sequence > s2.sequence) {
            return -1;
        }
        if (s1.sequence < s2.sequence) {
            return 1;
        }
        if (s1.createTime < s2.createTime) {
            return -1;
        }
        if (s1.createTime > s2.createTime) {
            return 1;
        } else {
            return s1.hashCode() - s2.hashCode();
        }

    }


}
