/*
 * The upgrade page: a single button whose label follows the task's status. Its clicks go as
 * request 1 to the same receiver the notification uses. The static instance points at the page
 * while its view exists, so other code can call updateBtn when the download changes state.
 */
package com.tencent.bugly.beta.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.tencent.bugly.beta.download.DownloadTask;

/** The upgrade page: its button shows the download's state and acts on it, as the notification does. */
public class UpgradeDialog extends Fragment {
    public static UpgradeDialog instance;
    private Button a;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        a = new Button(getActivity());
        a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends a broadcast instead of touching the task, so request 1 from the page and
                // from the notification take one path.
                view.getContext().sendBroadcast(BetaNotifyManager.instance.a(view.getContext(), 1));
            }
        });
        instance = this;
        updateBtn(BetaNotifyManager.instance.task);
        return a;
    }

    @Override
    public void onDestroyView() {
        // Cleared with the view, so later updates no longer reach a page whose button is gone.
        instance = null;
        super.onDestroyView();
    }

    public void updateBtn(DownloadTask task) {
        final Button button = a;
        if (button == null) {
            return;
        }
        // Status 1 maps to Install and 2 to Pause; 0, 3, 4 or a missing task map to Download.
        int status = task == null ? 0 : task.getStatus();
        final String label = status == 1 ? "Install" : status == 2 ? "Pause" : "Download";
        // Posting to the button runs setText on the UI thread, so callers on any thread can update
        // the label.
        button.post(new Runnable() {
            @Override
            public void run() {
                button.setText(label);
            }
        });
    }
}
