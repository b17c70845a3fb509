package com.huawei.updatesdk.grs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.huawei.updatesdk.a.b.c.c.c;
import com.huawei.updatesdk.core.cache.GrsCache;
import com.huawei.updatesdk.core.grs.GrsHandler;
import com.huawei.updatesdk.framework.app.context.AppContext;
import com.huawei.updatesdk.service.appmgr.bean.ReqAppUpdateInfo;
import com.huawei.updatesdk.service.otaupdate.UpdateSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The update server address: GRS lookup with its default, the day-long cache, and the store lookup. */
@RunWith(RobolectricTestRunner.class)
public class GrsAddressTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppContext.getInstance().init(context);
        UpdateSettings.getInstance().setGrsUrl(null);
        c.c(null);
    }

    @Test
    public void withoutAGrsAnswerTheAddressIsTheDefault() {
        UpdateSettings.getInstance().setCountry("DE");
        GrsUrlProvider provider = new AssetGrsUrlProvider() {
            @Override
            public String getDefaultUrl(Context context) {
                return "https://127.0.0.1:1/default";
            }
        };
        // the GRS client has no server config (its asset is ""), so it finds nothing
        assertEquals("https://127.0.0.1:1/default", provider.getUrl(context));
        // the bundled default is read from the asset "", which is not there
        assertEquals("", new AssetGrsUrlProvider().getUrl(context));
    }

    @Test
    public void anAddressCachedWithinADayBecomesTheUpdateServerAddress() {
        UpdateSettings.getInstance().setServiceZone("zone1");
        GrsCache.getInstance().putTimestamp("zone1", System.currentTimeMillis());
        GrsCache.getInstance().putUrl("zone1", "https://127.0.0.1:1/cached");
        GrsHandler.of("update").update("FR");
        assertEquals("FR", UpdateSettings.getInstance().getCountry());
        assertEquals("https://127.0.0.1:1/cached", new ReqAppUpdateInfo(null).d());

        // older than a day, the store app's provider is asked instead: its address template is "", so none comes
        GrsCache.getInstance().putTimestamp("zone1", System.currentTimeMillis() - 25 * 60 * 60 * 1000L);
        UpdateSettings.getInstance().setGrsUrl(null);
        GrsHandler.of("update").update("FR");
        assertNull(UpdateSettings.getInstance().getGrsUrl());
    }

    @Test
    public void withoutAVerifiedStoreTheLookupAsksTheServerAndFindsNothing() {
        a provider = e.a("store");
        assertSame(provider, e.a("store"));
        // the verify kit's digest name is "", so no store passes; the server request then fails (type 1)
        provider.a(List.of(context.getPackageName()));
        assertNull(provider.b());
    }
}
