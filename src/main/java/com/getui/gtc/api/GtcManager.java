package com.getui.gtc.api;

import android.content.Context;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.util.ScheduleQueue;
import com.getui.gtc.config.FileDownloader;
import com.getui.gtc.constants.DeviceIdManager;
import com.getui.gtc.dimsync.DimConfigSync;
import com.getui.gtc.entity.SdkConfig;
import com.getui.gtc.log.LogUtil;
import com.getui.gtc.request.CallbackRegistry;
import com.getui.gtc.storage.SdkIdCallback;
import com.getui.gtc.task.TaskScheduler;
import com.igexin.sdk.PushManager;

import java.io.File;
import java.util.Map;

/**
 * GTC's entry: started by {@code GtcProvider}, and loads the modules that announce themselves.
 */
public final class GtcManager {

    private static final GtcManager INSTANCE = new GtcManager();

    public static GtcManager getInstance() {
        return INSTANCE;
    }

    /**
     * On the schedule queue: the client id, announced for the push SDK (module 0), the server's
     * device-info policy and the usage reports; one failing does not stop the others.
     */
    public void start(final Context context) {
        ScheduleQueue.getInstance().addSchedule(new Runnable() {
            @Override
            public void run() {
                try {
                    DeviceIdManager.init();
                } catch (Throwable t) {
                    LogUtil.error(t);
                }
                try {
                    DeviceIdManager.registerCallback(new SdkIdCallback(context,
                            PushManager.getInstance().getVersion(context), 0, DeviceIdManager.appId));
                    DimConfigSync.InstanceHolder.getInstance();
                } catch (Throwable t) {
                    LogUtil.error(t);
                }
                TaskScheduler.start();
            }
        });
    }

    /**
     * Fetches the module's config on the schedule queue and downloads the files that the reply's
     * headers name into the files folder.
     */
    public void loadSdk(final SdkInfo info) {
        ScheduleQueue.getInstance().addSchedule(new Runnable() {
            @Override
            public void run() {
                CallbackRegistry.fetch(info, new CallbackRegistry.FetchCallback() {
                    @Override
                    public void onFetched(Map<String, String> map) {
                        LogUtil.debug("config of module " + info.getModuleName() + ": " + map);
                        SdkConfig config = SdkConfig.parse(map);
                        for (int i = 0; config != null && i < config.items.size(); i++) {
                            SdkConfig.ConfigItem item = config.getItemAt(i);
                            try {
                                File dir = GtcProvider.context().getFilesDir();
                                File target = new File(dir, item.name);
                                if (!target.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                                    continue;
                                }
                                FileDownloader.download(item, target.getPath());
                            } catch (Exception e) {
                                LogUtil.error(e);
                            }
                        }
                    }
                });
            }
        });
    }
}
