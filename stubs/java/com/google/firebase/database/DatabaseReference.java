package com.google.firebase.database;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;

/**
 * Stand-in for the Firebase Realtime Database service: a location in the in-memory tree.
 */
public class DatabaseReference {

    private final List<String> path;

    DatabaseReference(List<String> path) {
        this.path = path;
    }

    /**
     * The location at a '/' separated path below this one.
     */
    @NonNull
    public DatabaseReference child(@NonNull String pathString) {
        return new DatabaseReference(MemoryTree.childPath(path, pathString));
    }

    /**
     * Replaces the data here by the value: a String, Boolean, number, Map, or an object read by
     * its getters and public fields; null removes it. The write is done when this returns, so the
     * task is already complete; value listeners get the new data on the main thread.
     */
    @NonNull
    public Task<Void> setValue(Object value) {
        // A List is stored as an object read by its getters, not as children keyed 0, 1, 2 as the
        // service stores it.
        MemoryTree.set(path, value);
        return Tasks.forResult(null);
    }

    /**
     * The listener gets the data here on the main thread now and again after every change to it.
     */
    @NonNull
    public ValueEventListener addValueEventListener(@NonNull ValueEventListener listener) {
        MemoryTree.addValueListener(path, listener);
        return listener;
    }

    /**
     * The listener gets no more data from here.
     */
    public void removeEventListener(@NonNull ValueEventListener listener) {
        MemoryTree.removeValueListener(path, listener);
    }
}
