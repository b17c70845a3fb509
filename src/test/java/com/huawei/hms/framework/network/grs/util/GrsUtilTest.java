/*
 * Covers three GRS utilities: ExpiringCache's time-limited entries, UserAgentUtils' template
 * filling, and the hash and asset helpers, which give null and "" here.
 */
package com.huawei.hms.framework.network.grs.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GrsUtilTest {
    @Test
    public void backOffEntryHoldsForItsAgeThenLapses() {
        // An entry valid for 60 000 ms from the current elapsed-realtime. Advancing the
        // Robolectric clock by 61 s puts it past that age, and an unknown key gives null.
        ExpiringCache.put("route", new ExpiringCache.CacheEntry(60_000, SystemClock.elapsedRealtime()));
        assertTrue(ExpiringCache.get("route").isValid());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        assertFalse(ExpiringCache.get("route").isValid());
        assertNull(ExpiringCache.get("other"));
    }

    @Test
    public void userAgentFillsTheTemplate() {
        Context context = RuntimeEnvironment.getApplication();
        String ua = UserAgentUtils.buildUserAgent(context, "%s/%s (Android %s; %s) %s/%s", "grs");
        // The six %s slots take the package name, a version (null here), the Android release, the
        // model, a fifth part that stays empty, and the given name.
        assertEquals("unnamed.app/null (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ") /grs", ua);
        // With a null context and a null name, the single slot is filled with an empty string, not
        // with "null".
        assertEquals("sdk ", UserAgentUtils.buildUserAgent(null, "sdk %s", null));
    }

    @Test
    public void hashingAndAssetReadsAreBlockedByHiddenNames() {
        // the charset is hidden (""): hashing gives null and every asset read gives ""
        assertNull(HashUtils.hashString("abc"));
        assertEquals("", AssetUtils.readAssetFile("grs_sdk.json", RuntimeEnvironment.getApplication()));
    }
}
