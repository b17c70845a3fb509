package unnamed;

import android.content.Context;

/**
 * Makes the options of an instance, handed to InstanceRegistry by its caller.
 */
public interface OptionsLoaderWithContext {
    AgConnectOptions load(Context context, String identifier);
}
