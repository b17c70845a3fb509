/*
 * Holds push intents until a broadcast arrives, then resends them. enqueue keeps at most one
 * pending intent per upload package name and appends the newest at the end. The receiver,
 * registered in the constructor, calls flushPending when its action matches. flushPending mutes
 * every intent but the last, and hands each one to the executor, which waits a second and starts
 * the service.
 */
package com.meizu.cloud.pushsdk.handler.resend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.logging.executor.SerialExecutor;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSetting;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSettingEx;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ResendQueue {

    private Context appContext;
    private BroadcastReceiver receiver;
    private List<Intent> pendingIntents;

    public ResendQueue(Context appContext) {
        // The application context is kept so the queue does not hold onto a shorter-lived caller
        // context.
        this.appContext = appContext.getApplicationContext();
        this.registerReceiver();
    }

    // Resends all pending intents; only the last one keeps its sound, lights and vibration.
    private void flushPending() {
        if (this.pendingIntents != null && this.pendingIntents.size() != 0) {
            int size = this.pendingIntents.size();
            int count = 0;
            // Index of the last intent. With three pending, indexes 0 and 1 are muted and index 2
            // keeps its alerts.
            int shouldShow = size - 1;
            Iterator iterator = this.pendingIntents.iterator();

            while (iterator.hasNext()) {
                Intent intent = (Intent) iterator.next();
                if (count != shouldShow) {
                    this.disableAlerts(intent);
                }

                this.sendIntent(intent);
                // Removing through the iterator empties the list as it goes, so a later flush
                // sends nothing twice.
                iterator.remove();
                count++;
            }
        }
    }

    private void sendIntent(final Intent intent) {
        SerialExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String tag = StringCodec._se_v1("").intern();
                try {
                    // Each task waits one second before starting the service; an exception is
                    // logged, not rethrown.
                    Thread.sleep(1000L);
                    DebugLogger.d(tag, StringCodec._se_v1("").intern() + intent);
                    ResendQueue.this.appContext.startService(intent);
                } catch (Exception e) {
                    DebugLogger.e(tag, StringCodec._se_v1("").intern() + e.getMessage());
                }
            }
        });
    }

    private void disableAlerts(Intent intent) {
        MessageV3 message = (MessageV3) intent.getParcelableExtra(StringCodec._se_v1("").intern());
        // Intents without a MessageV3 extra are sent unchanged.
        if (message == null) {
            return;
        }
        AdvanceSetting setting = message.getAdvanceSetting();
        AdvanceSettingEx settingEx = message.getAdvanceSettingEx();
        // Alerts are switched off only when both setting objects exist; otherwise the message is
        // left alone.
        if (setting != null && settingEx != null) {
            settingEx.setSoundTitle(null);
            setting.getNotifyType().setSound(false);
            setting.getNotifyType().setLights(false);
            setting.getNotifyType().setVibrate(false);
        }
    }

    private void registerReceiver() {
        IntentFilter filter=new IntentFilter();
        filter.addAction(StringCodec._se_v1("").intern());
        // The receiver is created once and reused; it is registered as not exported.
        if(null==receiver)receiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action=intent.getAction();
                // The action is compared case-insensitively; other actions are ignored.
                if(!StringCodec._se_v1("").intern().equalsIgnoreCase(action))return;
                triggerFlush(ResendQueue.this);
            }
        };
        this.appContext.registerReceiver(this.receiver,filter, Context.RECEIVER_NOT_EXPORTED);
    }

    // Queues the intent, replacing a pending one for the same package.
    public void enqueue(Intent intent,String packageName) {
        // A null intent or an empty package name is ignored.
        if (intent != null && !TextUtils.isEmpty(packageName)) {
            if (this.pendingIntents != null) {
                Iterator iterator = this.pendingIntents.iterator();
                while (iterator.hasNext()) {
                    Intent pendingIntent = (Intent) iterator.next();
                    MessageV3 pendingMessage = (MessageV3) pendingIntent.getParcelableExtra(StringCodec._se_v1("").intern());
                    if (pendingMessage != null && pendingMessage.getUploadDataPackageName() != null && packageName.equalsIgnoreCase(pendingMessage.getUploadDataPackageName())) {
                        // The loop stops right after this remove, because removing through the
                        // list rather than the iterator would break further iteration; at most one
                        // older intent for the package is dropped.
                        this.pendingIntents.remove(pendingIntent);
                        break;
                    }
                }
            } else {
                this.pendingIntents = new ArrayList();
            }

            // Appending puts the newest intent last, the one flushPending leaves unmuted.
            this.pendingIntents.add(intent);
            String message = StringCodec._se_v1("").intern() + this.pendingIntents;
            DebugLogger.d(StringCodec._se_v1("").intern(), message);
        }
    }

    /**
     * Static entry point used by the receiver to flush this queue.
     */
    public static void triggerFlush(ResendQueue resendQueue) {
        resendQueue.flushPending();
    }

    public static Context getContext(ResendQueue resendQueue) {
        return resendQueue.appContext;
    }
}
