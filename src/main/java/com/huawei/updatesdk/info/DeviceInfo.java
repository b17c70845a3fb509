/*
 * Supplies a fixed descriptor of type 2 with a constant name and one constant signature, a digest
 * read through CryptoUtils, and the device's Build.PRODUCT as its model only when
 * CachedCheck.verify() passes, otherwise an empty model.
 */
package com.huawei.updatesdk.info;

import android.os.Build;

import apkmanager.stringen.v1.StringCodec;

import com.huawei.updatesdk.check.state.CachedCheck;
import com.huawei.updatesdk.check.state.CryptoUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfo extends BaseInfo {
    @Override
    public String getName() {
        return StringCodec.decode(
                "").intern();
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public String getSha256() {
        return CryptoUtils.getValue(
                StringCodec.decode(
                        "").intern(), "");
    }

    @Override
    public String getModel() {
        return CachedCheck.verify() ? Build.PRODUCT : "";
    }

    @Override
    public List<String> getSignatures() {
        // A new list is built on each call, so a caller that changes it does not affect other
        // callers.
        List<String> list = new ArrayList<>();
        list.add(StringCodec.decode(
                "").intern());
        return list;
    }
}
