/*
 * Reflection helpers that find the element type of collection fields and gather a class's fields
 * across its whole hierarchy. getGenericElementType chooses which generic argument to read, and
 * getTypeArgument resolves that argument to a Class. When the argument is not a plain Class, it
 * trims the argument's text and loads the class by name. getAllFields walks the superclasses
 * recursively so that inherited fields come first, then drops any field whose name contains a
 * marker string.
 */
package com.huawei.updatesdk.a.a.util;

import apkmanager.stringen.v1.StringCodec;
import com.huawei.updatesdk.log.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FieldUtils {

    private static final String TAG = "";

    public static Class getGenericElementType(Field field) {
        int argumentIndex;

        // Index 1 is V in Map<K, V>, and index 0 is E in List<E>. Any other field type gives null.
        if (Map.class.isAssignableFrom(field.getType())) {
            argumentIndex = 1;
        } else if (List.class.isAssignableFrom(field.getType())) {
            argumentIndex = 0;
        } else {
            return null;
        }
        return getTypeArgument(field, argumentIndex);
    }

    private static Class getTypeArgument(Field field, int index) {
        Type type = field.getGenericType();
        // A raw Map or List declaration carries no type arguments, so it yields null.
        if (!(type instanceof ParameterizedType)) {
            return null;
        }
        ParameterizedType paramType = (ParameterizedType) type;
        Type[] typeArguments = paramType.getActualTypeArguments();
        if (typeArguments != null && typeArguments.length > index) {
            try {
                if (typeArguments[index] instanceof Class) {
                    return (Class) typeArguments[index];
                } else {
                    // A non-Class argument, such as a nested parameterized type, is cut from its
                    // string form. The cut starts at the first marker, or at position 0 if that
                    // marker is absent. It ends before the second marker, or at the end of the
                    // text if that marker is absent.
                    String elementType = typeArguments[index].toString();
                    int pos = elementType.indexOf(StringCodec._se_v1("").intern());
                    int pos1 = 0;
                    if (pos >= 0) {
                        pos1 = pos;
                    }
                    int pos2 = elementType.indexOf(StringCodec._se_v1("").intern());
                    if (pos2 < 0) {
                        pos2 = elementType.length();
                    }
                    return Class.forName(elementType.substring(pos1, pos2));
                }
            } catch (ClassNotFoundException e) {
                // A name that cannot be loaded is logged and gives null.
                LogUtil.logError(TAG, StringCodec._se_v1("").intern() + e.getMessage());
            }
        }
        return null;
    }

    public static Field[] getAllFields(Class clazz) {
        Field[] superFields = null;
        if (clazz.getSuperclass() != null) {
            // The recursion stops at a class with no superclass, such as Object. The parent's
            // fields are therefore placed before the class's own fields.
            superFields = getAllFields(clazz.getSuperclass());
        }
        Field[] fields = clazz.getDeclaredFields();
        if (superFields != null && superFields.length > 0) {
            Field[] tempFields = new Field[superFields.length + fields.length];
            System.arraycopy(superFields, 0, tempFields, 0, superFields.length);
            System.arraycopy(fields, 0, tempFields, superFields.length, fields.length);
            fields = tempFields;
        }
        List<Field> validFields = new ArrayList<>();
        for (Field field : fields) {
            String fieldName = field.getName();
            if (fieldName.indexOf(StringCodec._se_v1("").intern()) < 0) {
                validFields.add(field);
            }
        }
        // A new array is built only when some field was filtered out. Otherwise the merged array
        // is returned unchanged.
        if (validFields.size() != fields.length) {
            fields = new Field[validFields.size()];
            validFields.toArray(fields);
        }
        return fields;
    }
}
