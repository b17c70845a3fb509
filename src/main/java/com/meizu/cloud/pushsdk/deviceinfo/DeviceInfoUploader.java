/*
 * Builds a JSON report from a freshly built DeviceInfoCollector and sends it over HTTP.
 * buildReport nests each of the collector's three maps under its own key and leaves out any group
 * that is empty. reportAsync hands both collection and upload to the shared cached executor, so
 * the caller's thread does no work for them.
 */
package com.meizu.cloud.pushsdk.deviceinfo;

import android.content.Context;

import apkmanager.stringen.v1.StringCodec;

import com.meizu.cloud.pushsdk.crypto.HttpManager;
import com.meizu.cloud.pushsdk.common.payload.JsonParams;
import com.meizu.cloud.pushsdk.logging.executor.CachedThreadExecutor;

import java.util.Map;

public class DeviceInfoUploader {


	public static JsonParams buildReport(Context context) {
		JsonParams report  = new JsonParams();
		DeviceInfoCollector collector = collectInfo(context);
		Map<String,String> stringParams = collector.getStringParams();
		Map<String,Object> objectParams = collector.getObjectParams();
		Map<String,Object> extraParams = collector.getExtraParams();
		// An empty group is left out entirely rather than sent as an empty object.
		if(stringParams.size() > 0) {
			report.put(StringCodec.decode("").intern(), stringParams);
		}
		if(objectParams.size() > 0) {
			report.put(StringCodec.decode("").intern(), objectParams);
		}
        if(extraParams.size() > 0) {
            report.put(StringCodec.decode("").intern(), extraParams);
        }
        return report;
	}

	public static void reportAsync(final Context context) {
		CachedThreadExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// The report is built inside the runnable, so device data is read on the worker
				// thread when the task runs, not when reportAsync is called.
				JsonParams report = buildReport(context);
				HttpManager.getInstance(context).execute(StringCodec.decode("").intern(), null, report.toString());
			}
		});
	}

	/**
	 * A null context yields a collector holding only build info.
	 */
	private static DeviceInfoCollector collectInfo(Context context) {
		DeviceInfoCollector.Builder builder = new DeviceInfoCollector.Builder();
		builder.setContext(context);
		return builder.build();
	}

}
