/*
 * Reports message events by broadcasting one intent with ACTION_STATISTIC for each DataMessage.
 * Each intent carries the map key as eventID, plus the message's task and message IDs. With events
 * {"open": [m1, m2]}, two broadcasts go out, both with eventID "open".
 */
package com.heytap.msp.push.statis;

import android.content.Context;
import android.content.Intent;

import com.heytap.mcssdk.utils.Logger2;
import com.heytap.msp.push.mode.DataMessage;

import java.util.List;
import java.util.Map;

/** Sends message events back to the push-service app, one broadcast per message. */
public final class StatisticUtils {
    public static final String ACTION_STATISTIC = "com.heytap.mcssdk.action.STATISTIC";

    public static void statisticEvent(Context context, Map<String, List<DataMessage>> events) {
        // One try covers the whole loop, so the first failure stops all later broadcasts and is
        // only logged.
        try {
            for (Map.Entry<String, List<DataMessage>> event : events.entrySet()) {
                for (DataMessage message : event.getValue()) {
                    Intent intent = new Intent(ACTION_STATISTIC);
                    intent.putExtra("eventID", event.getKey());
                    intent.putExtra("taskID", message.getTaskID());
                    intent.putExtra("messageID", message.getMessageID());
                    context.sendBroadcast(intent);
                }
            }
        } catch (Exception e) {
            Logger2.error("statistic not sent: " + e);
        }
    }
}
