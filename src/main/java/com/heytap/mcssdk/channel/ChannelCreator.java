/*
 * Creates the app's default notification channel once on Android O and later, away from the
 * calling thread. createDefaultChannel hands the work to TaskExecutor. That task checks a flag in
 * PushSwitchManager, takes the channel name from resources with a fixed fallback, and calls
 * createChannel. It then records whether creation succeeded, so a failed attempt is tried again on
 * a later call.
 */
package com.heytap.mcssdk.channel;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.heytap.mcssdk.utils.PushSwitchManager;
import com.heytap.mcssdk.utils.TaskExecutor;
import com.pushsdk.R;

public class ChannelCreator {
    private static final String appName = "Heytap PUSH";

    private static final String defaultChannelName = "System Default Channel";
    private static final int defaultChannelImportance = NotificationManager.IMPORTANCE_DEFAULT;

    /**
     * Returns false and creates nothing when the context or the notification service is missing;
     * otherwise it registers a channel with the given id, name and importance and returns true. It
     * needs API 26, which createDefaultChannel checks before the task runs.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private boolean createChannel(Context context, String channelId, String channelName, int importance) {
        if (context == null) {
            return false;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(StringCodec.decode("").intern());
        if (nm == null) {
            return false;
        }
        NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
        nm.createNotificationChannel(mChannel);
        return true;
    }

    public void createDefaultChannel(final Context context) {
        // NotificationChannel does not exist below API 26, so older devices skip the whole task.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (PushSwitchManager.getInstance().isDefaultChannelCreated()) {
                    return;
                }
                String channelName = context.getString(R.string.system_default_channel);
                // The resource string can be empty, so a fixed name is used in its place.
                if (TextUtils.isEmpty(channelName)) {
                    channelName = StringCodec.decode("").intern();
                }
                boolean isSuccess = createChannel(context , StringCodec.decode("").intern() , channelName , defaultChannelImportance);
                // Stores the outcome, so a false result leaves the flag unset and the next call
                // tries again.
                PushSwitchManager.getInstance().setDefaultChannelCreated(isSuccess);
            }
        });
    }
}
