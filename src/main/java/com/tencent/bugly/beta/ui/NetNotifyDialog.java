/*
 * Builds, in code, the page that asks whether to keep downloading on mobile data. Continue calls
 * download() on the task held in the field and closes the hosting activity. Cancel only closes the
 * activity, so the task stays stopped.
 */
package com.tencent.bugly.beta.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.bugly.beta.download.DownloadTask;

/** Asks whether to go on with the download on mobile data. */
public class NetNotifyDialog extends Fragment {
    /**
     * Must be set before the user can press Continue, which calls download() on it.
     */
    public DownloadTask task;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout page = new LinearLayout(getActivity());
        page.setOrientation(LinearLayout.VERTICAL);
        TextView question = new TextView(getActivity());
        question.setText("Continue the download on mobile data?");
        page.addView(question);
        Button go = new Button(getActivity());
        go.setText("Continue");
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the task is already running again, as after a switch back to Wi-Fi,
                // download() returns at once, so a late press starts no second thread.
                task.download();
                getActivity().finish();
            }
        });
        page.addView(go);
        Button cancel = new Button(getActivity());
        cancel.setText("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        page.addView(cancel);
        return page;
    }
}
