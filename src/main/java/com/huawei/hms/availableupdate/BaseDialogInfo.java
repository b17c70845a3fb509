/*
 * Builds the AlertDialog for DialogBase prompts: subclasses supply the title and message resource
 * ids, and the two buttons feed back into DialogBase's fireDoWork and fireCancel.
 */
package com.huawei.hms.availableupdate;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A prompt made of a title and a message, each a string resource (0 for none), with OK and cancel buttons.
 */
public abstract class BaseDialogInfo extends DialogBase {
    private final String message;

    public BaseDialogInfo(String message) {
        this.message = message;
    }

    /**
     * Both ids default to 0, which means no title and the constructor's message.
     */
    public int getTitleId() {
        return 0;
    }

    public int getStringResId() {
        return 0;
    }

    @Override
    public AlertDialog createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), getDialogThemeId());
        if (getTitleId() != 0) {
            builder.setTitle(getTitleId());
        }
        // A non-zero resource id wins over the constructor's message; with getStringResId()
        // returning 0 the plain string is shown.
        builder.setMessage(getStringResId() != 0 ? getActivity().getString(getStringResId()) : message);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK and cancel both dismiss first through DialogBase before the callback runs.
                fireDoWork();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                fireCancel();
            }
        });
        return builder.create();
    }
}
