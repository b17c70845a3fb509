/*
 * Dialog info with no content argument whose title is a string resource looked up by name at call
 * time.
 */
package com.huawei.hms.availableupdate;

import apkmanager.stringen.v1.StringCodec;

import com.huawei.hms.utils.ResourceLoaderUtil;

public class TitleTextDialog extends BaseDialogInfo {

    public TitleTextDialog() {
        super(null);
    }

    @Override
    public int getTitleId() {
        return ResourceLoaderUtil.getStringId(StringCodec._se_v1("").intern());
    }
}
