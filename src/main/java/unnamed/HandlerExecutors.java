package unnamed;

import android.os.Handler;

import java.util.concurrent.Executor;

public final class HandlerExecutors {
    private HandlerExecutors() {
    }

    /** Runs each task on the handler's thread. */
    public static Executor fromHandler(Handler handler) {
        return handler::post;
    }
}
