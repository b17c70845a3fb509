/*
 * Carries one list result (its code, names, tags and request id) to the app's callback when run;
 * it matches the first-group task except that the context comes from
 * TopicSyncCommand.getAppContext.
 */
package com.vivo.push.command2;

import java.util.List;

/** Hands the second group of an alias/tag list result to the app. */
final class SecondPrefixSyncTask implements Runnable {
    private final TopicSyncCommand handler;
    private final int code;
    private final List<String> names;
    private final List<String> tags;
    private final String requestId;

    SecondPrefixSyncTask(TopicSyncCommand handler, int code, List<String> names, List<String> tags, String requestId) {
        this.handler = handler;
        this.code = code;
        this.names = names;
        this.tags = tags;
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        handler.callback.onListResult(TopicSyncCommand.getAppContext(handler), code, names, tags, requestId);
    }
}
