package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Part of the working replacement for Firebase Realtime Database: turns app values into tree
 * values (strings, booleans, longs, doubles and maps) and back. Beans are read through public
 * getters and public fields and filled through public setters and public fields; members marked
 * with @Exclude are left out.
 */
class Mapper {

    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) return ((Number) value).doubleValue();
        if (value instanceof Enum) return ((Enum<?>) value).name();
        Map<String, Object> map = new TreeMap<>();
        try {
            if (value instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    // Any key is written by its string form here; Firebase throws a
                    // DatabaseException for a map whose keys are not strings.
                    map.put(String.valueOf(e.getKey()), toTree(e.getValue()));
                }
            } else {
                // A List or array also takes this bean path, so it is written as a map of its
                // getters; Firebase writes a List as an indexed list and rejects arrays.
                for (Method m : value.getClass().getMethods()) {
                    String name = property(m);
                    if (name != null) map.put(name, toTree(m.invoke(value)));
                }
                for (Field f : value.getClass().getFields()) {
                    if (!Modifier.isStatic(f.getModifiers()) && !f.isAnnotationPresent(Exclude.class)) {
                        map.put(f.getName(), toTree(f.get(value)));
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not serialize " + value.getClass().getName(), e);
        }
        map.values().removeAll(Collections.singleton(null));
        return map.isEmpty() ? null : map;
    }

    /** The property a public getter (getX(), or isX() for a boolean) reads, or null. */
    private static String property(Method m) {
        String n = m.getName();
        if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 0 || m.isAnnotationPresent(Exclude.class)
                || m.getDeclaringClass() == Object.class) return null;
        if (n.startsWith("get") && n.length() > 3) return decapitalize(n.substring(3));
        if (n.startsWith("is") && n.length() > 2 && m.getReturnType() == boolean.class) return decapitalize(n.substring(2));
        return null;
    }

    private static String decapitalize(String s) {
        return Character.toLowerCase(s.charAt(0)) + s.substring(1);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object fromTree(Object value, Type type) {
        if (value == null) return null;
        Class<?> c = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        if (c == boolean.class || c == Boolean.class) return (Boolean) value;
        // A number outside int range is truncated here, while Firebase throws a DatabaseException
        // when the value does not fit an int.
        if (c == int.class || c == Integer.class) return ((Number) value).intValue();
        if (c == long.class || c == Long.class) return ((Number) value).longValue();
        if (c == double.class || c == Double.class) return ((Number) value).doubleValue();
        if (c == float.class || c == Float.class) return ((Number) value).floatValue();
        if (c.isEnum()) return Enum.valueOf((Class) c, (String) value);
        if (c.isInstance(value) && !(value instanceof Map)) return value;
        // A tree value of the wrong kind, such as a string read into a bean, throws
        // ClassCastException here rather than Firebase's DatabaseException.
        Map<String, Object> tree = (Map<String, Object>) value;
        try {
            if (Map.class.isAssignableFrom(c) || c == Object.class) {
                Type valueType = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[1] : Object.class;
                Map<String, Object> map = new LinkedHashMap<>();
                for (Map.Entry<String, Object> e : tree.entrySet()) map.put(e.getKey(), fromTree(e.getValue(), valueType));
                return map;
            }
            Constructor<?> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            for (Map.Entry<String, Object> e : tree.entrySet()) {
                String setterName = "set" + Character.toUpperCase(e.getKey().charAt(0)) + e.getKey().substring(1);
                Method setter = null;
                for (Method m : c.getMethods()) {
                    if (m.getName().equals(setterName) && m.getParameterTypes().length == 1
                            && !Modifier.isStatic(m.getModifiers()) && !m.isAnnotationPresent(Exclude.class)) setter = m;
                }
                if (setter != null) {
                    setter.invoke(bean, fromTree(e.getValue(), setter.getGenericParameterTypes()[0]));
                    continue;
                }
                for (Field f : c.getFields()) {
                    if (f.getName().equals(e.getKey()) && !Modifier.isStatic(f.getModifiers()) && !f.isAnnotationPresent(Exclude.class)) {
                        f.set(bean, fromTree(e.getValue(), f.getGenericType()));
                    }
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not deserialize to " + c.getName(), e);
        }
    }
}
