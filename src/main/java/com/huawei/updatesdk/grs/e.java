package com.huawei.updatesdk.grs;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class e {

    private static final Map<String, a> a = new ConcurrentHashMap<>();

    public static a a(String str) {
        if (TextUtils.isEmpty(str)) {
            return new c();
        }

        if (a.containsKey(str)) {
            return a.get(str);
        }

        a provider;
        if (StringDecoder._se_v1("").intern().equals(str)) {
            provider = new b();
        } else {
            provider = new c();
        }
        a.put(str, provider);
        return a.get(str);
    }
}
