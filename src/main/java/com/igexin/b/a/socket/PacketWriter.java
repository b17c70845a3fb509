/*
 * Runs the socket write loop: it waits on ConnectManager's shared lock and condition for queued
 * Tasks, encodes each task's payload with the PacketCodec and writes the bytes to the Output
 * stream. stop clears running, marks the state CANCELLED and signals the condition so that a
 * blocked loop wakes up and exits. Any Throwable inside the loop ends it with state ERROR and the
 * error text kept, unless the state is already CANCELLED. finish then reports onError or
 * onComplete to the listener and drops it.
 */
package com.igexin.b.a.socket;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.b.a.log.PushLog;
import com.igexin.kit.core.net.PacketCodec;
import com.igexin.kit.core.net.conn.socket.callback.TaskListener;
import com.igexin.scheduler.Task;

public final class PacketWriter extends NetTask {
    private static final String TAG = "";
    public static final int TYPE = -2036;
    public TaskListener listener;
    public PacketCodec encoder;
    public Output output;

    public PacketWriter(Output output, PacketCodec encoder) {
        super(TYPE, encoder);
        this.encoder = encoder;
        this.output = output;
    }

    private void setListener(TaskListener listener) {
        this.listener = listener;
    }

    @Override
    public final void finish() {
        super.finish();
        PushLog.log(StringCodec._se_v1("").intern());
        if (this.listener != null) {
            // An ERROR with an empty message produces no callback at all; every other state,
            // CANCELLED included, is reported as completion.
            if (this.state == TaskState.ERROR) {
                if (!TextUtils.isEmpty(this.errorMessage)) {
                    this.listener.onError(new Exception(this.errorMessage));
                }
            } else {
                this.listener.onComplete();
            }
        }
        // Cleared so the listener is not retained after finish and is not called again by a later
        // finish.
        this.listener = null;
    }

    @Override
    public final void writeLoop() {
        super.writeLoop();
        Thread currentThread = Thread.currentThread();
        String prefix = StringCodec._se_v1("").intern();
        PushLog.log(prefix + currentThread + StringCodec._se_v1("").intern());
        ConnectManager connectionManager = ConnectManager.getInstance();
        // Runs until stop, thread interruption or finished; running is checked again after waking
        // because stop signals this same condition.
        while (this.running && !currentThread.isInterrupted() && !this.finished) {
            try {
                connectionManager.lock.lock();
                // await releases the lock while waiting; after any wake-up the poll below may
                // return null, and that pass then does nothing.
                if (connectionManager.pendingTasks.isEmpty()) {
                    if (this.running) {
                        connectionManager.condition.await();
                    }
                }
                Task task = connectionManager.pendingTasks.poll();
                // A task polled after stop, or while output is null, is discarded without being
                // written.
                if (!(task == null || !this.running || this.output == null || !this.running)) {
                    this.state = TaskState.RUNNING;
                    if (!(this.listener == null || !this.running)) {
                        // onTask is called before encoding, even for tasks with no payload.
                        this.listener.onTask(task);
                    }
                    if (task.payload != null) {
                        Output output = this.output;
                        byte[] bytes = (byte[]) this.encoder.encode(null, task.payload);
                        // Flushed after every task so each packet is sent at once rather than held
                        // in a stream buffer.
                        output.stream.write(bytes, 0, bytes.length);
                        output.stream.flush();
                    }
                    if (task.payload != null) {
                        PushLog.log(prefix + task.payload.getClass().getName() + StringCodec._se_v1("").intern());
                    }
                }
                try {
                    // The unlock sits inside the outer try, so when the write throws it is skipped
                    // and the catch below releases the lock instead.
                    connectionManager.lock.unlock();
                } catch (Exception ignored) {
                }
            } catch (Throwable error) {
                try {
                    this.running = false;
                    // A CANCELLED state set by stop is kept, so a failure during shutdown is not
                    // reported as an error.
                    if (this.state != TaskState.CANCELLED) {
                        this.state = TaskState.ERROR;
                        this.errorMessage = error.toString();
                    }
                    try {
                        connectionManager.lock.unlock();
                    } catch (Exception ignored) {
                    }
                } catch (Throwable inner) {
                    try {
                        connectionManager.lock.unlock();
                    } catch (Exception ignored) {
                    }
                    throw inner;
                }
            }
        }
        // Marks the loop done, so stop no longer takes the lock to signal it.
        this.finished = true;
        PushLog.log(StringCodec._se_v1("").intern());
    }

    @Override
    public final int getType() {
        return TYPE;
    }

    @Override
    public final void stop() {
        this.running = false;
        this.state = TaskState.CANCELLED;
        ConnectManager connectionManager = ConnectManager.getInstance();
        try {
            // signalAll wakes the loop from await so it sees running as false and exits.
            if (!this.finished) {
                connectionManager.lock.lock();
                connectionManager.condition.signalAll();
            }
        } catch (Exception ignored) {
        } catch (Throwable error) {
            try {
                connectionManager.lock.unlock();
            } catch (Exception ignored) {
            }
            throw error;
        }
        // When finished was already true no lock was taken, and the exception from this unlock is
        // swallowed.
        try {
            connectionManager.lock.unlock();
        } catch (Exception ignored) {
        }
    }
}
