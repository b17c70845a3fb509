package com.vivo.push.d;

import com.vivo.push.BaseHandler;
import com.vivo.push.PushCommand;

/** The handlers of this package: the sender of every outgoing command, and the withdraw handler. */
public final class Handlers {
    private Handlers() {
    }

    public static BaseHandler createSender(PushCommand command) {
        return new CommandSendHandler(command);
    }

    public static BaseHandler createRepeal(PushCommand command) {
        return new RepealHandler(command);
    }
}
