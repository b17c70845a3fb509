package com.vivo.push.d;

import com.vivo.push.BaseHandler;
import com.vivo.push.PushCommand;

/** The handlers of this package: the sender of every outgoing command. */
public final class Handlers {
    private Handlers() {
    }

    public static BaseHandler createSender(PushCommand command) {
        return new ah(command);
    }
}
