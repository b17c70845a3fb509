/*
 * Reads signing data from a package file through reflection. A class named by a decoded string is
 * loaded and instantiated, and a decoded method is invoked with the file and 0 to produce a parsed
 * object. Two fields with decoded names are read from that object and kept only if they are an
 * ArrayMap and an ArraySet. Caught reflective failures are logged and yield null, which leaves the
 * matching SignatureData field null.
 */
package com.huawei.updatesdk.signaturereader;

import android.util.ArrayMap;
import android.util.ArraySet;

import apkmanager.stringen.v1.StringCodec;

import com.huawei.updatesdk.log.LogUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.security.PublicKey;

class SignatureReader {
    // Parses the given file through a reflectively loaded class; returns null on failure
    private static Object parsePackage(File file) {
        String tag = StringCodec.decode("").intern();
        String className = StringCodec.decode("").intern();
        String message;
        try {
            Class<?> cls = Class.forName(className);
            String methodName = StringCodec.decode("").intern();
            // cls.newInstance() needs an accessible no-argument constructor, and a new instance is
            // made on every call.
            return cls.getDeclaredMethod(methodName, File.class, int.class).invoke(cls.newInstance(), file, 0);
        } catch (ClassNotFoundException e) {
            message = StringCodec.decode("").intern();
        } catch (NoSuchMethodException e) {
            message = StringCodec.decode("").intern();
        } catch (InstantiationException e) {
            message = StringCodec.decode("").intern();
        } catch (IllegalAccessException e) {
            message = StringCodec.decode("").intern();
        } catch (InvocationTargetException e) {
            // This means the invoked method itself threw; its cause is not logged.
            message = StringCodec.decode("").intern();
        } catch (Exception e) {
            message = StringCodec.decode("").intern() + e.getMessage();
        }
        LogUtil.logError(tag, message);
        return null;
    }

    // Reads a declared field of the parsed object reflectively; returns null on failure
    private static Object readField(Object obj, String fieldName) {
        String tag = StringCodec.decode("").intern();
        String className = StringCodec.decode("").intern();
        String message;
        try {
            // The field is looked up on the named class, not on obj.getClass(), and setAccessible
            // is not called, so only an accessible field declared on that class can be read.
            return Class.forName(className).getDeclaredField(fieldName).get(obj);
        } catch (ClassNotFoundException e) {
            message = StringCodec.decode("").intern();
        } catch (NoSuchFieldException e) {
            message = StringCodec.decode("").intern();
        } catch (IllegalAccessException e) {
            message = StringCodec.decode("").intern();
        } catch (NoSuchFieldError e) {
            message = StringCodec.decode("").intern();
        }
        LogUtil.logError(tag, message);
        return null;
    }

    public static SignatureData readSignatures(File file) {
        SignatureData signatureData = new SignatureData();
        Object parsed = parsePackage(file);
        if (parsed != null) {
            Object signatures = readField(parsed, StringCodec.decode("").intern());
            // instanceof also rejects null, so a failed read keeps the default null.
            if (signatures instanceof ArrayMap) {
                signatureData.signatures = (ArrayMap) signatures;
            }
            Object names = readField(parsed, StringCodec.decode("").intern());
            if (names instanceof ArraySet) {
                signatureData.names = (ArraySet) names;
            }
        }
        return signatureData;
    }

    /**
     * Both fields stay null unless the matching reflective read returned the expected type.
     */
    public static class SignatureData {
        public ArrayMap<String, ArraySet<PublicKey>> signatures = null;
        public ArraySet<String> names = null;
    }
}
