/*
 * Wraps the Bundle that carries a command's fields. The typed put and get methods write straight
 * into it, and toBundle stamps the sending and target packages under "package" and "target" before
 * handing the same Bundle back. PushCommand builds one for writing to an Intent or a
 * ServiceChannel, and one over the received extras for reading.
 */
package com.vivo.push;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/** A command's fields in a Bundle, with the package that sends it and the package it goes to. */
public final class PacketBuffer {
    /**
     * These two keys are reserved; toBundle overwrites any field written under either name.
     */
    public static final String KEY_PACKAGE = "package";
    public static final String KEY_TARGET = "target";

    private final String packageName;
    private final String targetPackage;
    private final Bundle bundle;

    /**
     * The Bundle is kept by reference, so puts show up in the caller's Bundle too.
     */
    public PacketBuffer(String packageName, String targetPackage, Bundle bundle) {
        this.packageName = packageName;
        this.targetPackage = targetPackage;
        this.bundle = bundle;
    }

    /**
     * Mutates and returns the wrapped Bundle itself; a second call only rewrites the same two
     * keys.
     */
    public Bundle toBundle() {
        bundle.putString(KEY_PACKAGE, packageName);
        bundle.putString(KEY_TARGET, targetPackage);
        return bundle;
    }

    public void putString(String key, String value) {
        bundle.putString(key, value);
    }

    public String getString(String key) {
        return bundle.getString(key);
    }

    public void putInt(String key, int value) {
        bundle.putInt(key, value);
    }

    /**
     * The default comes back when the key is absent or holds another type.
     */
    public int getInt(String key, int defaultValue) {
        return bundle.getInt(key, defaultValue);
    }

    public void putLong(String key, long value) {
        bundle.putLong(key, value);
    }

    public long getLong(String key, long defaultValue) {
        return bundle.getLong(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        bundle.putBoolean(key, value);
    }

    /**
     * A missing key reads as false.
     */
    public boolean getBoolean(String key) {
        return bundle.getBoolean(key);
    }

    public void putStringArrayList(String key, ArrayList<String> value) {
        bundle.putStringArrayList(key, value);
    }

    public ArrayList<String> getStringArrayList(String key) {
        return bundle.getStringArrayList(key);
    }

    public void putByteArray(String key, byte[] value) {
        bundle.putByteArray(key, value);
    }

    public byte[] getByteArray(String key) {
        return bundle.getByteArray(key);
    }

    public void putMap(String key, HashMap<String, String> value) {
        bundle.putSerializable(key, value);
    }

    /**
     * A value under the key that is not a HashMap reads as null instead of failing the cast; the
     * String element types are not checked.
     */
    public HashMap<String, String> getMap(String key) {
        Serializable value = bundle.getSerializable(key);
        return value instanceof HashMap ? (HashMap<String, String>) value : null;
    }

    public void put(String key, Serializable value) {
        bundle.putSerializable(key, value);
    }

    /**
     * Same lookup as getString.
     */
    public String get(String key) {
        return bundle.getString(key);
    }

    public ArrayList<String> getList(String key) {
        return bundle.getStringArrayList(key);
    }
}
