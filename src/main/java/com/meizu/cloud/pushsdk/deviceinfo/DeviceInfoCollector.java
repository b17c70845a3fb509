/*
 * Gathers device and app facts into three maps, all filled during construction. Build properties
 * are always recorded. Device id, screen size, network type and app details are added only when
 * the builder carries a context. Text entries go to stringParams, app details to objectParams and
 * the network type to extraParams. The put helpers skip empty keys and null or empty values, so a
 * missing fact leaves its key absent instead of stored blank. The getters return the fields
 * themselves, so callers see and can change the collector's own maps.
 */
package com.meizu.cloud.pushsdk.deviceinfo;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.common.util.DeviceUtils;
import com.meizu.cloud.pushsdk.logging.DeviceIdHelper;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfoCollector {

	private static final String TAG = "";
	private final HashMap<String, String> stringParams = new HashMap<String,String>();
	private final HashMap<String, Object> objectParams = new HashMap<String, Object>();
    private final HashMap<String, Object> extraParams = new HashMap<>();
	
	private DeviceInfoCollector(Builder builder) {
		// Build info needs no context, so it is recorded even when the builder has none; every
		// later step reads from the context.
		putBuildInfo();
		if (Builder.getContext(builder) != null) {
			putDeviceId(Builder.getContext(builder));
			putScreenSize(Builder.getContext(builder));
			putNetworkType(Builder.getContext(builder));
			putAppInfo(Builder.getContext(builder));
		}
		DebugLogger.i(TAG, StringCodec.decode("").intern());
	}

	private void putSize(String key, int width, int height) {
		// The value is width, then a separator string, then height, so 1080 and 2340 become one
		// text entry rather than two numbers.
		String value = width + StringCodec.decode("").intern() + height;
		stringParams.put(key, value);
	}
	
	
	private void putObject(String key, Object value) {
		if (TextUtils.isEmpty(key) || value == null) {
			return;
		}
		// An empty string counts as absent here too, matching putString, so no group ever holds a
		// blank text value.
		if (value instanceof String && ((String)value).isEmpty()) {
			return;
		}
		
		objectParams.put(key, value);
	}

	private void putString(String key, String value) {
		if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
			return;
		}
		stringParams.put(key, value);
	}
	
	
	 public Map<String, String> getStringParams() {
	        return stringParams;
	 }

	private void putDeviceId(Context context) {
		String dmid = DeviceIdHelper.getDeviceId(context);
		// A null or empty id is dropped by putString, so the key is simply missing from the
		// report.
		putString(StringCodec.decode("").intern(), dmid);
	}
	
	
	public void putScreenSize(Context context) {
		Point point = DeviceUtils.getScreenSize(context);
		// If the screen size cannot be read, an error is logged and no size entry is added.
		if(point == null) {
			DebugLogger.e(TAG, StringCodec.decode("").intern());
			return;
		}
		int w = point.x;
		int h = point.y;
		putSize(StringCodec.decode("").intern(), w, h);
	}
	
	public Map<String, Object> getObjectParams() {
        return objectParams;
    }

    private void putExtra(String key, Object value) {
        if (TextUtils.isEmpty(key) || value == null) {
            return;
        }
        if (value instanceof String && ((String)value).isEmpty()) {
            return;
        }
        extraParams.put(key, value);
    }
    
    public Map<String, Object> getExtraParams() {
        return extraParams;
    }

    private void putNetworkType(Context context) {
        String networkType = MzSystemUtils.getNetWorkType(context);
        putExtra(StringCodec.decode("").intern(), networkType);
    }
	
	private void putBuildInfo() {
	    
		putString(StringCodec.decode("").intern(), Build.BRAND);
		putString(StringCodec.decode("").intern(), Build.MODEL);
		putString(StringCodec.decode("").intern(), Build.VERSION.RELEASE);
		putString(StringCodec.decode("").intern(), Build.DISPLAY);
		putString(StringCodec.decode("").intern(), MzSystemUtils.getCurrentLanguage());
	}
	
	
	private void putAppInfo(Context context) {
	    putObject(StringCodec.decode("").intern(), context.getPackageName());
	    putObject(StringCodec.decode("").intern(), MzSystemUtils.getAppVersionName(context));
	    putObject(StringCodec.decode("").intern(), MzSystemUtils.getAppVersionCode(context));
	    // Stores the Integer 1 when findReceiver returns a non-empty name and 0 when it returns
	    // null or empty; 0 is kept because putObject rejects only null and empty strings.
	    putObject(StringCodec.decode("").intern(), 
	            TextUtils.isEmpty(MzSystemUtils.findReceiver(context, StringCodec.decode("").intern(), context.getPackageName())) ? 0 : 1);

	}



	public static class Builder {
	
		private Context context = null;

		/**
		 * Returns null when setContext was never called or was given null, which makes the
		 * collector skip all context-based data.
		 */
		public static Context getContext(Builder builder) {
			return builder.context;
		}

		public Builder setContext(Context context) {
			this.context = context;
			return this;
		}
		
		
		/**
		 * All collection runs inside the constructor, so the values reflect the moment build is
		 * called.
		 */
		public DeviceInfoCollector build() {
			return new DeviceInfoCollector(this);
		}
	}
}
