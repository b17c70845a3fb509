/*
 * Carries a request's outcome (response type, HTTP status, reason and error kind) in transient
 * fields, and fills the reply's fields in subclasses from JSON by reflection. fromJson walks those
 * fields through fill. fill hands each JSON value to convert, which recurses into nested objects
 * and typed lists, so a nested field's class needs a no-argument constructor. toJson goes the
 * other way over the same set of fields, so the transient outcome fields never appear in either
 * direction.
 */
package com.huawei.updatesdk.a.b.c.c;

import com.huawei.updatesdk.a.a.util.FieldUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the update server's responses: the outcome of the request, and the reply's fields, filled from its JSON.
 */
public class ResponseBean {
    /** Outcome kind: interrupted, no network, body not JSON, bad parameter, I/O error, connect error or
     * timeout, access error, index error. */
    public enum ErrorKind { a, b, c, d, e, f, g, h }

    /** 0 ok, 1 connection error, 2 timeout, 3 no network, 5 parameter error, 6 index error. */
    private transient int responseType;
    /**
     * Transient, like the other outcome fields, so beanFields leaves them out of both JSON filling
     * and toJson.
     */
    private transient int httpStatus;
    private transient String reason;
    private transient ErrorKind kind;

    public void setResponseType(int type) {
        responseType = type;
    }

    public int getResponseType() {
        return responseType;
    }

    public void setHttpStatus(int status) {
        httpStatus = status;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setErrorKind(ErrorKind kind) {
        this.kind = kind;
    }

    /**
     * True only for response type 0 together with HTTP 200; for example, type 0 with status 500
     * fails, and so does type 2 with status 200.
     */
    public boolean isSuccessful() {
        return responseType == 0 && httpStatus == 200;
    }

    public void fromJson(JSONObject json) throws Exception {
        fill(this, json);
    }

    private static void fill(Object target, JSONObject json) throws Exception {
        for (Field field : beanFields(target.getClass())) {
            Object value = json.opt(field.getName());
            // An absent key (opt gives null) and an explicit JSON null both leave the field at its
            // current value rather than clearing it.
            if (value != null && value != JSONObject.NULL) {
                field.set(target, convert(field.getType(), FieldUtils.getGenericElementType(field), value));
            }
        }
    }

    private static Object convert(Class<?> type, Class<?> elementType, Object value) throws Exception {
        // A nested JSON object becomes a new, recursively filled instance of the field's type,
        // unless that type can hold a JSONObject; for example, a field declared as Object keeps
        // the raw JSONObject.
        if (value instanceof JSONObject && !type.isAssignableFrom(JSONObject.class)) {
            Object child = type.getDeclaredConstructor().newInstance();
            fill(child, (JSONObject) value);
            return child;
        }
        // A List field is converted element by element only when getGenericElementType gives a
        // class. Elements are converted with no element type, so in a list of lists the inner
        // arrays stay JSONArray.
        if (value instanceof JSONArray && List.class.isAssignableFrom(type) && elementType != null) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(convert(elementType, null, array.get(i)));
            }
            return list;
        }
        if (type == String.class) {
            return String.valueOf(value);
        }
        if (type == int.class || type == Integer.class) {
            // The cast assumes a JSON number; a string such as "12" for an int field throws
            // ClassCastException, which leaves fromJson.
            return ((Number) value).intValue();
        }
        if (type == long.class || type == Long.class) {
            return ((Number) value).longValue();
        }
        // Any other type, such as boolean, gets the JSON value as it is, and field.set decides
        // whether it fits.
        return value;
    }

    private static List<Field> beanFields(Class<?> cls) {
        List<Field> fields = new ArrayList<>();
        for (Field field : FieldUtils.getAllFields(cls)) {
            // Skipping static and transient fields keeps the outcome fields out of the mapping,
            // and setAccessible lets private subclass fields be read and written.
            if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    public String toJson() throws Exception {
        JSONObject json = new JSONObject();
        for (Field field : beanFields(getClass())) {
            // JSONObject.wrap turns a null field into JSONObject.NULL, so the key is still
            // written.
            json.put(field.getName(), JSONObject.wrap(field.get(this)));
        }
        return json.toString();
    }
}
