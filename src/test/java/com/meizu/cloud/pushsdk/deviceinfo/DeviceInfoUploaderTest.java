package com.meizu.cloud.pushsdk.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.util.DisplayMetrics;

import org.robolectric.RuntimeEnvironment;

import com.meizu.cloud.pushsdk.crypto.HttpManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoUploaderTest {

    @Test
    public void reportKeepsOnlyTheScreenSizeAndTheUploadStopsAtTheHiddenUrl() {
        Context context = RuntimeEnvironment.getApplication();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        String report = DeviceInfoUploader.buildReport(context).toString();
        // Every key is "": the collector drops the values with empty keys, all but the screen size.
        assertEquals("{\"\":{\"\":\"" + metrics.widthPixels + metrics.heightPixels + "\"}}", report);
        // Key setup survives the hidden preference values; with no server key there is no AES key,
        // and the hidden URL ends the request before any connection.
        assertNull(HttpManager.getInstance(context).execute("", null, report));
    }
}
