/*
 * When run, passes a clicked notification's message to the app's onNotificationMessageClicked,
 * with the context that SkipActionHandler.getContext gives for the handler.
 */
package com.vivo.push.command2;

import com.vivo.push.model.UPSNotificationMessage;

/** Tells the app that a notification was clicked. */
final class MessageReportTask implements Runnable {
    private final SkipActionHandler handler;
    private final UPSNotificationMessage message;

    MessageReportTask(SkipActionHandler handler, UPSNotificationMessage message) {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public final void run() {
        handler.callback.onNotificationMessageClicked(SkipActionHandler.getContext(handler), message);
    }
}
