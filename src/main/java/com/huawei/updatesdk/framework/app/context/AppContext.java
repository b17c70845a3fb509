package com.huawei.updatesdk.framework.app.context;

import android.content.Context;

import java.io.File;

/**
 * The application context of the update SDK, set once by the app when it starts the SDK.
 */
public final class AppContext {
    private static final AppContext INSTANCE = new AppContext();

    private Context context;

    public static AppContext getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    /** @return the SDK's own download folder, which DownloadTask.cancel() deletes with all it holds */
    public String getStoragePath() {
        return new File(context.getFilesDir(), "updatesdk").getPath();
    }
}
