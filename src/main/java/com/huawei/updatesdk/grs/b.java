package com.huawei.updatesdk.grs;

import android.content.Context;

import com.huawei.updatesdk.framework.app.context.AppContext;

import java.util.List;

/**
 * A store provider whose address comes from the bundled GRS asset, through AssetGrsUrlProvider.
 */
public class b extends a {
    private final AssetGrsUrlProvider provider = new AssetGrsUrlProvider();

    private String result;

    @Override
    public String a() {
        return provider.getServiceName();
    }

    @Override
    public String a(Context context) {
        return provider.getDefaultUrl(context);
    }

    @Override
    public void a(String result) {
        this.result = result;
    }

    @Override
    public void a(List<String> candidates) {
        if (result == null) {
            result = a(AppContext.getInstance().getContext());
        }
    }

    @Override
    public String b() {
        return result;
    }
}
