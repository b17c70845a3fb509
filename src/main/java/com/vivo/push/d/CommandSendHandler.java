/*
 * Checks an outgoing command against the push-service app's state, then sends it to that app's
 * package. Commands 2009 and 2011 reload or store the debug flag, and 2002 to 2005 get the list
 * checks; all other numbers go straight to sending. Nothing is sent without a context, a command
 * and a found service app, and a disabled service app receives an EmptyCommand in place of the
 * original.
 */
package com.vivo.push.d;

import android.content.Context;

import apkmanager.stringen.v1.H1eac45a2;

import com.vivo.push.BaseHandler;
import com.vivo.push.PushCommand;
import com.vivo.push.PushManager2;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.command.BaseCommand;
import com.vivo.push.command.EmptyCommand;
import com.vivo.push.command.ResultMessage;
import com.vivo.push.util.Logger2;

final class CommandSendHandler extends BaseHandler {
    public CommandSendHandler(PushCommand command) {
        super(command);
    }

    @Override
    public final void execute(PushCommand command) {
        Context context = this.context;
        String messagePrefix = H1eac45a2._se_v1("")
                .intern();
        String logTag = H1eac45a2._se_v1("")
                .intern();
        // Both guards log and stop before ServiceAppFinder is called, so nothing is sent.
        if (context == null) {
            Logger2.d(logTag,
                    new StringBuilder(messagePrefix).append(command)
                    .append(H1eac45a2._se_v1("")
                    .intern()).toString());
            return;
        }
        if (command == null) {
            Logger2.d(logTag,
                    H1eac45a2._se_v1("")
                    .intern());
            return;
        }
        com.vivo.push.model.ServiceAppInfo clientInfo = com.vivo.push.util.ServiceAppFinder.find(context);
        int type = command.getCommand();
        if (type != 2009) {
            if (type != 2011) {
                switch (type) {
                    case 2002:
                    case 2003:
                    case 2004:
                    case 2005:
                        if (clientInfo != null && !clientInfo.isDisabled()) {
                            BaseCommand baseCommand = (BaseCommand) command;
                            int checkResult = com.vivo.push.util.CommandChecker.check(baseCommand);
                            // Any nonzero code, such as one the command already carries, is
                            // reported under the command's alias, and the command is not sent.
                            if (checkResult != 0) {
                                PushManager2.getInstance().onResult(baseCommand.getAlias(), checkResult);
                                return;
                            }
                            break;
                        }
                        // Reached when the service app is missing or disabled: 1005 is reported
                        // and control goes on. A disabled app then has 1004 reported below as
                        // well, and a missing one stops at the null check.
                        PushManager2.getInstance().onResult(((BaseCommand) command).getAlias(), 1005);
                        break;
                    default:
                        break;
                }
            } else {
                // Stores the debug flag from the message's count (1 means on) and makes the logger
                // follow the stored value.
                Logger2.setDebug(ClientConfigManagerImpl.getInstance(this.context)
                        .isDebug(((ResultMessage) command).getCount()));
            }
        } else {
            Logger2.setDebug(ClientConfigManagerImpl.getInstance(this.context).isDebug());
            // Only in debug mode does 2009 reset PushManager2 and clear two preference files, in
            // that order. The push settings are cleared too, unless this app is itself the service
            // app.
            if (Logger2.isDebugMode()) {
                PushManager2.getInstance().resetState();
                com.vivo.push.util.PreferenceFile firstCleaner = new com.vivo.push.util.PreferenceFile();
                firstCleaner.open(this.context,
                        H1eac45a2._se_v1("")
                        .intern());
                firstCleaner.clear();
                com.vivo.push.util.PreferenceFile secondCleaner = new com.vivo.push.util.PreferenceFile();
                secondCleaner.open(this.context,
                        H1eac45a2._se_v1("")
                        .intern());
                secondCleaner.clear();
                if (!PushManager2.getInstance().isServiceApp()) {
                    ClientConfigManagerImpl.getInstance(this.context).clearPush();
                }
            }
        }
        if (clientInfo == null) {
            Logger2.d(logTag,
                    new StringBuilder(messagePrefix).append(command)
                    .append(H1eac45a2._se_v1("")
                    .intern()).toString());
            return;
        }
        String target = clientInfo.getPackageName();
        // Disabled client: report code 1004 and forward a replacement command instead
        if (clientInfo.isDisabled()) {
            // The cast is inside the try, so a command that is not a BaseCommand throws
            // ClassCastException here; it is caught, and the command is still replaced and sent.
            try {
                PushManager2.getInstance().onResult(((BaseCommand) command).getAlias(), 1004);
            } catch (Exception e) {
                e.printStackTrace();
            }
            command = new EmptyCommand();
            Logger2.d(logTag,
                    new StringBuilder(messagePrefix).append(command)
                    .append(H1eac45a2._se_v1("")
                    .intern()).toString());
        }
        com.vivo.push.a.CommandTransport.send(this.context, target, command);
    }
}
