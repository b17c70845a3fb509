/*
 * Finds methods through reflection by name and parameter types, walking up the superclass chain.
 * Helpers match parameter lists and test class ancestry within a step limit.
 */
package com.igexin.push.check;

import apkmanager.stringen.v1.StringCodec;

import java.lang.reflect.Method;
import java.util.Objects;

public final class ReflectUtils {
    public static final int MAX_DEPTH = 5;

    /**
     * Searches the declared methods of cls, then those of each superclass in turn. The first match
     * is made accessible and returned. A null name throws NullPointerException, and reaching the
     * top of the chain throws NoSuchMethodException.
     */
    private static Method findMethod(Class<?> cls, String name, Class<?>... params) throws NoSuchMethodException {
        while (true) {
            Method[] methods = cls.getDeclaredMethods();
            Method m = null;
            Objects.requireNonNull(name, StringCodec.decode("").intern());
            for (Method candidate : methods) {
                Class<?>[] inParams = candidate.getParameterTypes();
                if (candidate.getName().equals(name) && paramsMatch(inParams, params)) {
                    m = candidate;
                    break;
                }
            }
            if (m != null) {
                m.setAccessible(true);
                return m;
            }
            if (cls.getSuperclass() != null) {
                cls = cls.getSuperclass();
                continue;
            }
            break;
        }
        throw new NoSuchMethodException();
    }

    private static Method findMethodIn(Method[] methods, String n, Class<?>[] p) {
        Objects.requireNonNull(n, StringCodec.decode("").intern());
        for (Method m : methods)
            if (m.getName().equals(n) && paramsMatch(m.getParameterTypes(), p))
                return m;
        return null;
    }

    /**
     * Tests c, then its ancestors, for at most d classes. With d=1 only c itself is compared. For
     * example, ArrayList against AbstractList is false with d=1 and true with d=2.
     */
    private static boolean isSubclassWithin(Class<?> c, Class<?> base, int d) {
        for (; c != null && base != null && d > 0; d--) {
            if (c == base) return true;
            if (c.getSuperclass() != null) c = c.getSuperclass();
            else break;
        }
        return false;
    }

    /**
     * A null list and an empty list match each other. A null entry in b matches any parameter
     * type. Otherwise each declared type a[i] must accept b[i], so an Object parameter accepts a
     * String argument.
     */
    private static boolean paramsMatch(Class<?>[] a, Class<?>[] b) {
        if (a == null) return b == null || b.length == 0;
        if (b == null) return a.length == 0;
        if (a.length != b.length) return false;
        for (int i = 0; i < a.length; i++) {
            if (b[i] == null) continue;
            if (!a[i].isAssignableFrom(b[i])) return false;
        }
        return true;
    }
}
