/*
 * Gives the base dialog info a string resource id, looked up by name through ResourceLoaderUtil;
 * the base constructor gets null.
 */
package com.huawei.hms.availableupdate;

import apkmanager.stringen.v1.StringCodec;

import com.huawei.hms.utils.ResourceLoaderUtil;

public class UpdateTitleStringId extends BaseDialogInfo{
    public UpdateTitleStringId() {
        super(null);
    }

    @Override
    public int getStringResId() {
        return ResourceLoaderUtil.getStringId(StringCodec._se_v1("").intern());
    }
}
