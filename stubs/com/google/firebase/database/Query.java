package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Working replacement for Firebase's Query: a location plus ordering (by key, or by the value at a
 * child path), a range over the ordered value and a count limit. Each call returns a new Query.
 */
public class Query {
    final FirebaseDatabase db;
    final List<String> path;
    private String orderBy;
    private String start, end;
    private Integer limit;

    Query(FirebaseDatabase db, List<String> path) {
        this.db = db;
        this.path = path;
    }

    private Query copy() {
        Query q = new Query(db, path);
        q.orderBy = orderBy;
        q.start = start;
        q.end = end;
        q.limit = limit;
        return q;
    }

    public Query orderByChild(String childPath) {
        Query q = copy();
        // A repeated orderByChild, startAt or endAt call overwrites the earlier value here;
        // Firebase throws when an ordering or a start or end bound is set twice on one query.
        q.orderBy = childPath;
        return q;
    }

    public Query startAt(String value) {
        Query q = copy();
        q.start = value;
        return q;
    }

    public Query endAt(String value) {
        Query q = copy();
        q.end = value;
        return q;
    }

    public Query equalTo(String value) {
        // Only String bounds exist here; Firebase also takes double and boolean bounds.
        return startAt(value).endAt(value);
    }

    public Query limitToFirst(int count) {
        Query q = copy();
        q.limit = count;
        return q;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        register(new Registration(this, listener, null, true));
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        register(new Registration(this, listener, null, false));
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        register(new Registration(this, null, listener, false));
        return listener;
    }

    /**
     * Removes the listener from every query of this database, not just this one, and unlike
     * Firebase there is no overload for removing a ChildEventListener.
     */
    public void removeEventListener(ValueEventListener listener) {
        for (Registration r : db.registrations) {
            if (r.value == listener) db.registrations.remove(r);
        }
    }

    private void register(final Registration r) {
        db.registrations.add(r);
        FirebaseDatabase.post(new Runnable() {
            @Override
            public void run() {
                if (db.registrations.contains(r)) r.fire();
            }
        });
    }

    String key() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** The value this query sees now: the node itself, or its matching children in order. */
    Object evaluate() {
        Object node = db.get(path);
        if (orderBy == null && start == null && end == null && limit == null) return node;
        List<Map.Entry<String, Object>> children = new ArrayList<>(children(node).entrySet());
        Collections.sort(children, new Comparator<Map.Entry<String, Object>>() {
            @Override
            public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                int c = compareValues(orderValue(a), orderValue(b));
                return c != 0 ? c : a.getKey().compareTo(b.getKey());
            }
        });
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : children) {
            if (limit != null && result.size() == limit) break;
            if (start != null && compareValues(orderValue(e), start) < 0) continue;
            if (end != null && compareValues(orderValue(e), end) > 0) continue;
            result.put(e.getKey(), e.getValue());
        }
        return result.isEmpty() ? null : result;
    }

    private Object orderValue(Map.Entry<String, Object> child) {
        // With a range or limit but no orderByChild, children are ordered by key here; Firebase
        // orders them by priority in that case.
        return orderBy == null ? child.getKey() : FirebaseDatabase.get(child.getValue(), FirebaseDatabase.split(orderBy));
    }

    /** null, then false, true, numbers, strings, then objects. */
    private static int compareValues(Object a, Object b) {
        int c = Integer.compare(rank(a), rank(b));
        if (c != 0) return c;
        if (a instanceof Boolean) return ((Boolean) a).compareTo((Boolean) b);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return ((Boolean) v) ? 2 : 1;
        if (v instanceof Number) return 3;
        if (v instanceof String) return 4;
        return 5;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> children(Object node) {
        return node instanceof Map ? (Map<String, Object>) node : Collections.<String, Object>emptyMap();
    }

    /** One listener on one query; remembers what it last reported so it only reports changes. */
    static class Registration {
        final Query query;
        final ValueEventListener value;
        final ChildEventListener child;
        final boolean single;
        boolean started;
        Object last;

        Registration(Query query, ValueEventListener value, ChildEventListener child, boolean single) {
            this.query = query;
            this.value = value;
            this.child = child;
            this.single = single;
        }

        void fire() {
            Object now = query.evaluate();
            boolean first = !started;
            Object before = last;
            started = true;
            last = now;
            if (single) query.db.registrations.remove(this);
            if (value != null) {
                if (first || !Objects.equals(before, now)) value.onDataChange(new DataSnapshot(query.key(), now));
                return;
            }
            // Moves are never reported through onChildMoved as Firebase does, and no listener is
            // ever given onCancelled here.
            Map<String, Object> old = children(before), current = children(now);
            for (Map.Entry<String, Object> e : old.entrySet()) {
                if (!current.containsKey(e.getKey())) child.onChildRemoved(new DataSnapshot(e.getKey(), e.getValue()));
            }
            String previous = null;
            for (Map.Entry<String, Object> e : current.entrySet()) {
                if (!old.containsKey(e.getKey())) child.onChildAdded(new DataSnapshot(e.getKey(), e.getValue()), previous);
                else if (!Objects.equals(old.get(e.getKey()), e.getValue())) child.onChildChanged(new DataSnapshot(e.getKey(), e.getValue()), previous);
                previous = e.getKey();
            }
        }
    }
}
