package com.igexin.b.b;

import com.igexin.b.a.b.g;

public final class a {
    private a() {
    }

    /**
     * 请求体的发送形式：gzip 压缩
     */
    public static byte[] b(byte[] data) {
        return g.a(data);
    }
}
