package unnamed;

import android.content.Context;

/**
 * Makes the default AGConnect options from the app's config values.
 */
public class OptionsReader {
    /** The id under which InstanceRegistry keeps, and finds, the default instance. */
    private static final String DEFAULT_ID = "";

    public static AgConnectOptions read(Context context) {
        return new ConfigOptions(new EncryptedStrings(context, ""));
    }

    private static final class ConfigOptions implements AgConnectOptions {
        private final StringStore values;

        ConfigOptions(StringStore values) {
            this.values = values;
        }

        @Override
        public String getIdentifier() {
            return DEFAULT_ID;
        }

        @Override
        public RouteType getRouteType() {
            return RouteType.UNKNOWN;
        }

        @Override
        public String getString(String key) {
            return values.getString(key, null);
        }
    }
}
