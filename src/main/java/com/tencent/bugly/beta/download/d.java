package com.tencent.bugly.beta.download;

import com.tencent.bugly.beta.ui.NetNotifyDialog;
import com.tencent.bugly.beta.ui.UiManager;

/**
 * A listener of network changes. Type 2 watches a download (args: task, stopped-for-mobile flag, dialog):
 * it stops the download on mobile data and asks whether to go on, and resumes it back on Wi-Fi.
 */
public class d {
    private final int a;
    private final Object[] b;

    public d(int type, Object... args) {
        this.a = type;
        this.b = args;
    }

    public void a(int oldNetStatus, int newNetStatus) {
        if (this.a != 2 || oldNetStatus == newNetStatus) {
            return;
        }
        DownloadTask task = (DownloadTask) this.b[0];
        if (newNetStatus >= 2 && task.getStatus() == 2) {
            task.stop();
            this.b[1] = Boolean.TRUE;
            UiManager.show((NetNotifyDialog) this.b[2], true, true, 0L);
        } else if (newNetStatus == 1 && Boolean.TRUE.equals(this.b[1])) {
            this.b[1] = Boolean.FALSE;
            task.download();
        }
    }
}
