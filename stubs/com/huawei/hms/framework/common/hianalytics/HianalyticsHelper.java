// Stand-in for the HiAnalytics SDK's helper (an analytics service, not in the app): reporting is off; keeps the events it is handed.
package com.huawei.hms.framework.common.hianalytics;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HianalyticsHelper {
    private static final HianalyticsHelper INSTANCE = new HianalyticsHelper();

    public final List<LinkedHashMap<String, String>> events = new CopyOnWriteArrayList<>();

    private final ExecutorService reportExecutor = Executors.newSingleThreadExecutor();

    public static HianalyticsHelper getInstance() {
        return INSTANCE;
    }

    public boolean isEnableReportNoSeed(Context context) {
        return false;
    }

    public ExecutorService getReportExecutor() {
        return reportExecutor;
    }

    public void onEvent(LinkedHashMap<String, String> data, String eventId) {
        events.add(data);
    }
}
