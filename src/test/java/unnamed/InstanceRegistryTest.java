/*
 * Checks that starting the app creates one default instance through the init content provider,
 * with empty options and no module config entries. It then checks that a later initialize call
 * keeps that same instance rather than making another.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstanceRegistryTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void appStartRegistersTheDefaultInstanceOnce() {
        // Android makes the app's providers as the app starts; Robolectric makes one when it is first asked for.
        app.getContentResolver().acquireContentProviderClient("unnamed.app.agconnect.init").close();
        Robolectric.buildActivity(MainActivity.class).setup();

        AgConnectInstance instance = InstanceRegistry.getDefaultInstance();
        assertNotNull("the init provider started with the app", instance);
        // The identifier is the empty string and client_id reads as null, because no config values
        // were supplied.
        assertEquals("", instance.getOptions().getIdentifier());
        assertNull("no config values", instance.getOptions().getString("client_id"));
        assertTrue("no module is registered", InstanceRegistry.configEntries.isEmpty());

        // Calling initialize after startup must leave the registered default untouched, and no
        // instance exists under any other key.
        InstanceRegistry.initialize(app);
        assertSame(instance, InstanceRegistry.getDefaultInstance());
        assertNull(InstanceRegistry.getInstance("other"));
    }
}
