/*
 * When run, hands one pass-through message to the app's onTransmissionMessage, using the callback
 * and context fields of the MessageHandler that built it.
 */
package com.vivo.push.command2;

import com.vivo.push.model.UnvarnishedMessage;

/** Hands a pass-through message to the app. */
final class MessageRunnable implements Runnable {
    private final MessageHandler handler;
    private final UnvarnishedMessage message;

    MessageRunnable(MessageHandler handler, UnvarnishedMessage message) {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public final void run() {
        handler.callback.onTransmissionMessage(handler.context, message);
    }
}
