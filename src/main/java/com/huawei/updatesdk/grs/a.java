package com.huawei.updatesdk.grs;

import android.content.Context;

import java.util.List;

/**
 * A provider of the store that serves the update SDK: its service name, default address and result.
 */
public abstract class a {
    public abstract String a();

    public abstract String a(Context context);

    public abstract void a(String result);

    public abstract void a(List<String> candidates);

    public abstract String b();
}
