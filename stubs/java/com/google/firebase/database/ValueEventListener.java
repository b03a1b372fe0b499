package com.google.firebase.database;

import androidx.annotation.NonNull;

/**
 * Stand-in for the Firebase Realtime Database service: receives the data at a location, once or
 * on every change, on the main thread.
 */
public interface ValueEventListener {

    void onDataChange(@NonNull DataSnapshot dataSnapshot);

    void onCancelled(@NonNull DatabaseError databaseError);
}
