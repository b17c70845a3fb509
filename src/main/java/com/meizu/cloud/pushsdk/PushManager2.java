/*
 * Keeps one dispatcher per process, made lazily from the application context, which owns a
 * ResendQueue and a NotificationShower that cancels by id through the system NotificationManager.
 * For each intent, handleIntent builds a fresh list of seventeen handlers all bound to the
 * caller's callback, asks them in list order, and stops at the first that answers true. Because
 * the handlers are new on each call, nothing carries over between intents except the queue and
 * shower that the two getters hand out.
 */
package com.meizu.cloud.pushsdk;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.base.NotificationHandler;
import com.meizu.cloud.pushsdk.handler.base.NotificationMessageHandler;
import com.meizu.cloud.pushsdk.handler.base.PassThroughMessageHandler;
import com.meizu.cloud.pushsdk.handler.base.SwitchMessageHandler;
import com.meizu.cloud.pushsdk.handler.base.TextMessageHandler;
import com.meizu.cloud.pushsdk.handler.base.notification.NotificationShower;
import com.meizu.cloud.pushsdk.handler.cancel.AdvertisementHandler;
import com.meizu.cloud.pushsdk.handler.cancel.CancelNotificationHandler;
import com.meizu.cloud.pushsdk.handler.cancel.ClickHandler;
import com.meizu.cloud.pushsdk.handler.cancel.PassThroughHandler;
import com.meizu.cloud.pushsdk.handler.cancel.StatsReportHandler;
import com.meizu.cloud.pushsdk.handler.control.RegisterHandler;
import com.meizu.cloud.pushsdk.handler.control.StringMessageHandler;
import com.meizu.cloud.pushsdk.handler.control.SubAliasStatusHandler;
import com.meizu.cloud.pushsdk.handler.control.SubTagsStatusHandler;
import com.meizu.cloud.pushsdk.handler.control.SwitchHandler;
import com.meizu.cloud.pushsdk.handler.control.UnRegisterStatusHandler;
import com.meizu.cloud.pushsdk.handler.resend.ResendQueue;

import java.util.Arrays;
import java.util.List;

/**
 * The process's push message dispatcher: hands an intent from the push service to the message
 * handlers in the order of their flags until one takes it. Holds the queue of messages waiting for
 * display and the shower that takes notifications down.
 */
public class PushManager2 {
    /**
     * Set once under the class lock in getInstance and never cleared, so it lives as long as the
     * process.
     */
    private static PushManager2 instance;

    private final Context context;
    private final ResendQueue resendQueue;
    private final NotificationShower notificationShower;

    private PushManager2(Context context) {
        // The application context outlives any activity or service that calls getInstance, so the
        // singleton does not keep the caller alive.
        this.context = context.getApplicationContext();
        this.resendQueue = new ResendQueue(this.context);
        // Looked up once here and captured by the shower below, so every cancel goes to this same
        // manager.
        final NotificationManager manager =
                (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.notificationShower = new NotificationShower() {
            @Override
            public void cancel(int notifyId) {
                manager.cancel(notifyId);
            }
        };
    }

    public static synchronized PushManager2 getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used; a later call with another context gets the
            // same instance.
            instance = new PushManager2(context);
        }
        return instance;
    }

    public NotificationShower getNotificationShower() {
        return notificationShower;
    }

    public ResendQueue getResendQueue() {
        return resendQueue;
    }

    /** True when a handler took the intent; a handler that fails is logged and the next one tried. */
    public boolean handleIntent(Intent intent, HandlerCallback callback) {
        // createHandlers runs on every call, so each handler reports to the callback passed with
        // this intent.
        for (MessageHandler handler : createHandlers(callback)) {
            try {
                if (handler.handleIntent(intent)) {
                    return true;
                }
            } catch (RuntimeException e) {
                // Only RuntimeException is caught; an Error still leaves the method, and the
                // remaining handlers are then not tried.
                DebugLogger.e("PushManager2", handler.getClass().getSimpleName() + " failed on " + intent, e);
            }
        }
        return false;
    }

    private List<MessageHandler> createHandlers(HandlerCallback callback) {
        // Order is priority: when two handlers could both accept an intent, the earlier one wins.
        // The cancel package's NotificationMessageHandler is written out in full because its
        // simple name clashes with the imported base one.
        return Arrays.<MessageHandler>asList(
                new NotificationMessageHandler(context, callback),
                new NotificationHandler(context, callback),
                new PassThroughMessageHandler(context, callback),
                new TextMessageHandler(context, callback),
                new SwitchMessageHandler(context, callback),
                new ClickHandler(context, callback),
                new com.meizu.cloud.pushsdk.handler.cancel.NotificationMessageHandler(context, callback),
                new SwitchHandler(context, callback),
                new RegisterHandler(context, callback),
                new UnRegisterStatusHandler(context, callback),
                new SubTagsStatusHandler(context, callback),
                new SubAliasStatusHandler(context, callback),
                new StringMessageHandler(context, callback),
                new StatsReportHandler(context, callback),
                new PassThroughHandler(context, callback),
                new CancelNotificationHandler(context, callback),
                new AdvertisementHandler(context, callback));
    }
}
