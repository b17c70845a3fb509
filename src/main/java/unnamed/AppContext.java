package unnamed;

import android.content.Context;

/**
 * Keeps the application context for the helpers that run without one.
 */
public class AppContext {
    private static volatile Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
