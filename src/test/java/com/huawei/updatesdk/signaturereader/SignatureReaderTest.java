/*
 * Installs a store package in Robolectric's package manager, backed by a small text file as its
 * APK, and runs the signature reader and package hash cache on it. No signatures are read and no
 * hash is made. The stored entry for the package is the empty string.
 */
package com.huawei.updatesdk.signaturereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.huawei.updatesdk.framework.app.context.AppContext;
import com.huawei.updatesdk.packagecache.PackageHashCache;
import com.huawei.updatesdk.service.storage.KeyValueStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SignatureReaderTest {

    @Test
    public void installedPackageGivesNoSignaturesAndNoHash() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppContext.getInstance().init(context);
        // The file is plain text, not an APK; only its path is used, as sourceDir.
        File apk = new File(context.getFilesDir(), "store.apk");
        Files.write(apk.toPath(), "store app".getBytes());
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.store";
        info.versionCode = 3;
        info.lastUpdateTime = 1000L;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.sourceDir = apk.getPath();
        shadowOf(context.getPackageManager()).installPackage(info);
        // Read back from the package manager so the checks work on the installed copy, as the SDK
        // would see it.
        PackageInfo installed = context.getPackageManager().getPackageInfo("com.example.store", 0);

        // The parser class and its fields are named "": nothing is read.
        SignatureReader.SignatureData data = SignatureReader.readSignatures(new File(installed.applicationInfo.sourceDir));
        assertNull(data.signatures);
        assertNull(data.names);

        // The digest algorithm is "", so there is no hash; stamp and hash share the key "" + package, and the
        // missing hash clears it.
        assertNull(PackageHashCache.getInstance().getPackageHash(installed));
        // An empty string rather than a stored stamp shows that the entry was cleared.
        assertEquals("", KeyValueStore.getInstance().getString("com.example.store"));
    }
}
