/*
 * Reads the device facts the update SDK reports through DeviceInfo, ChannelType, StateFlag and
 * AppInfo. Under Robolectric's default build the properties read are unset, so most values come
 * back empty or zero.
 */
package com.huawei.updatesdk.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;

import com.huawei.updatesdk.check.state.StateFlag;
import com.huawei.updatesdk.device.ChannelType;
import com.huawei.updatesdk.framework.app.context.AppContext;
import com.huawei.updatesdk.task.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void deviceFactsComeFromPropertiesUnderHiddenKeys() {
        Context context = RuntimeEnvironment.getApplication();
        AppContext.getInstance().init(context);
        BaseInfo info = new DeviceInfo();
        assertEquals("", info.getName());
        assertEquals(2, info.getType());
        assertEquals("", info.getSha256());
        // The expected check value is "", which an unset property gives: the model is shown.
        assertEquals(Build.PRODUCT, info.getModel());
        assertEquals(List.of(""), info.getSignatures());
        assertEquals(0, ChannelType.getInstance().getType());
        assertEquals(0, StateFlag.getFlag());
        // The user agent begins with the app's package name and ends with the build brand; its
        // middle is not checked.
        String userAgent = AppInfo.getAppInfo();
        assertTrue(userAgent.startsWith(context.getPackageName()));
        assertTrue(userAgent.endsWith(Build.BRAND));
    }
}
