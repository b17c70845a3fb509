package unnamed;

import android.util.Log;

/** The transcoder's logger: verbose lines under one tag. */
public final class Logger {
    public final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public void log(String message) {
        Log.v(tag, message);
    }
}
