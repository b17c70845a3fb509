package com.huawei.updatesdk.a.b.c.c;

import android.text.TextUtils;

import com.huawei.updatesdk.a.a.util.CodecUtils;
import com.huawei.updatesdk.a.a.util.FieldUtils;
import com.huawei.updatesdk.framework.app.context.AppContext;
import com.huawei.updatesdk.grs.AssetGrsUrlProvider;
import com.huawei.updatesdk.service.otaupdate.UpdateSettings;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Base of the update server's requests: a method name, whose response bean BeanFactory makes, and the
 * request's own fields, posted as a form body to the server address.
 */
public class RequestBean {
    private static String serverUrl;

    private final String method;

    public RequestBean(String method) {
        this.method = method;
    }

    /** Sets the server address that requests are posted to. */
    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    /** @return the POST body: name=value pairs of the request's fields, joined by '&' */
    public String getBody() throws IllegalAccessException {
        StringBuilder body = new StringBuilder();
        for (Field field : FieldUtils.getAllFields(getClass())) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            field.setAccessible(true);
            Object value = field.get(this);
            if (value != null) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(field.getName()).append('=').append(CodecUtils.urlEncode(String.valueOf(value)));
            }
        }
        return body.toString();
    }

    public String getMethod() {
        return method;
    }

    /** @return the address set by setServerUrl(String), else the one found through GRS, else the one GRS is asked for now */
    public String getServerUrl() {
        String url = TextUtils.isEmpty(serverUrl) ? UpdateSettings.getInstance().getGrsUrl() : serverUrl;
        return TextUtils.isEmpty(url) ? new AssetGrsUrlProvider().getUrl(AppContext.getInstance().getContext()) : url;
    }
}
