package com.tencent.bugly.beta.upgrade;

/** Upgrade settings: e_3 is the app's own upgrade UI when it draws one, and the SDK's dialog is then left alone. */
public class d {
    public static d a_4 = new d();
    public Object e_3;
}
