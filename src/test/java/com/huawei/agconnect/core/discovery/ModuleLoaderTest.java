/*
 * Checks how ModuleLoader turns the meta-data of the manifest's ServiceDiscovery service into
 * module names. The test swaps that service's meta-data in Robolectric's package info, then reads
 * the names and tries to load services. Only keys of one character, or one character plus a digit,
 * survive as names, and none of them names a loadable class.
 */
package com.huawei.agconnect.core.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.huawei.agconnect.core.ServiceDiscovery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ModuleLoaderTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void modulesComeFromTheDeclaredServiceMetaDataSplitByTheHiddenSeparator() {
        Bundle metaData = new Bundle();
        // The marker value and the name/priority separator are both "" at run time.
        metaData.putString("x", "");
        metaData.putString("y5", "");
        metaData.putString("com.example.MapsModule", "");
        metaData.putString("z", "not a module");
        // The ServiceDiscovery entry is picked out of the package's declared services. If the
        // manifest lacked it, declared would stay null and the next line would throw.
        ServiceInfo declared = null;
        for (ServiceInfo service : shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).services) {
            if (service.name.equals(ServiceDiscovery.class.getName())) {
                declared = service;
            }
        }
        // The meta-data is set on the mutable package info, so the loader sees it through the
        // package manager like a real manifest value.
        declared.metaData = metaData;

        ModuleLoader loader = new ModuleLoader(app);
        // a name is split into characters: one character, or one and a digit priority, is all that is read
        assertEquals(Arrays.asList("y", "x"), loader.getRegisteredModuleNames());
        assertTrue("no class has such a name", loader.loadAllServices().isEmpty());
    }
}
