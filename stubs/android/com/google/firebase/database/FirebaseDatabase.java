/*
 * Stand-in for Firebase Realtime Database (firebase-database), which no registry serves here.
 * All instances, whatever their URL, share one in-memory tree of nested LinkedHashMaps whose leaves
 * are the objects passed to setValue, stored as given. Read it back with
 * getReference("a/b").getValue().
 */
package com.google.firebase.database;

import android.net.Uri;
import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseDatabase {
    /** The shared tree; guard every access with synchronized (ROOT). */
    static final Map<String, Object> ROOT = new LinkedHashMap<>();

    private final String url;

    private FirebaseDatabase(String url) {
        this.url = url;
    }

    public static FirebaseDatabase getInstance() {
        return new FirebaseDatabase(null);
    }

    public static FirebaseDatabase getInstance(String url) {
        if (url == null || Uri.parse(url).getHost() == null) {
            throw new DatabaseException("Failed to get FirebaseDatabase instance: "
                    + "Specify DatabaseURL within FirebaseApp or from your getInstance() call.");
        }
        return new FirebaseDatabase(url);
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(java.util.Collections.emptyList());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    @Override
    public String toString() {
        return "FirebaseDatabase(" + url + ")";
    }
}
