/*
 * Tests ZipExtractor on a one-entry zip built in the cache directory. It checks that extraction
 * returns false, writes nothing and deletes the archive. A second test asserts that each of the
 * thirteen ResourceIds lookups returns 0 in this app.
 */
package com.meizu.cloud.pushsdk.notification.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.meizu.cloud.pushsdk.notification.c.ResourceIds;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZipExtractorTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void extractRefusesTheEntryAndDeletesTheZip() throws Exception {
        File zip = new File(context.getCacheDir(), "res.zip");
        // Closing the stream writes the central directory, so the file is a complete zip holding
        // one three-byte entry.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("res/icon.png"));
            out.write(new byte[]{1, 2, 3});
        }
        File target = new File(context.getFilesDir(), "res");
        // The traversal check tests contains(""), true for every name, so the first entry is refused.
        assertFalse(new ZipExtractor(zip.getPath(), target.getPath()).extract());
        assertFalse(new File(target, "res/icon.png").exists());
        // The archive is gone even though extraction failed.
        assertFalse(zip.exists());
    }

    @Test
    public void resourceIdsByHiddenNameAreZero() {
        int[] ids = {ResourceIds.a(context), ResourceIds.b(context), ResourceIds.c(context), ResourceIds.d(context), ResourceIds.e(context), ResourceIds.f(context),
                ResourceIds.g(context), ResourceIds.h(context), ResourceIds.i(context), ResourceIds.j(context), ResourceIds.k(context), ResourceIds.l(context), ResourceIds.m(context)};
        for (int id : ids) {
            // All thirteen lookups must give 0; a single nonzero value fails the test.
            assertEquals(0, id);
        }
    }
}
