package com.vivo.push.util;

import com.vivo.push.command.BaseCommand;

/** Checks a tag or alias list command before it is sent. */
public final class CommandChecker {
    private CommandChecker() {
    }

    /** 0 when the command may go, else the error code it carries. */
    public static int check(BaseCommand command) {
        return command.getCode();
    }
}
