package com.vivo.push;

import android.content.Context;

/** Runs one command: the entry sets the context and hands the handler to {@link ThreadManager}. */
public abstract class BaseHandler implements Runnable {
    public Context context;
    private final PushCommand command;

    public BaseHandler(PushCommand command) {
        this.command = command;
    }

    public abstract void execute(PushCommand command);

    @Override
    public final void run() {
        execute(command);
    }
}
