/*
 * Launches the main activity through Robolectric and checks that its Flutter engine has 48
 * attached plugins, each of a different class. It also checks that the package has a launcher
 * activity.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

/** The program's start: the launcher activity makes the engine and registers every plugin. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launchRegistersAndAttachesAll48Plugins() {
        // setup drives the activity through creation to resume, so the engine exists and its
        // plugins are attached when it returns.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FlutterEngine engine = activity.getFlutterEngine();
        Set<Class<?>> kinds = new HashSet<>();
        for (FlutterPlugin plugin : engine.getAttachedPlugins()) {
            kinds.add(plugin.getClass());
        }
        StringBuilder names = new StringBuilder();
        for (FlutterPlugin plugin : engine.getAttachedPlugins()) {
            names.append(' ').append(plugin.getClass().getSimpleName());
        }
        System.out.println("Started " + activity.getClass().getName() + ": "
                + engine.getAttachedPlugins().size() + " plugins registered and attached:" + names);
        assertEquals(48, engine.getAttachedPlugins().size());
        // Equal counts of plugins and distinct classes mean no plugin class was attached twice.
        assertEquals(48, kinds.size());
        // The package's launch intent must resolve to at least one activity.
        assertTrue(activity.getPackageManager().queryIntentActivities(
                activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName()), 0).size() > 0);
    }
}
