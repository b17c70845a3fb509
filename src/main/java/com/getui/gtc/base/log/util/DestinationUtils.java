/*
 * Wraps a log destination so it tolerates a missing target and long messages.
 */
package com.getui.gtc.base.log.util;

import com.getui.gtc.base.log.ILogDestination;

public final class DestinationUtils {

    private static final int MAX_LENGTH = 4000;

    /** A destination that drops records when there is none and splits long messages. */
    public static ILogDestination wrap(final ILogDestination destination) {
        return new ILogDestination() {
            @Override
            public void log(int level, String tag, String msg) {
                if (destination == null || msg == null) {
                    return;
                }
                // Splits into 4000-character pieces: a 9000-character message gives 0-4000,
                // 4000-8000 and 8000-9000, and an empty message gives none.
                for (int start = 0; start < msg.length(); start += MAX_LENGTH) {
                    destination.log(level, tag, msg.substring(start, Math.min(msg.length(), start + MAX_LENGTH)));
                }
            }
        };
    }
}
