package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's config values, kept in private preferences; the suffix tells one set from another.
 */
public class StringStore {
    private static final String NAME = "agconnect_config";

    private final SharedPreferences values;

    public StringStore(Context context, String suffix) {
        values = context.getSharedPreferences(NAME + suffix, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return values.getString(key, defValue);
    }
}
