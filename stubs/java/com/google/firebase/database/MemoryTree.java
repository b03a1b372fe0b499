package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Stand-in for the Firebase Realtime Database service: the data tree, kept in memory and shared by
 * the whole process, with the value listeners registered on it.
 *
 * A node is a String, Boolean, Long or Double leaf, or a TreeMap of child nodes ordered by key
 * (keys that are 32-bit integers first, by value, then the others as strings). An absent node is
 * null; a map never holds an empty map or a null. Nodes are never changed once stored: a write
 * copies the maps along its path, so a snapshot can keep the node it was given.
 */
final class MemoryTree {

    /**
     * Characters the service refuses in a key.
     */
    private static final String FORBIDDEN_KEY_CHARS = ".#$[]";

    private static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = intKey(a);
            Integer ib = intKey(b);
            if (ia != null && ib != null)
                return ia.compareTo(ib);
            if (ia != null)
                return -1;
            if (ib != null)
                return 1;
            return a.compareTo(b);
        }
    };

    private static Object root;

    private static final List<Registration> registrations = new ArrayList<>();

    private MemoryTree() {
    }

    // Paths

    /**
     * Splits a '/' separated path into its keys, skipping empty parts, and checks each key.
     */
    static List<String> parsePath(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                checkKey(key, path);
                keys.add(key);
            }
        }
        return Collections.unmodifiableList(keys);
    }

    static List<String> childPath(List<String> parent, String childPath) {
        List<String> keys = new ArrayList<>(parent);
        keys.addAll(parsePath(childPath));
        return Collections.unmodifiableList(keys);
    }

    private static void checkKey(String key, String where) {
        for (int i = 0; i < key.length(); i++) {
            // Control characters (0-31 and 127), which the service also refuses in keys, pass this
            // check.
            if (FORBIDDEN_KEY_CHARS.indexOf(key.charAt(i)) >= 0)
                throw new DatabaseException("Invalid key \"" + key + "\" in \"" + where
                        + "\": keys must not contain '.', '#', '$', '[' or ']'");
        }
    }

    private static Integer intKey(String key) {
        try {
            // A leading '+' or zero makes a different text for the same number: such keys stay
            // strings.
            int value = Integer.parseInt(key);
            return String.valueOf(value).equals(key) ? value : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean isPrefix(List<String> prefix, List<String> path) {
        return prefix.size() <= path.size() && path.subList(0, prefix.size()).equals(prefix);
    }

    // Reads and writes

    static synchronized Object get(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map))
                return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /**
     * Replaces the node at path by the given value (null removes it), then tells every value
     * listener whose data changed by it.
     */
    static void set(List<String> path, Object value) {
        Object stored = toStored(value, String.join("/", path));
        List<Registration> changed = new ArrayList<>();
        List<Object> newValues = new ArrayList<>();
        synchronized (MemoryTree.class) {
            List<Registration> related = new ArrayList<>();
            List<Object> oldValues = new ArrayList<>();
            for (Registration registration : registrations) {
                if (isPrefix(registration.path, path) || isPrefix(path, registration.path)) {
                    related.add(registration);
                    oldValues.add(get(registration.path));
                }
            }
            root = put(root, path, 0, stored);
            for (int i = 0; i < related.size(); i++) {
                Object newValue = get(related.get(i).path);
                if (!Objects.equals(oldValues.get(i), newValue)) {
                    changed.add(related.get(i));
                    newValues.add(newValue);
                }
            }
        }
        for (int i = 0; i < changed.size(); i++)
            deliver(changed.get(i), newValues.get(i));
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int index, Object value) {
        if (index == path.size())
            return value;
        TreeMap<String, Object> copy = node instanceof Map
                ? new TreeMap<>((SortedMap<String, Object>) node)
                : new TreeMap<>(KEY_ORDER);
        String key = path.get(index);
        Object child = put(copy.get(key), path, index + 1, value);
        if (child == null)
            copy.remove(key);
        else
            copy.put(key, child);
        return copy.isEmpty() ? null : copy;
    }

    // Listeners

    private static final class Registration {
        final List<String> path;
        final ValueEventListener listener;

        Registration(List<String> path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    /**
     * Registers a listener that gets the current data now and the new data after every change.
     */
    static void addValueListener(List<String> path, ValueEventListener listener) {
        Registration registration = new Registration(path, listener);
        Object value;
        synchronized (MemoryTree.class) {
            registrations.add(registration);
            value = get(path);
        }
        deliver(registration, value);
    }

    /**
     * Unregisters the listener from the path.
     */
    static synchronized void removeValueListener(List<String> path, ValueEventListener listener) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            if (registrations.get(i).path.equals(path) && registrations.get(i).listener == listener)
                registrations.remove(i);
        }
    }

    /**
     * Posts the data to the listener on the main thread.
     */
    private static void deliver(final Registration registration, Object value) {
        final DataSnapshot snapshot = new DataSnapshot(value);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                registration.listener.onDataChange(snapshot);
            }
        });
    }

    // Values going in

    /**
     * Turns a value given to setValue into a node: strings and booleans as they are, whole numbers
     * as Long, other numbers as Double, maps key by key, and any other object as a map of its
     * getters (getX, isX) and public fields. Null entries are left out.
     */
    private static Object toStored(Object value, String where) {
        if (value == null)
            return null;
        if (value instanceof String || value instanceof Boolean)
            return value;
        if (value instanceof Number)
            return toStoredNumber((Number) value);
        // An array has no getters or public fields, so it becomes an empty map and removes the
        // node, where the service refuses arrays.
        Map<?, ?> map = value instanceof Map ? (Map<?, ?>) value : beanToMap(value);
        TreeMap<String, Object> node = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            // Map keys of any type are turned into strings here, where the service refuses a map
            // whose keys are not strings.
            String key = String.valueOf(entry.getKey());
            checkKey(key, where);
            if (key.contains("/"))
                throw new DatabaseException("Invalid key \"" + key + "\" in \"" + where + "\": keys must not contain '/'");
            Object child = toStored(entry.getValue(), where + "/" + key);
            if (child != null)
                node.put(key, child);
        }
        return node.isEmpty() ? null : node;
    }

    private static Object toStoredNumber(Number number) {
        if (number instanceof Double || number instanceof Float) {
            double d = number.doubleValue();
            if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) <= Long.MAX_VALUE)
                return (long) d;
            return d;
        }
        return number.longValue();
    }

    private static Map<String, Object> beanToMap(Object bean) {
        Map<String, Object> map = new HashMap<>();
        for (Field field : bean.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers()))
                continue;
            try {
                map.put(field.getName(), field.get(bean));
            } catch (IllegalAccessException e) {
                throw new DatabaseException("Cannot read field " + field.getName() + " of " + bean.getClass().getName(), e);
            }
        }
        for (Method method : bean.getClass().getMethods()) {
            String property = getterProperty(method);
            if (property == null)
                continue;
            try {
                map.put(property, method.invoke(bean));
            } catch (ReflectiveOperationException e) {
                throw new DatabaseException("Cannot call " + method.getName() + " of " + bean.getClass().getName(), e);
            }
        }
        return map;
    }

    private static String getterProperty(Method method) {
        if (Modifier.isStatic(method.getModifiers()) || method.getParameterTypes().length != 0
                || method.getDeclaringClass() == Object.class)
            return null;
        String name = method.getName();
        if (name.startsWith("get") && name.length() > 3 && method.getReturnType() != void.class)
            return decapitalize(name.substring(3));
        if (name.startsWith("is") && name.length() > 2
                && (method.getReturnType() == boolean.class || method.getReturnType() == Boolean.class))
            return decapitalize(name.substring(2));
        return null;
    }

    private static String decapitalize(String name) {
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    // Values coming out

    /**
     * A node read as the given class: a leaf as String, Boolean or a number type; a map as an
     * object made with the class's empty constructor whose properties are set from the children
     * by setter (setX) or else by the field of that name.
     */
    static Object convert(Object node, Class<?> type) {
        if (node == null)
            return null;
        if (type == String.class) {
            if (node instanceof String)
                return node;
            throw mismatch(node, type);
        }
        if (type == Boolean.class || type == boolean.class) {
            if (node instanceof Boolean)
                return node;
            throw mismatch(node, type);
        }
        if (isNumberType(type)) {
            if (node instanceof Number)
                return convertNumber((Number) node, type);
            throw mismatch(node, type);
        }
        if (!(node instanceof Map))
            throw mismatch(node, type);
        return toBean((Map<?, ?>) node, type);
    }

    private static boolean isNumberType(Class<?> type) {
        return type == Long.class || type == long.class || type == Integer.class || type == int.class
                || type == Double.class || type == double.class || type == Float.class || type == float.class
                || type == Short.class || type == short.class;
    }

    private static Object convertNumber(Number number, Class<?> type) {
        if (type == Long.class || type == long.class)
            return number.longValue();
        // A value outside the int range wraps as Number.intValue does, where the service's mapper
        // refuses it.
        if (type == Integer.class || type == int.class)
            return number.intValue();
        if (type == Double.class || type == double.class)
            return number.doubleValue();
        if (type == Float.class || type == float.class)
            return number.floatValue();
        return number.shortValue();
    }

    private static DatabaseException mismatch(Object node, Class<?> type) {
        return new DatabaseException("Failed to convert a value of type " + node.getClass().getName()
                + " to " + type.getName());
    }

    private static Object toBean(Map<?, ?> node, Class<?> type) {
        Object bean;
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            bean = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException(type.getName() + " has no usable empty constructor", e);
        }
        for (Map.Entry<?, ?> entry : node.entrySet()) {
            String key = (String) entry.getKey();
            try {
                Method setter = findSetter(type, key);
                if (setter != null) {
                    setter.invoke(bean, convert(entry.getValue(), setter.getParameterTypes()[0]));
                    continue;
                }
                Field field = findField(type, key);
                if (field != null) {
                    field.setAccessible(true);
                    field.set(bean, convert(entry.getValue(), field.getType()));
                }
                // A child with neither a setter nor a field is left out, as the service does.
            } catch (ReflectiveOperationException e) {
                throw new DatabaseException("Cannot set " + key + " of " + type.getName(), e);
            }
        }
        return bean;
    }

    private static Method findSetter(Class<?> type, String property) {
        String name = "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == 1
                    && !Modifier.isStatic(method.getModifiers()))
                return method;
        }
        return null;
    }

    /**
     * Private and inherited fields are found and set here, where the service's mapper sets only
     * public fields and setters.
     */
    private static Field findField(Class<?> type, String name) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equals(name) && !Modifier.isStatic(field.getModifiers()))
                    return field;
            }
        }
        return null;
    }
}
