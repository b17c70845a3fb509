/*
 * Turns an Intent from the push-service app into a command object, finds its handler and queues it
 * on ThreadManager. It also serves as the default callback, whose methods only log. onReceive does
 * this itself unless the receiver is switched off, and CommandService shares dispatch with its own
 * callback. The command number picks both the command class in createCommand and the handler in
 * CommandHandlers, and the two switches list the same numbers.
 */
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.BaseHandler;
import com.vivo.push.PushCommand;
import com.vivo.push.PushManager2;
import com.vivo.push.ThreadManager;
import com.vivo.push.command.AliasListMessage;
import com.vivo.push.command.ExpiryMessage;
import com.vivo.push.command.InsideNotificationMessage;
import com.vivo.push.command.IntPairCommand;
import com.vivo.push.command.NotificationMessage;
import com.vivo.push.command.PassThroughMessage;
import com.vivo.push.command.ReportCommand;
import com.vivo.push.command.StatusCommand;
import com.vivo.push.command2.CommandHandlers;
import com.vivo.push.command2.NotifyHandlerBase;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.util.Logger2;

import java.util.List;

/**
 * The entry of the push-service app's commands, and the app's callback: rebuilds the command from the
 * Intent, gets its handler and runs it in the background.
 */
public class PushMessageReceiver extends BroadcastReceiver implements PushMessageCallback {
    private static final String TAG = "PushMessageReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // init comes first, since isReceiverDisabled reaches its preferences through
        // PushManager2's context.
        PushManager2.getInstance().init(context);
        if (SdkManager.getInstance().isReceiverDisabled()) {
            Logger2.info(TAG, "receiver is switched off");
            return;
        }
        dispatch(context, intent, this);
    }

    static void dispatch(Context context, Intent intent, PushMessageCallback callback) {
        PushManager2.getInstance().init(context);
        // A missing extra gives -1, which no case takes, so the Intent is dropped with a warning.
        int number = intent.getIntExtra(PushCommand.KEY_COMMAND, -1);
        PushCommand command = createCommand(number);
        if (command == null) {
            Logger2.warn(TAG, "no command " + number);
            return;
        }
        // The command is filled from the Intent before its package name is recorded as the service
        // app's.
        command.readFrom(intent);
        PushManager2.getInstance().setServicePackage(command.getPackageName());
        BaseHandler handler = CommandHandlers.create(command);
        // The application context is set before the handler is queued, so the short-lived receiver
        // or service context is not kept.
        handler.context = context.getApplicationContext();
        // Only notification-type handlers get a callback: the receiver itself from onReceive, or
        // the one CommandService chose.
        if (handler instanceof NotifyHandlerBase) {
            ((NotifyHandlerBase) handler).setCallback(callback);
        }
        ThreadManager.execute(handler);
    }

    // The push-service app answers a tag or alias list command (2002-2005) under the same number.
    private static PushCommand createCommand(int number) {
        switch (number) {
            case 3:
                return new PassThroughMessage();
            case 4:
                return new InsideNotificationMessage();
            case 5:
                return new NotificationMessage();
            case 12:
                return new IntPairCommand();
            case 20:
                return new ExpiryMessage();
            case 101:
                return new ReportCommand();
            case 2002:
            case 2003:
            case 2004:
            case 2005:
                // The number is passed on so that one class can stand for all four list commands.
                return new AliasListMessage(number);
            case 2016:
                return new StatusCommand();
            default:
                return null;
        }
    }

    @Override
    public boolean onNotificationMessageArrived(Context context, UPSNotificationMessage message) {
        // False leaves showing the notification to the SDK.
        return false;
    }

    @Override
    public boolean isAllowNet(Context context) {
        // True lets the notification's images be fetched.
        return true;
    }

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
        Logger2.info(TAG, "notification clicked: " + message.getTitle());
    }

    @Override
    public void onTransmissionMessage(Context context, UnvarnishedMessage message) {
        Logger2.info(TAG, "transmission message: " + message.getContent());
    }

    @Override
    public void onListResult(Context context, int code, List<String> names, List<String> tags, String requestId) {
        Logger2.info(TAG, "list result " + code + ": names " + names + ", tags " + tags);
    }
}
