package com.xiaomi.push;

import android.os.Build;

/** Build facts. */
public class BuildInfo {
    /** True on an engineering build, where flushes wait longer. */
    public static boolean isEngineeringBuild() {
        return "eng".equals(Build.TYPE);
    }

    /** The device model and build shown in every record. */
    public static String getModelAndBuild() {
        return Build.MODEL + " " + Build.DISPLAY;
    }
}
