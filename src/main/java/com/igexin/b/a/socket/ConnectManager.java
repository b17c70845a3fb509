/*
 * Manages one socket connection as a process-wide singleton. A SocketConnectTask opens the socket
 * and its callbacks post messages to a shared Handler; connect() then attaches a PacketReader and
 * a PacketWriter to the socket streams and submits both to TaskExecutor. Written tasks that carry
 * a positive timeout and a timeout callback go into timeoutTasks, sorted by due time, and a
 * heartbeat alarm is armed so processTasks can later expire or dispatch them. Errors from the
 * three workers all reach scheduleMessage, which posts a single disconnect message until
 * finishSend clears the flag.
 */
package com.igexin.b.a.socket;

import android.os.Handler;
import android.os.Message;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.b.a.log.PushLog;
import com.igexin.scheduler.Task;
import com.igexin.scheduler.TaskScheduler;
import com.igexin.base.core.task.PacketCodec;
import com.igexin.base.core.task.TaskExecutor;
import com.igexin.base.core.task.net.socket.callback.ConnectCallback;
import com.igexin.base.core.task.net.socket.callback.ReaderCallback;
import com.igexin.base.core.task.net.socket.callback.WriterCallback;
import com.igexin.push.check.DeviceUtils;
import com.igexin.push.connection.PushStateManager;
import com.igexin.push.core.PushCore;
import com.igexin.push.dispatch.Dispatcher;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class ConnectManager {
    private static final String EMPTY_TEXT = "";
    /**
     * Static monitor guarding timeoutTasks and timeoutMillis across addTask, processTasks and
     * clearQueues.
     */
    public static final Object LOCK = new Object();
    public Socket socket;
    public PacketReader reader;
    public PacketWriter writer;
    public SocketConnectTask worker;
    /**
     * Set by closeIfIdle after it calls finishSend so a repeated idle check does nothing;
     * resetPending clears it once a new connection is wired.
     */
    public boolean reconnecting;
    /**
     * Milliseconds until the earliest tracked task is due; processTasks resets it to -1 so the
     * first remaining time it sees always replaces it.
     */
    public long timeoutMillis;
    private PacketCodec listener;
    /**
     * True from the first scheduleMessage until finishSend, so repeated error reports collapse
     * into one disconnect message.
     */
    private final AtomicBoolean messagePending = new AtomicBoolean(false);
    public Lock lock = new ReentrantLock();
    public Condition condition;
    /**
     * Written tasks still waiting on their timeout, kept in due order by taskComparator after
     * every insert.
     */
    public final List<Task> timeoutTasks;
    /**
     * Filled by enqueue; threads waiting on condition are woken after each offer.
     */
    public ConcurrentLinkedQueue<Task> pendingTasks;
    public final Comparator<Task> taskComparator;
    /**
     * Connection events are posted here instead of being handled on the worker threads that detect
     * them.
     */
    private final Handler handler;

    public static Handler getHandler(ConnectManager connectManager) {
        return connectManager.handler;
    }

    private ConnectManager() {
        this.condition = this.lock.newCondition();
        this.timeoutTasks = new ArrayList<Task>();
        this.pendingTasks = new ConcurrentLinkedQueue<Task>();
        // Orders tasks by the time their reply is due; null tasks go last
        this.taskComparator = new Comparator<Task>() {
            private int compareTasks(Task first, Task second) {
                if (first == null) {
                    return 1;
                } else if (second == null) {
                    return -1;
                } else {
                    // Due time is timeout seconds times 1000 plus startTime: timeout 30 started at
                    // 1,000,000 is due at 1,030,000, so it sorts before timeout 10 started at
                    // 1,025,000, due at 1,035,000.
                    return Long.compare(first.timeout * 1000L + first.startTime, second.timeout * 1000L + second.startTime);
                }
            }

            @Override
            public final int compare(Task first, Task second) {
                return compareTasks(first, second);
            }
        };
        // Fetched once, when the singleton is first created, and reused for every later post.
        this.handler = PushCore.Holder.getInstance().handler;
    }

    public static ConnectManager getInstance() {
        return Holder.getInstance();
    }

    /**
     * Offers the task and wakes all waiters while holding lock; any exception, including one from
     * unlock, is swallowed so callers never see a failure.
     */
    public final void enqueue(Task task) {
        try {
            this.lock.lock();
            this.pendingTasks.offer(task);
            this.condition.signalAll();
        } catch (Exception e_) {

        } finally {
            try {
                this.lock.unlock();
            } catch (Exception e_) {

            }
        }
    }

    /**
     * Keeps the codec for readers and writers built later and also swaps it into any live reader
     * and writer, so decoding and encoding change at once.
     */
    public final void setListener(PacketCodec listener) {
        this.listener = listener;
        if (this.reader != null) {
            PacketReader reader = this.reader;
            reader.listener = listener;
        }

        if (this.writer != null) {
            PacketWriter writer = this.writer;
            writer.encoder = listener;
        }

    }

    /**
     * Does nothing when the DeviceUtils check returns true. Otherwise it expires the first overdue
     * task and schedules a reconnect, or dispatches the earliest task and re-arms the heartbeat
     * alarm for those still tracked.
     */
    public final void processTasks(String reason) {
        if (!DeviceUtils.isHuaweiPatch()) {
            long now = System.currentTimeMillis();
            synchronized (LOCK) {
                PushLog.log(new StringBuilder(StringCodec.decode("").intern()).append(reason).append(StringCodec.decode("").intern()).toString());
                boolean timedOut = false;
                this.timeoutMillis = -1L;

                // Walks tasks in due order, keeping the smallest remaining time: remaining values
                // of 5000 and then 12000 leave timeoutMillis at 5000. The walk stops at the first
                // task the callback reports as timed out.
                Iterator<Task> iterator = this.timeoutTasks.iterator();

                while (iterator.hasNext()) {
                    Task task = iterator.next();
                    if (task.timeoutCallback.isTimedOut(now, task)) {
                        task.finish();
                        task.timeoutCallback.onTimeout();
                        iterator.remove();
                        timedOut = true;
                        break;
                    }

                    long remaining = task.timeoutCallback.getRemaining(now, task);
                    if (this.timeoutMillis < 0L || this.timeoutMillis > remaining) {
                        this.timeoutMillis = remaining;
                    }
                }

                // Any existing alarm is cancelled first, so only an alarm set further down stays
                // armed.
                TaskExecutor.getInstance().cancelHeartbeatAlarm();
                // An expired task is treated as a dead connection: scheduleRetry ends in one
                // disconnect message and no alarm is re-armed.
                if (timedOut) {
                    PushLog.log(StringCodec.decode("").intern());
                    this.scheduleRetry();
                } else {
                    // With nothing expired, the head of the list, which is the earliest due, is
                    // finished, passed to TaskExecutor.handleTask and dropped from tracking.
                    if (this.timeoutTasks.size() > 0) {
                        Task first = this.timeoutTasks.get(0);
                        first.finish();
                        TaskExecutor.getInstance().handleTask(first);
                        this.timeoutTasks.remove(first);
                        PushLog.log(new StringBuilder(StringCodec.decode("").intern()).append(first.toString()).append(StringCodec.decode("").intern()).append(first.target.getClass().getSimpleName()).toString());
                    }

                    int size = this.timeoutTasks.size();
                    PushLog.log(StringCodec.decode("").intern().concat(String.valueOf(size)));
                    // The alarm is re-armed only if tasks remain and a positive wait was found, at
                    // now + timeoutMillis + WAKE_TIMEOUT_MS.
                    if (size > 0 && this.timeoutMillis > 0L) {
                        PushLog.log(new StringBuilder(StringCodec.decode("").intern()).append(this.timeoutMillis).toString());
                        TaskExecutor.getInstance().setHeartbeatAlarm(now + this.timeoutMillis + TaskScheduler.WAKE_TIMEOUT_MS);
                    }
                }
            }

        }
    }

    /**
     * Attaches reader and writer to a freshly connected socket. It returns early if the connect
     * worker was canceled meanwhile, and any exception, such as an IOException from a closed
     * socket's streams, leads to scheduleMessage instead.
     */
    public final void connect(Socket socket) {
        try {
            if (this.worker.isCanceled()) {
                return;
            }

            this.socket = socket;
            this.reader = new PacketReader(new PacketInputStream(socket.getInputStream()), this.listener);
            this.reader.callback = new ReaderCallback() {
                @Override
                public final void onError(Exception e) {
                    PushLog.log(new StringBuilder(StringCodec.decode("").intern()).append(e.toString()).toString());
                    // One specific error message goes to the Dispatcher's read-error handling; any
                    // other error starts the reconnect path.
                    if (e.getMessage() != null && e.getMessage().equals(StringCodec.decode("").intern())) {
                        Dispatcher.Holder.getInstance().handleReadError();
                    } else {
                        ConnectManager.triggerSend(ConnectManager.this);
                    }

                }

                @Override
                public final void onClosed() {
                    // A normal reader close is reported to the handler rather than acted on here.
                    getHandler(ConnectManager.this).sendEmptyMessage(MessageType.TASK_CLOSED - 1);
                }

                @Override
                public final void onStart() {
                }
            };
            TaskExecutor.getInstance().submit(this.reader, false, false);
            this.writer = new PacketWriter(new PacketOutputStream(socket.getOutputStream()), this.listener);
            this.writer.listener = new WriterCallback() {
                @Override
                public final void onError(Exception e) {
                    PushLog.log(new StringBuilder(StringCodec.decode("").intern()).append(e.toString()).toString());
                    ConnectManager.triggerSend(ConnectManager.this);
                }

                @Override
                public final void onTaskWritten(Task task) {
                    // Only a task that was written successfully starts its timeout clock, through
                    // addTask.
                    if (!DeviceUtils.isHuaweiPatch()) {
                        ConnectManager.this.addTask(task);
                    }

                }

                @Override
                public final void onClosed() {
                    getHandler(ConnectManager.this).sendEmptyMessage(MessageType.TASK_CLOSED - 1);
                }
            };
            TaskExecutor.getInstance().submit(this.writer, false, false);
            // Runs only after both workers are submitted, posting the connect message and
            // re-enabling closeIfIdle.
            this.resetPending();
        } catch (Exception e) {
            PushLog.log(new StringBuilder(StringCodec.decode("").intern()).append(e.toString()).toString());
            this.scheduleMessage();
        }

    }

    /**
     * Clearing the flag lets the next error post a disconnect message again; PushStateManager is
     * then moved to the DISCONNECTED state.
     */
    public final void finishSend() {
        this.messagePending.set(false);
        PushCore.Holder.getInstance();
        PushStateManager.switchChannel(MessageType.DISCONNECTED);
    }

    /**
     * Tasks without a positive timeout or without a timeout callback are finished at once and
     * never tracked. Otherwise startTime is stamped and the list re-sorted, and timeoutMillis
     * becomes the head's timeout in milliseconds, so 20 seconds gives 20000.
     */
    private void addTask(Task task) {
        if (task.timeout > 0 && task.timeoutCallback != null) {
            task.startTime = System.currentTimeMillis();
            synchronized (LOCK) {
                this.timeoutTasks.add(task);
                Collections.sort(this.timeoutTasks, this.taskComparator);
                this.timeoutMillis = TimeUnit.SECONDS.toMillis(this.timeoutTasks.get(0).timeout);
                // The alarm is armed only when this insert made the list non-empty; later inserts
                // rely on the alarm already set and on processTasks re-arming it.
                if (this.timeoutMillis > 0L && this.timeoutTasks.size() == 1) {
                    long startTime = task.startTime;
                    long wakeTimeout = TaskScheduler.WAKE_TIMEOUT_MS;
                    PushLog.log(
                            new StringBuilder(StringCodec.decode("").intern()).append(task.toString())
                                .append(StringCodec.decode("")
                                    .intern())
                                .append(task.target.getClass().getName())
                                .append("")
                                .append(this.timeoutMillis + wakeTimeout)
                                .toString());
                    // For a task started at 1,000,000 with a 20-second head timeout, the alarm
                    // fires at 1,020,000 plus WAKE_TIMEOUT_MS.
                    TaskExecutor.getInstance().setHeartbeatAlarm(startTime + this.timeoutMillis + wakeTimeout);
                }

                this.timeoutTasks.size();
                return;
            }
        } else {
            task.finish();
        }

    }

    public final synchronized void sendPing() {
        this.handler.sendEmptyMessage(MessageType.PING - 1);
    }

    /**
     * Posts the connect message and clears reconnecting so a later idle check can run finishSend
     * again.
     */
    public final synchronized void resetPending() {
        this.handler.sendEmptyMessage(MessageType.CONNECT - 1);
        this.reconnecting = false;
    }

    /**
     * Differs from scheduleResend only in the text it logs; both funnel into scheduleMessage.
     */
    public final synchronized void scheduleRetry() {
            PushLog.log(StringCodec.decode("").intern());
            scheduleMessage();
    }

    public final synchronized void scheduleResend() {
        PushLog.log(StringCodec.decode("").intern());
        this.scheduleMessage();
    }

    /**
     * Builds and submits a reader with the same callbacks as connect(), but without the
     * worker-canceled check or the connect message.
     */
    private void startReader(Socket socket) throws IOException {
        this.reader = new PacketReader(new PacketInputStream(socket.getInputStream()), this.listener);
        this.reader.callback = new ReaderCallback() {
            @Override
            public final void onError(Exception e) {
                PushLog.log(new StringBuilder(StringCodec.decode("").intern()).append(e.toString()).toString());
                if (e.getMessage() != null && e.getMessage().equals(StringCodec.decode("").intern())) {
                    Dispatcher.Holder.getInstance().handleReadError();
                } else {
                    ConnectManager.triggerSend(ConnectManager.this);
                }

            }

            @Override
            public final void onClosed() {
                getHandler(ConnectManager.this).sendEmptyMessage(MessageType.TASK_CLOSED - 1);
            }

            @Override
            public final void onStart() {
            }
        };
        TaskExecutor.getInstance().submit(this.reader, false, false);
    }

    /**
     * Writer counterpart of startReader; only written tasks start their timeout tracking through
     * onTaskWritten.
     */
    private void startWriter(Socket socket) throws IOException {
        this.writer = new PacketWriter(new PacketOutputStream(socket.getOutputStream()), this.listener);
        this.writer.listener = new WriterCallback() {
            @Override
            public final void onError(Exception e) {
                PushLog.log(new StringBuilder(StringCodec.decode("").intern()).append(e.toString()).toString());
                ConnectManager.triggerSend(ConnectManager.this);
            }

            @Override
            public final void onTaskWritten(Task task) {
                if (!DeviceUtils.isHuaweiPatch()) {
                    ConnectManager.this.addTask(task);
                }

            }

            @Override
            public final void onClosed() {
                getHandler(ConnectManager.this).sendEmptyMessage(MessageType.TASK_CLOSED - 1);
            }
        };
        TaskExecutor.getInstance().submit(this.writer, false, false);
    }

    /**
     * Starts a connect attempt only when there is no open socket and no worker; worker stays set
     * until clearConnections, so at most one attempt is created at a time.
     */
    void startConnect() {
        boolean socketOpen = this.socket != null && !this.socket.isClosed();
        if (!socketOpen && this.worker == null) {
            Object[] args = new Object[0];
            PushLog.log(StringCodec.decode("").intern(), args);
            this.worker = new SocketConnectTask(new ConnectCallback() {
                @Override
                public final void onError(Exception e) {
                    PushLog.log(new StringBuilder(StringCodec.decode("").intern()).append(e.toString()).toString());
                    ConnectManager.triggerSend(ConnectManager.this);
                }

                @Override
                public final void onConnected(Socket socket) {
                    // The connected socket travels to the handler in msg.obj.
                    Message msg = Message.obtain();
                    msg.obj = socket;
                    msg.what = MessageType.CONNECTED - 1;
                    getHandler(ConnectManager.this).sendMessage(msg);
                }

                @Override
                public final void onClosed() {
                    getHandler(ConnectManager.this).sendEmptyMessage(MessageType.TASK_CLOSED - 1);
                }

                @Override
                public final void onTimeout() {
                    getHandler(ConnectManager.this).sendEmptyMessage(MessageType.CONNECT_TIMEOUT - 1);
                }
            });
            TaskExecutor.getInstance().submit(this.worker, false, false);
        } else {
            PushLog.log(new StringBuilder(StringCodec.decode("").intern()).append(socketOpen).append(StringCodec.decode("").intern()).append(this.worker).toString());
        }

    }

    /**
     * Drops stream references and all worker and socket fields so startConnect can create fresh
     * ones; it closes nothing itself.
     */
    private void clearConnections() {
        if (this.writer != null) {
            this.writer.output = null;
            this.writer = null;
        }

        if (this.reader != null) {
            this.reader.input = null;
            this.reader = null;
        }

        this.worker = null;
        this.socket = null;
    }

    /**
     * Moves PushStateManager to the DISCONNECT state.
     */
    private static void initService() {
        PushCore.Holder.getInstance();
        PushStateManager.switchChannel(MessageType.DISCONNECT);
    }

    /**
     * getAndSet lets only the first caller post: a reader error and a writer error arriving
     * together produce one disconnect message until finishSend resets the flag.
     */
    private void scheduleMessage() {
        if (!this.messagePending.getAndSet(true)) {
            this.handler.sendEmptyMessage(MessageType.DISCONNECT - 1);
        }

    }

    /**
     * Cancels the three workers and closes the socket, ignoring close errors. A reader blocked in
     * a read usually returns with an error once the socket is closed.
     */
    public final void closeAll() {
        Object[] args = new Object[0];
        PushLog.log(StringCodec.decode("").intern(), args);
        if (this.worker != null) {
            this.worker.cancel();
        }

        if (this.writer != null) {
            this.writer.cancel();
        }

        if (this.reader != null) {
            this.reader.cancel();
        }

        if (this.socket != null) {
            try {
                if (!this.socket.isClosed()) {
                    this.socket.close();
                }
            } catch (Exception ignored) {
                ;
            }
        }

    }

    /**
     * Runs finishSend once all workers have stopped, then sets reconnecting so it isn't repeated
     * until resetPending.
     */
    void closeIfIdle() {
        if (this.allStopped() && !this.reconnecting) {
            this.finishSend();
            this.reconnecting = true;
        }

    }

    private boolean isSocketOpen() {
        return this.socket != null && !this.socket.isClosed();
    }

    /**
     * True when the worker, reader and writer are each absent or finished. As a side effect it
     * then clears every connection field.
     */
    public final boolean allStopped() {
        if (this.worker == null || this.worker.finished) {
            if (this.reader == null || this.reader.finished) {
                if (this.writer == null || this.writer.finished) {
                    this.clearConnections();
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Finishes and drops every tracked and queued task. The timeout list and alarm are skipped
     * when the DeviceUtils check returns true, but pendingTasks is still emptied.
     */
    public final void clearQueues() {
        if (!DeviceUtils.isHuaweiPatch()) {
            TaskExecutor.getInstance().cancelHeartbeatAlarm();

            PushLog.log(StringCodec.decode("").intern());
            synchronized (LOCK) {
                if (!this.timeoutTasks.isEmpty()) {
                    for (Task task : this.timeoutTasks) {
                        task.finish();
                    }

                    this.timeoutTasks.clear();
                }
            }
        }

        if (!this.pendingTasks.isEmpty()) {
            for (Task task : this.pendingTasks) {
                task.finish();
            }

            this.pendingTasks.clear();
        }

    }

    /**
     * Drops all tasks; if nothing is running, finishSend is called at once, otherwise the workers
     * are closed and their close callbacks report through the handler.
     */
    void checkAndClose() {
        this.clearQueues();
        if ((this.worker == null && this.writer == null && this.reader == null) || this.allStopped()) {
            this.finishSend();
        } else {
            this.closeAll();
        }

    }

    /**
     * Static entry so the anonymous callbacks can reach the private scheduleMessage.
     */
    public static void triggerSend(ConnectManager clientDispatcher) {
        clientDispatcher.scheduleMessage();
    }

    /**
     * Class initialisation of Holder creates the single instance the first time getInstance is
     * called.
     */
    public static final class Holder {
        private static final ConnectManager INSTANCE = new ConnectManager();

        private Holder() {
        }

        public static ConnectManager getInstance() {
            return Holder.INSTANCE;
        }
    }
}
