/*
 * Loads a class by name, creates an instance with its first declared constructor and calls a fixed
 * no-argument method on that instance, returning the result. The three methods follow the same
 * steps. They differ in the method name they look up and in whether the result is cast to String
 * or Integer. Access checks are turned off on the constructors and the method, so private members
 * can be called. Any Throwable is logged with its text and gives the default value: null for the
 * string methods, 0 for the int method.
 */
package com.getui.gtc.storage;

import apkmanager.stringen.v1.H1eac45a2;

import com.getui.gtc.log.LogUtil;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Instantiates named classes and reads values from their methods by reflection.
 */
public final class ReflectInvoker {

    /**
     * Looking for method to be run,then run it.
     */
    public static String invokeString(String LClassName) {
        String cid = null;
        try {
            Class clazz = Class.forName(LClassName);
            Constructor[] constructors = clazz.getDeclaredConstructors();
            AccessibleObject.setAccessible(constructors, true);
            // The first constructor in declared order is used, and newInstance passes no
            // arguments, so that constructor must take none. An empty array throws here, and the
            // catch turns that into the default result.
            Constructor constructor = constructors[0];
            String methodName = H1eac45a2._se_v1("").intern();
            Method method = clazz.getDeclaredMethod(methodName);
            method.setAccessible(true);
            // A result that is not a String throws ClassCastException, which is caught, so cid
            // stays null.
            cid = (String) method.invoke(constructor.newInstance());
        } catch (Throwable ex) {
            LogUtil.debugToFile(H1eac45a2._se_v1("").intern() + ex.toString());
        }
        return cid;
    }

    /**
     * Looking for method to be run,then run it.
     */
    public static int invokeInt(String LClassName) {
        int type = 0;
        try {
            Class clazz = Class.forName(LClassName);
            Constructor[] constructors = clazz.getDeclaredConstructors();
            AccessibleObject.setAccessible(constructors, true);
            Constructor constructor = constructors[0];
            String methodName = H1eac45a2._se_v1("").intern();
            Method method = clazz.getDeclaredMethod(methodName);
            method.setAccessible(true);
            // A null result throws NullPointerException when unboxed, and a non-Integer throws
            // ClassCastException. Both leave type at 0, the same value a method that returns 0
            // gives.
            type = (Integer) method.invoke(constructor.newInstance());
        } catch (Throwable ex) {
            LogUtil.debugToFile(H1eac45a2._se_v1("").intern() + ex.toString());
        }
        return type;
    }

    /**
     * Looking for method to be run,then run it.
     */
    public static String invokeStringOther(String LClassName) {
        String cid = null;
        try {
            Class clazz = Class.forName(LClassName);
            Constructor[] constructors = clazz.getDeclaredConstructors();
            AccessibleObject.setAccessible(constructors, true);
            Constructor constructor = constructors[0];
            // The steps match invokeString; only the method name looked up differs.
            String methodName = H1eac45a2._se_v1("").intern();
            Method method = clazz.getDeclaredMethod(methodName);
            method.setAccessible(true);
            cid = (String) method.invoke(constructor.newInstance());
        } catch (Throwable ex) {
            LogUtil.debugToFile(H1eac45a2._se_v1("").intern() + ex.toString());
        }
        return cid;
    }
}
