package com.huawei.updatesdk.grs;

import android.content.Context;

import java.util.List;

/**
 * A provider of the store that serves the update SDK: its service name, default address and result.
 */
public abstract class StoreProvider {
    public abstract String getServiceName();

    public abstract String getDefaultUrl(Context context);

    public abstract void setResult(String result);

    public abstract void resolve(List<String> candidates);

    public abstract String getResult();
}
