/*
 * Asks, through reflection, whether a vendor push channel can be used on this device, logs the
 * answer and returns it. isManufacturePushAvailable first calls a method on ManufacturePushManager
 * that takes a Context, and on any exception falls back to building an instance and calling a
 * no-argument method on it. checkClassAvailable loads a class named around the caller's string,
 * writes the Context into one of its fields, then calls its check method. Any reflection failure
 * gives false.
 */
package com.igexin.push.check;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.assist.control.stp.ManufacturePushManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class ManufactureChecker {
    private static final String EMPTY = "";

    public static boolean isManufacturePushAvailable(Context ctx) {
        String s = StringCodec._se_v1("").intern();
        String tag = StringCodec._se_v1("").intern();
        try {
            String manufacturePushManager = ManufacturePushManager.TAG;
            Method m = ManufacturePushManager.class.getDeclaredMethod(StringCodec._se_v1("").intern(), Context.class);
            m.setAccessible(true);
            // A null or non-Boolean result makes this cast or unboxing throw, which also sends
            // control to the fallback below.
            boolean z = (Boolean) m.invoke((Object) null, ctx);
            Log.i(tag, s + z);
            return z;
        } catch (Exception something) {
            try {
                String manufacturePushManager = ManufacturePushManager.TAG;
                // The fallback needs a public constructor taking a Context. Any failure here ends
                // in false.
                Object manufacturePushManager2 = ManufacturePushManager.class.getConstructor(Context.class).newInstance(ctx);
                Method m_available = ManufacturePushManager.class.getDeclaredMethod(StringCodec._se_v1("").intern());
                m_available.setAccessible(true);
                boolean z2 = (Boolean) m_available.invoke(manufacturePushManager2);
                Log.i(tag, s + z2);
                return z2;
            } catch (Exception ignored) {

            }
        }

        return false;
    }

    /**
     * 基本思想：通过反射构造指定类的实例，为其字段注入 Context，再调用其判断方法
     */
    public static boolean checkClassAvailable(Context ctx, String str) {
        boolean z = false;
        String tag = StringCodec._se_v1("").intern() + str;
        try {
            StringBuilder sb2 = new StringBuilder();
            sb2.append(StringCodec._se_v1("").intern());
            sb2.append(str);
            sb2.append(StringCodec._se_v1("").intern());

            // The class name is a decoded prefix, then str, then a decoded suffix. An unknown name
            // throws, and z stays false.
            Class<?> cls = Class.forName(sb2.toString());
            Object obj = cls.getConstructor(Context.class).newInstance(ctx);
            Field field = cls.getDeclaredField(StringCodec._se_v1("").intern());
            // The field's previous accessibility flag is kept and restored once the Context has
            // been written into it.
            boolean isAccessible = field.isAccessible();
            field.setAccessible(true);
            field.set(obj, ctx);
            field.setAccessible(isAccessible);
            // Every Throwable up to here is swallowed, so any failure leaves the result false.
            z = (Boolean) cls.getDeclaredMethod(StringCodec._se_v1("").intern()).invoke(obj);
            Log.i(tag, StringCodec._se_v1("").intern() + str + StringCodec._se_v1("").intern() + z);
        } catch (Throwable th) {
        }
        return z;
    }
}
