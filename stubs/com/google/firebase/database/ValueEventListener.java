package com.google.firebase.database;

/**
 * Working replacement for Firebase's ValueEventListener: told the whole value of a location or query.
 */
public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
