/*
 * Builds and sends one analytics event that summarizes a batch of responses. The event holds the
 * start time and the current network type, followed by the fields of one chosen response: the
 * first 200 response in the list, or else the last one. Every other response becomes a JSON object
 * appended to the shared array, which is attached as text when non-empty. The chosen response is
 * removed from the list passed in, so the caller's list is changed.
 */
package com.huawei.hms.framework.network.grs.response;

import android.content.Context;

import apkmanager.stringen.v1.StringCodec;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.hms.framework.common.hianalytics.HianalyticsBaseData;
import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;
import com.huawei.hms.framework.network.grs.report.GrsReportData;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

final class ReportTask implements Runnable {
    public final long startTime;

    public final Context context;

    /**
     * Raw list whose elements are cast to GrsResponse on read.
     */
    public final ArrayList responses;

    /**
     * May already hold entries before run(); new elements are appended after them.
     */
    public final JSONArray reportArray;

    public ReportTask(long startTime, Context context, ArrayList responses, JSONArray reportArray) {
        this.startTime = startTime;
        this.context = context;
        this.responses = responses;
        this.reportArray = reportArray;
    }

    @Override
    public void run() {
        HianalyticsBaseData reportData = new GrsReportData();

        reportData.put(StringCodec.decode("").intern(), startTime);
        long currentNetworkType = NetworkUtil.getNetworkType(context);
        reportData.put(StringCodec.decode("").intern(), currentNetworkType);

        boolean hasReportedSuccessfulRequest = false;

        Iterator itorResponses = responses.iterator();
        while (itorResponses.hasNext()) {
            GrsResponse getResponse = (GrsResponse) itorResponses.next();
            if (getResponse.isSuccess()) {
                reportData.put(RequestReportHelper.getReportMap(getResponse));
                // Removing through the iterator before breaking keeps the chosen response out of
                // the loop that fills the array.
                itorResponses.remove();
                hasReportedSuccessfulRequest = true;
                break;
            }
        }

        // There is no successful request in collection,
        // report the last request
        if (!hasReportedSuccessfulRequest && responses.size() > 0) {
            // Example: three failed responses A, B, C report C as the main data and put A and B
            // into the array.
            GrsResponse lastResponse = (GrsResponse) responses.get(responses.size() - 1);
            reportData.put(RequestReportHelper.getReportMap(lastResponse));
            // GrsResponse does not override equals, so remove(Object) drops exactly this instance.
            responses.remove(lastResponse);
        }

        // Put the remaining responses into the report array
        if (responses.size() > 0) {
            itorResponses = responses.iterator();
            while (itorResponses.hasNext()) {
                GrsResponse getResponse = (GrsResponse) itorResponses.next();
                JSONObject jsonObjectElement = new JSONObject(RequestReportHelper.getReportMap(getResponse));
                reportArray.put(jsonObjectElement);
            }
        }
        if (reportArray.length() > 0) {
            String jsonArrayStr = reportArray.toString();
            reportData.put(StringCodec.decode("").intern(), jsonArrayStr);
        }
        Logger.d(StringCodec.decode("").intern(), StringCodec.decode("").intern(),
             new JSONObject(reportData.get()));
        HianalyticsHelper.getInstance().onEvent(reportData.get(),
             StringCodec.decode("").intern());
    }
}
