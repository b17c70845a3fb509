package com.vivo.push.command2;

import com.vivo.push.BaseHandler;
import com.vivo.push.PushCommand;
import com.vivo.push.d.Handlers;

/** The handler of each command that the push-service app sends, by command number. */
public final class CommandHandlers {
    private CommandHandlers() {
    }

    /** Null when no handler of this package takes the command. */
    public static BaseHandler create(PushCommand command) {
        switch (command.getCommand()) {
            case 3:
                return new MessageHandler(command);
            case 4:
                return new NotificationHandler(command);
            case 5:
                return new SkipActionHandler(command);
            case 12:
                return new ComponentStateCommand(command);
            case 20:
                return Handlers.createRepeal(command);
            case 101:
                return new PackageReportCommand(command);
            case 2002:
            case 2003:
            case 2004:
            case 2005:
                return new TopicSyncCommand(command);
            case 2016:
                return new ReportStatHandler(command);
            default:
                return null;
        }
    }
}
