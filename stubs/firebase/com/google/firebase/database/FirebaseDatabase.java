// Stand-in for Firebase Realtime Database's FirebaseDatabase: the database entry point. No server
// is reached: the data lives in an in-memory tree of this process.
package com.google.firebase.database;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The database: one in-memory tree per process, whose nodes are maps keyed by child name.
 */
public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    /** The root node. */
    final Map<String, Object> root = new LinkedHashMap<>();
    /** Number of keys handed out by push(), which keeps pushed keys unique and in order. */
    long pushCount = 0;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** A reference to the node at path ("a/b/c"). */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }
}
