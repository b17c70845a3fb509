/*
 * Relays log lines from the push service to an IUserLoggerInterface supplied by the app.
 * bindLogger binds to the service class resolved by ServiceResolver, attaches the user logger to
 * the sink and flushes whatever was buffered before attachment. On connection, a what=1 Message is
 * sent whose replyTo wraps this Handler; the service's what=2 replies are split and passed line by
 * line to the sink. Because the Handler runs on the main looper, incoming lines reach the sink on
 * the main thread, and one process-wide instance is held by the lazy Holder.
 */
package com.igexin.b.a.log.user;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.b.a.log.PushLog;
import com.igexin.push.core.ServiceResolver;
import com.igexin.sdk.IUserLoggerInterface;
import com.igexin.sdk.PushManager;

public final class LogServiceClient extends Handler implements ServiceConnection {
    private static final String EMPTY_KEY = "";
    public static final String EMPTY_TAG = "";
    private Messenger clientMessenger;
    private Messenger serviceMessenger;
    /**
     * Starts as a buffer so that lines logged before bindLogger are kept, up to the buffer's cap,
     * and replayed once a user logger is set.
     */
    public UserLogSink logger = new UserLogBuffer();

    public static final class Holder {
        /**
         * Created on first access to Holder; class initialization makes this lazy singleton
         * thread-safe.
         */
        private static final LogServiceClient INSTANCE = new LogServiceClient();

        private Holder() {
        }

        public static LogServiceClient get() {
            return INSTANCE;
        }
    }

    private LogServiceClient() {
        // Binds the Handler to the main looper, so service replies are handled on the main thread.
        super(Looper.getMainLooper());
    }

    public static LogServiceClient getInstance() {
        return Holder.get();
    }

    public final void bindLogger(Context context, IUserLoggerInterface userLogger) {
        // A null logger is rejected before binding, so no service connection is made.
        if (userLogger == null) {
            Log.i(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
            return;
        }
        // The application context keeps the binding from being tied to a short-lived Activity or
        // Service context.
        context = context.getApplicationContext();
        bind(context);
        // The logger is set before flush because the sink's flush does nothing while no logger is
        // present.
        this.logger.setUserLogger(userLogger);
        this.logger.flush();
        log(StringCodec._se_v1("").intern() + PushManager.getInstance().getVersion(context));
    }

    public final void bind(Context context) {
        PushLog.log(StringCodec._se_v1("").intern(), new Object[0]);
        // Any exception from resolving the service class or binding is written to logcat, not
        // thrown to the caller.
        try {
            Intent intent = new Intent(context, ServiceResolver.Holder.getInstance().getServiceClass(context));
            intent.setType(StringCodec._se_v1("").intern());
            // Flag 1 is Context.BIND_AUTO_CREATE, so the service is created if it is not running;
            // connection callbacks arrive on this object.
            context.bindService(intent, this, 1);
        } catch (Exception e) {
            String message = StringCodec._se_v1("").intern() + e.toString();
            Log.e(StringCodec._se_v1("").intern(), message);
        }
    }

    public final void log(String message) {
        if (this.logger != null) {
            this.logger.log(message);
        }
    }

    @Override
    public final void handleMessage(Message message) {
        // Only what=2 carries log text; other message codes are ignored.
        if (message.what == 2) {
            String content = message.getData().getString(StringCodec._se_v1("").intern());
            if (!TextUtils.isEmpty(content)) {
                String separator = StringCodec._se_v1("").intern();
                // Multi-line payloads are split so each line reaches the sink as its own call;
                // text without the separator is passed once, whole.
                if (content.contains(separator)) {
                    String[] split = content.split(separator);
                    for (String line : split) {
                        this.logger.log(line);
                    }
                    return;
                }
                this.logger.log(content);
            }
        }
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        PushLog.log(StringCodec._se_v1("").intern(), new Object[0]);
        try {
            this.serviceMessenger = new Messenger(binder);
            // The client Messenger is created once and reused on reconnects, so the service always
            // replies to this same Handler.
            if (this.clientMessenger == null) {
                this.clientMessenger = new Messenger(this);
            }
            Message message = Message.obtain();
            message.replyTo = this.clientMessenger;
            message.what = 1;
            this.serviceMessenger.send(message);
        } catch (Exception e) {
            // Send failures, such as a RemoteException when the service has died, are reported
            // through the sink instead of being thrown.
            log(StringCodec._se_v1("").intern().concat(String.valueOf(e)));
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Only the service side is cleared; a later onServiceConnected builds a new
        // serviceMessenger and registers again.
        this.serviceMessenger = null;
    }
}
