package com.tencent.bugly.beta.global;

import android.content.Context;

/** Bugly's globals: v is the app context, set by Bugly's init. */
public class e {
    public static e b = new e();
    public Context v;
}
