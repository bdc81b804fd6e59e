package com.google.firebase.database;

/**
 * Working replacement for Firebase's ChildEventListener: told of each child added, changed or
 * removed; the String is the key of the child before it in order (null for the first).
 */
public interface ChildEventListener {
    void onChildAdded(DataSnapshot dataSnapshot, String previousChildName);

    void onChildChanged(DataSnapshot dataSnapshot, String previousChildName);

    void onChildRemoved(DataSnapshot dataSnapshot);

    void onChildMoved(DataSnapshot dataSnapshot, String previousChildName);

    void onCancelled(DatabaseError databaseError);
}
