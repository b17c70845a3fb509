/*
 * Shows one AlertDialog built by a subclass on an activity and reports the outcome to a Callback:
 * fireDoWork for the positive path, fireCancel for cancel or back. show() must come first;
 * getActivity() and the callback are null until then.
 */
package com.huawei.hms.availableupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A prompt of the update screen: shown on an activity, it tells its callback which button was pressed.
 */
public abstract class DialogBase {

    public interface Callback {
        void onDoWork(DialogBase dialog);

        void onCancel(DialogBase dialog);
    }

    private Activity activity;
    private Callback callback;
    private AlertDialog dialog;

    public abstract AlertDialog createDialog();

    public void show(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
        // activity and callback are stored before createDialog() so a subclass can read
        // getActivity() while building.
        dialog = createDialog();
        // Touching outside does not close the prompt; back still cancels it, which goes through
        // fireCancel.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                fireCancel();
            }
        });
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            // Clearing the reference makes a second dismiss a no-op.
            dialog = null;
        }
    }

    public Activity getActivity() {
        return activity;
    }

    /** @return the dialog theme, 0 for the activity's own */
    public int getDialogThemeId() {
        return 0;
    }

    public void fireDoWork() {
        dismiss();
        if (callback != null) {
            callback.onDoWork(this);
        }
    }

    public void fireCancel() {
        dismiss();
        if (callback != null) {
            callback.onCancel(this);
        }
    }
}
