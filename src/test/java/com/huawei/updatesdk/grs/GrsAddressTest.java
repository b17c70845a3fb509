package com.huawei.updatesdk.grs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.huawei.updatesdk.a.b.c.c.RequestBean;
import com.huawei.updatesdk.core.cache.GrsCache;
import com.huawei.updatesdk.core.grs.GrsHandler;
import com.huawei.updatesdk.download.UpdateInfoHolder;
import com.huawei.updatesdk.download.UpdateJobsTest;
import com.huawei.updatesdk.framework.app.context.AppContext;
import com.huawei.updatesdk.service.appmgr.bean.ReqAppUpdateInfo;
import com.huawei.updatesdk.service.appmgr.bean.UpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.UpdateCallback;
import com.huawei.updatesdk.service.otaupdate.UpdateSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The update server address: GRS lookup with its default, the day-long cache, and the store lookup. */
@RunWith(RobolectricTestRunner.class)
public class GrsAddressTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppContext.getInstance().init(context);
        UpdateSettings.getInstance().setGrsUrl(null);
        RequestBean.setServerUrl(null);
    }

    @Test
    public void anUpdateCheckWithNoAddressAsksGrsAndFallsBackToTheDefault() throws Exception {
        UpdateSettings.getInstance().setCountry("DE");
        ShadowLog.clear();
        List<String> calls = new ArrayList<>();
        UpdateInfoHolder.setUpdateInfo(new UpdateCallback() {
            @Override
            public void onUpgradeInfoFound(UpgradeInfo upgradeInfo) {
                calls.add("found");
            }

            @Override
            public void onNoUpgradeInfo(int code) {
                calls.add("none" + code);
            }

            @Override
            public void onRequestFailed(int code) {
                calls.add("failed" + code);
            }
        });
        UpdateInfoHolder.requestUpdate(false);
        UpdateJobsTest.await(() -> !calls.isEmpty());
        // the GRS client was asked, and has no server config (its asset is ""), so it finds nothing
        assertTrue(ShadowLog.getLogsForTag("GrsClient").stream().anyMatch(log -> log.msg.endsWith("found: false")));
        // the bundled default is read from the asset "", which is not there: the request has no address
        assertEquals("", new ReqAppUpdateInfo(null).getServerUrl());
        assertEquals(List.of("failed1"), calls);
    }

    @Test
    public void anAddressCachedWithinADayBecomesTheUpdateServerAddress() {
        UpdateSettings.getInstance().setServiceZone("zone1");
        GrsCache.getInstance().putTimestamp("zone1", System.currentTimeMillis());
        GrsCache.getInstance().putUrl("zone1", "https://127.0.0.1:1/cached");
        GrsHandler.of("update").update("FR");
        assertEquals("FR", UpdateSettings.getInstance().getCountry());
        assertEquals("https://127.0.0.1:1/cached", new ReqAppUpdateInfo(null).getServerUrl());

        // older than a day, the store app's provider is asked instead: its address template is "", so none comes
        GrsCache.getInstance().putTimestamp("zone1", System.currentTimeMillis() - 25 * 60 * 60 * 1000L);
        UpdateSettings.getInstance().setGrsUrl(null);
        GrsHandler.of("update").update("FR");
        assertNull(UpdateSettings.getInstance().getGrsUrl());
    }

    @Test
    public void withoutAVerifiedStoreTheLookupAsksTheServerAndFindsNothing() {
        StoreProvider provider = StoreProviders.get("store");
        assertSame(provider, StoreProviders.get("store"));
        // the verify kit's digest name is "", so no store passes; the server request then fails (type 1)
        provider.resolve(List.of(context.getPackageName()));
        assertNull(provider.getResult());
    }
}
