/*
 * A network task that runs a blocking decode loop over a PacketInputStream. Each decoded item goes
 * to TaskExecutor and cancels the pending heartbeat, until the reader is canceled, interrupted or
 * a read fails. When it stops, it reports to its ReaderCallback either an error carrying a message
 * or a plain close.
 */
package com.igexin.b.a.socket;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.b.a.log.PushLog;
import com.igexin.base.core.scheduler.model.Schedulable;
import com.igexin.base.core.task.PacketCodec;
import com.igexin.base.core.task.TaskExecutor;
import com.igexin.base.core.task.net.socket.callback.ReaderCallback;

public final class PacketReader extends NetTask {
    private static final String EMPTY_TEXT = "";
    public static final int TYPE_CODE = -2035;
    /**
     * ConnectManager.setListener may swap this codec while the loop is running; the next decode
     * uses the new one.
     */
    public PacketCodec listener;
    public ReaderCallback callback;
    private byte[] buffer;
    public PacketInputStream input;

    public PacketReader(PacketInputStream input, PacketCodec listener) {
        super(TYPE_CODE, listener);
        this.listener = listener;
        this.input = input;
    }

    private void setCallback(ReaderCallback callback) {
        this.callback = callback;
    }

    @Override
    public final int getType() {
        return TYPE_CODE;
    }

    @Override
    public final void readLoop() {
        super.readLoop();
        Thread thread = Thread.currentThread();
        PushLog.log(new StringBuilder(StringCodec.decode("").intern()).append(thread).append(StringCodec.decode("").intern()).toString());

        // The loop ends when cancel or an error clears running, the thread is interrupted, or
        // finished is set.
        while(this.running && !thread.isInterrupted() && !this.finished) {
            try {
                // Decode blocks on the stream; a null result is only logged and the loop reads
                // again.
                Schedulable task = this.listener.decode(null, this.input);
                if (task != null) {
                    TaskExecutor.getInstance().handleTask(task);
                    TaskExecutor.getInstance().cancelHeartbeat();
                } else {
                    PushLog.log(StringCodec.decode("").intern());
                }

                this.state = TaskState.RUNNING;
            } catch (Throwable e) {
                this.running = false;
                if (this.state != TaskState.CANCELED) {
                    this.state = TaskState.ERROR;
                    this.errorMessage = e.getMessage() != null && e.getMessage().equals(StringCodec.decode("").intern()) ? StringCodec.decode("").intern() : e.toString();
                }
            }
        }

        // ConnectManager.allStopped checks this flag to decide that the reader has ended.
        this.finished = true;
        Object[] args = new Object[0];
        PushLog.log(StringCodec.decode("").intern(), args);
    }

    @Override
    public final void onStop() {
        super.onStop();
        Object[] args = new Object[0];
        PushLog.log(StringCodec.decode("").intern(), args);
        // An error with an empty message reports nothing; any other state reports onClosed. The
        // callback is then dropped.
        if (this.callback != null) {
            if (this.state == TaskState.ERROR) {
                if (!TextUtils.isEmpty(this.errorMessage)) {
                    this.callback.onError(new Exception(this.errorMessage));
                }
            } else {
                this.callback.onClosed();
            }
        }

        if (this.buffer != null) {
            this.buffer = null;
        }

        this.callback = null;
    }

    /**
     * Only sets flags; a read blocked inside decode returns once the stream fails, for example
     * when closeAll closes the socket.
     */
    @Override
    public final void cancel() {
        this.running = false;
        this.state = TaskState.CANCELED;
    }
}
