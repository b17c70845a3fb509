/*
 * Exposes one process-wide Logger2 that forwards every call to the delegate held by
 * DelegateHolder, an AsyncFileLogger by default. init takes effect once per instance. It enables
 * logcat echoing when the app is built debuggable and sets the log directory, deriving one from
 * the package name when none is given. Calls made before init still reach the delegate, which then
 * uses its own default directory.
 */
package com.meizu.cloud.pushsdk.logging;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import apkmanager.stringen.v1.StringCodec;

import com.meizu.cloud.pushsdk.util.MzSystemUtils;

public class PushLogger extends DelegateHolder<com.meizu.cloud.pushsdk.logging.Logger2> implements com.meizu.cloud.pushsdk.logging.Logger2 {
    private static PushLogger instance;
    /**
     * Once set, later init calls do nothing, even if they pass a different directory.
     */
    private boolean initialized = false;

    private PushLogger(com.meizu.cloud.pushsdk.logging.Logger2 delegate) {
        super(delegate);
    }

    public static PushLogger getInstance() {
        if (instance == null) {
            synchronized (PushLogger.class) {
                // The second check stops two threads that both saw null from creating two loggers.
                if (instance == null) {
                    instance = new PushLogger(new AsyncFileLogger());
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        init(context, null);
    }

    public void init(Context context, String logDirectory) {
        if (initialized) return;
        initialized = true;
        // Debug echoing follows the FLAG_DEBUGGABLE bit of the application's flags.
        setDebugEnabled((context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        if (logDirectory == null) {
            // On Android Q and later the directory sits under the documents path from
            // MzSystemUtils; earlier versions use the external storage root. Both append the
            // package name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                logDirectory = MzSystemUtils.getDocumentsPath(context) + StringCodec.decode("").intern() + context.getPackageName();
            } else {
                logDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + StringCodec.decode("").intern() + context.getPackageName();
            }
        }
        setLogDirectory(logDirectory);
    }

    @Override
    public void setLogDirectory(String logDirectory) {
        // Every override calls getDelegate() per call, so a delegate override takes effect on the
        // next call.
        getDelegate().setLogDirectory(logDirectory);
    }

    @Override
    public void logDebug(String tag, String message) {
        getDelegate().logDebug(tag, message);
    }

    @Override
    public void logWarn(String tag, String message) {
        getDelegate().logWarn(tag, message);
    }

    @Override
    public void logError(String tag, String message) {
        getDelegate().logError(tag, message);
    }

    @Override
    public void logError(String tag, String message, Throwable error) {
        getDelegate().logError(tag, message, error);
    }

    @Override
    public void logInfo(String tag, String message) {
        getDelegate().logInfo(tag, message);
    }

    @Override
    public void flush(boolean async) {
        getDelegate().flush(async);
    }

    @Override
    public boolean isDebugEnabled() {
        return getDelegate().isDebugEnabled();
    }

    @Override
    public void setDebugEnabled(boolean debugEnabled) {
        getDelegate().setDebugEnabled(debugEnabled);
    }
}
