package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Working replacement for Firebase Realtime Database: one in-process tree of values. Maps are never
 * changed once in the tree (a write copies the maps along its path), so snapshots share them safely.
 * Listeners are told on the main thread, after the call that caused the event returns.
 */
public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private volatile Object root;
    final List<Query.Registration> registrations = new CopyOnWriteArrayList<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    /**
     * Any characters are taken here, unlike Firebase, which throws DatabaseException for a path
     * holding . # $ [ or ].
     */
    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    static List<String> split(String path) {
        List<String> segments = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) segments.add(s);
        }
        return segments;
    }

    static Object get(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    Object get(List<String> path) {
        return get(root, path);
    }

    /** Applies every path -> value (null removes) in one step, then tells the listeners. */
    synchronized void write(Map<List<String>, Object> writes) {
        Object newRoot = root;
        for (Map.Entry<List<String>, Object> w : writes.entrySet()) {
            newRoot = put(newRoot, w.getKey(), 0, Mapper.toTree(w.getValue()));
        }
        root = newRoot;
        post(new Runnable() {
            @Override
            public void run() {
                for (Query.Registration r : registrations) {
                    if (r.started) r.fire();
                }
            }
        });
    }

    void write(List<String> path, Object value) {
        Map<List<String>, Object> one = new HashMap<>();
        one.put(path, value);
        write(one);
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        TreeMap<String, Object> copy = node instanceof Map ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<String, Object>();
        Object child = put(copy.get(path.get(i)), path, i + 1, value);
        if (child == null) copy.remove(path.get(i));
        else copy.put(path.get(i), child);
        return copy.isEmpty() ? null : copy;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static List<String> concat(List<String> a, List<String> b) {
        List<String> all = new ArrayList<>(a);
        all.addAll(b);
        return all;
    }
}
