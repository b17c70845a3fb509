// Stand-in for the Flutter embedding (host engine): io.flutter.Log, forwarding to android.util.Log.
package io.flutter;

public final class Log {
    private Log() {
    }

    public static void e(String tag, String message, Throwable error) {
        android.util.Log.e(tag, message, error);
    }
}
