/*
 * Installs one package whose activity answers a custom intent, then runs the verify kit builder
 * for that intent and package. The test checks that the builder returns null while the package
 * name is logged under an empty tag.
 */
package unnamed;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.huawei.appgallery.serviceverifykit.api.ServiceVerifyKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ServiceVerifyKitTest {
    @Test
    public void installedPackageIsSkippedAtTheHiddenDigestSoTheBuilderGivesNull() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("store.OPEN");
        String name = "com.store.one";
        // The package gets one signature and an empty metadata bundle, and it is installed into
        // Robolectric's package manager so that lookups find it.
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.metaData = new Bundle();
        info.signatures = new Signature[] {new Signature("308201")};
        shadowOf(context.getPackageManager()).installPackage(info);
        // The resolve info ties the intent to this package's activity, making it the one match
        // when the intent is queried.
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = name;
        resolve.activityInfo.name = name + ".Main";
        resolve.activityInfo.applicationInfo = info.applicationInfo;
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(intent, resolve);
        String best = new ServiceVerifyKit.Builder().c(context)
                .e(intent, ServiceVerifyKit.Builder.ComponentType.ACTIVITY)
                .a("com.store.one", "AB12").b();
        // The null result comes with the package having been found, as the log check below shows,
        // so no candidate was accepted.
        assertNull(best);
        // it was found and dropped at MessageDigest.getInstance("")
        assertTrue(ShadowLog.getLogsForTag("").stream().anyMatch(item -> name.equals(item.msg)));
    }
}
