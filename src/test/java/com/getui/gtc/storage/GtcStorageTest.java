/*
 * Checks what the storage helpers do under Robolectric when the names they look up are empty
 * strings at run time. The cipher helpers round-trip bytes, but the file cache, the database cache
 * and the registry store read or save nothing. The device-id lookup, SdkConfig item removal and
 * the Logger's file output are covered the same way. setUp passes the Robolectric application to
 * GtcProvider.setContext before each test, and each test writes its own fixture files into the
 * Robolectric sandbox.
 */
package com.getui.gtc.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.Environment;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.Logger;
import com.getui.gtc.crypto.CipherUtils;
import com.getui.gtc.db.RegistryManager;
import com.getui.gtc.dim.DimManager;
import com.getui.gtc.dim.DimRequest;
import com.getui.gtc.dim.device.DeviceIdProvider;
import com.getui.gtc.entity.SdkConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Caches, ciphers, device ids and the file log, as the hidden strings leave them. */
@RunWith(RobolectricTestRunner.class)
public class GtcStorageTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        GtcProvider.setContext(app);
    }

    @Test
    public void cipherRoundTripsButCachesReadNothing() throws Exception {
        // md5Hex must give the lowercase 32-digit hex digest, and this value is the well-known MD5
        // digest of "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CipherUtils.md5Hex("abc"));
        // encryptBytes followed by decryptBytes must return the exact input bytes. The sealed
        // bytes are reused below as the content of the legacy cache file.
        byte[] sealed = CipherUtils.encryptBytes("hw-id".getBytes(StandardCharsets.UTF_8));
        assertArrayEquals("hw-id".getBytes(StandardCharsets.UTF_8), CipherUtils.decryptBytes(sealed));

        // The legacy file is found and decrypted, but read with the hidden charset "".
        Files.write(new File(Environment.getExternalStorageDirectory(), app.getPackageName()).toPath(), sealed);
        // readCachedString returns null rather than the decrypted text, so a working cipher alone
        // does not make the file cache readable.
        assertNull(FileCache.readCachedString(app));
        // The hidden database names: getDatabasePath("") throws, the GTC database never opens.
        try {
            // queryCachedValue must throw StringIndexOutOfBoundsException. If it returns normally,
            // fail() ends the test.
            DatabaseCache.queryCachedValue(app);
            fail();
        } catch (StringIndexOutOfBoundsException expected) {
        }
        // save for key 4 reports false and also leaves cachedClientId null, so a failed save does
        // not fill the in-memory client id.
        assertFalse(RegistryManager.getInstance().cacheStore.save(4, "cid1"));
        assertNull(RegistryManager.getInstance().cacheStore.cachedClientId);
    }

    @Test
    public void deviceIdProviderHasNoSourceForTheHiddenManufacturers() {
        // The callers' hidden key, "" at run time.
        DimRequest oaid = new DimRequest.Builder().key("").useExpiredCacheForReserve(true).build();
        // get returns null even though the request lets an expired cached value serve as a
        // reserve.
        assertNull(DimManager.getInstance().get(oaid));
        // The lookup still initializes DeviceIdProvider with the application context, yet
        // isSupported stays false.
        assertEquals(app, DeviceIdProvider.appContext);
        assertTrue(DeviceIdProvider.initialized);
        assertFalse(DeviceIdProvider.isSupported());
    }

    @Test
    public void removeItemRemovesById() {
        // The item is put straight into the items map, so removeItem(7) is checked against an
        // entry keyed by that same id, and getItem(7) then gives null.
        SdkConfig config = new SdkConfig();
        config.items.put(7, new SdkConfig.ConfigItem());
        config.removeItem(7);
        assertNull(config.getItem(7));
    }

    /**
     * The 10-second timeout bounds the polling loop below, which would otherwise spin forever if
     * the line were never printed.
     */
    @Test(timeout = 10000)
    public void logLineIsFormattedAndPrintedForTheFileItCannotOpen() throws Exception {
        // The property file <files><package> (hidden separator "") turns file logging on with "=true".
        Files.write(new File(app.getFilesDir().getAbsolutePath() + app.getPackageName()).toPath(),
                "=true\n".getBytes(StandardCharsets.UTF_8));
        // System.out is swapped for an auto-flushing buffer so the logger's console output can be
        // read back. The finally block restores the real stream even when the wait fails.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            Logger logger = new Logger(app);
            // Logcat output is turned off, and the file-enable property is given the empty key
            // that matches the key-less line written into the property file.
            logger.setLogcatEnable(false);
            logger.setFileEnableProperty("");
            logger.d("hello gtc");
            // The message does not appear synchronously, so the test polls the captured output
            // every 50 ms until it shows up.
            while (!printed.toString().contains("hello gtc")) {
                Thread.sleep(50);
            }
        } finally {
            System.setOut(out);
        }
        // The log file on external storage exists but stays empty: the formatted line reaches the
        // console, not the file.
        File logFile = new File(Environment.getExternalStorageDirectory(), app.getPackageName());
        assertTrue(logFile.exists());
        assertEquals(0, logFile.length());
    }
}
