/*
 * Delegates the service name and default address to a bundled AssetGrsUrlProvider and keeps
 * whatever result is set. resolve ignores the candidate list and, only when no result has been
 * set, falls back to the default address.
 */
package com.huawei.updatesdk.grs;

import android.content.Context;

import com.huawei.updatesdk.framework.app.context.AppContext;

import java.util.List;

/**
 * A store provider whose address comes from the bundled GRS asset, through AssetGrsUrlProvider.
 */
public class AssetStoreProvider extends StoreProvider {
    private final AssetGrsUrlProvider provider = new AssetGrsUrlProvider();

    /**
     * Held per instance, unlike the static package in VerifiedStoreProvider, so each provider
     * keeps its own result.
     */
    private String result;

    @Override
    public String getServiceName() {
        return provider.getServiceName();
    }

    @Override
    public String getDefaultUrl(Context context) {
        return provider.getDefaultUrl(context);
    }

    @Override
    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public void resolve(List<String> candidates) {
        if (result == null) {
            result = getDefaultUrl(AppContext.getInstance().getContext());
        }
    }

    @Override
    public String getResult() {
        return result;
    }
}
