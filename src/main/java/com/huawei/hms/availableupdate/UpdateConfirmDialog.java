/*
 * Builds an update confirmation dialog whose text is a formatted string resource filled with the
 * message. The positive button triggers fireDoWork and the negative one triggers fireCancel.
 */
package com.huawei.hms.availableupdate;

import android.app.AlertDialog;
import android.content.DialogInterface;

import apkmanager.stringen.v1.StringCodec;

import com.huawei.hms.utils.ResourceLoaderUtil;

public class UpdateConfirmDialog extends DialogBase {

    /**
     * Starts as a resource string, and setMessage must run before createDialog to take effect.
     */
    public String message;

    public UpdateConfirmDialog() {
        message = ResourceLoaderUtil.getString(StringCodec._se_v1("").intern());
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public AlertDialog createDialog() {
        int dialogUpdateTitleId = ResourceLoaderUtil.getStringId(StringCodec._se_v1("").intern());
        int dialogConfirmButtonId = ResourceLoaderUtil.getStringId(StringCodec._se_v1("").intern());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), getDialogThemeId());
        // The looked-up string is used as a format with message as its argument, and getActivity
        // must return a non-null Activity here or this call throws.
        builder.setMessage(getActivity().getString(dialogUpdateTitleId, message));

        builder.setPositiveButton(dialogConfirmButtonId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                fireDoWork();
            }
        });
        builder.setNegativeButton(ResourceLoaderUtil.getStringId(StringCodec._se_v1("").intern()),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        fireCancel();
                    }
                });

        return builder.create();
    }
}
