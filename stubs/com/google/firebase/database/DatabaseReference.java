package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Working replacement for Firebase's DatabaseReference: a location in the in-process tree that
 * can be written. Writes apply at once; completion listeners are told on the main thread.
 */
public class DatabaseReference extends Query {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static long lastPushTime;
    private static long pushCount;

    public interface CompletionListener {
        void onComplete(DatabaseError databaseError, DatabaseReference databaseReference);
    }

    DatabaseReference(FirebaseDatabase db, List<String> path) {
        super(db, path);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(db, FirebaseDatabase.concat(path, FirebaseDatabase.split(pathString)));
    }

    /**
     * A new child with a key made of the time in milliseconds then a count within that
     * millisecond, both in characters that sort in ASCII order, so later keys sort after earlier.
     */
    public DatabaseReference push() {
        long now = System.currentTimeMillis();
        long count;
        synchronized (DatabaseReference.class) {
            pushCount = now == lastPushTime ? pushCount + 1 : 0;
            lastPushTime = now;
            count = pushCount;
        }
        // Firebase fills the last 12 characters randomly, adding one within a millisecond; here
        // they simply count.
        return child(encode(now, 8) + encode(count, 12));
    }

    private static String encode(long value, int length) {
        char[] chars = new char[length];
        for (int i = length - 1; i >= 0; i--) {
            chars[i] = PUSH_CHARS.charAt((int) (value % 64));
            value /= 64;
        }
        return new String(chars);
    }

    public String getKey() {
        return key();
    }

    public Task<Void> setValue(Object value) {
        return setValue(value, null);
    }

    public Task<Void> setValue(Object value, CompletionListener listener) {
        db.write(path, value);
        return complete(listener);
    }

    public Task<Void> removeValue(CompletionListener listener) {
        return setValue(null, listener);
    }

    /** Every path in the map (relative to here) is written in one step; a null value removes. */
    public Task<Void> updateChildren(Map<String, Object> update, CompletionListener listener) {
        Map<List<String>, Object> writes = new HashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) {
            writes.put(FirebaseDatabase.concat(path, FirebaseDatabase.split(e.getKey())), e.getValue());
        }
        db.write(writes);
        return complete(listener);
    }

    private Task<Void> complete(final CompletionListener listener) {
        if (listener != null) {
            FirebaseDatabase.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(null, DatabaseReference.this);
                }
            });
        }
        // Done at once; Firebase's task waits for the server.
        return Tasks.forResult(null);
    }
}
