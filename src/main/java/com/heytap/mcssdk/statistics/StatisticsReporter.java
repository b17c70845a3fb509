package com.heytap.mcssdk.statistics;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.statis.StatisticUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StatisticsReporter {
    /** Reports one event of a message; a message that failed to parse (null) is not reported. */
    public static void report(Context context, String eventId, DataMessage message) {
        if (message == null) {
            return;
        }
        Map<String, List<DataMessage>> eventMap = new HashMap<>();
        List<DataMessage> messages = new ArrayList<>();
        messages.add(message);
        eventMap.put(eventId, messages);
        StatisticUtils.statisticEvent(context, eventMap);
    }
}
