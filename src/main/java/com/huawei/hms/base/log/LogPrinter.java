package com.huawei.hms.base.log;

import android.content.Context;

/**
 * One output of the HMS log chain.
 */
public interface LogPrinter {
    void init(Context context, String path);

    void println(String formatted, int priority, String header, String content);
}
