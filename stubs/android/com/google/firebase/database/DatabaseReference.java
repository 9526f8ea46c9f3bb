/*
 * Stand-in for firebase-database's DatabaseReference, which no registry serves here: a path into
 * FirebaseDatabase's shared in-memory tree. Paths are split on "/"; a segment containing
 * . # $ [ ] or a control character is refused with DatabaseException, as the real SDK does.
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference {
    private final List<String> path;

    DatabaseReference(List<String> path) {
        this.path = Collections.unmodifiableList(path);
    }

    public DatabaseReference child(String pathString) {
        List<String> p = new ArrayList<>(path);
        for (String segment : pathString.split("/")) {
            if (segment.isEmpty()) continue;
            if (segment.matches(".*[.#$\\[\\]\\x00-\\x1F\\x7F].*")) {
                throw new DatabaseException("Invalid Firebase Database path: " + pathString
                        + ". Firebase Database paths must not contain '.', '#', '$', '[', or ']'");
            }
            p.add(segment);
        }
        return new DatabaseReference(p);
    }

    /** Last path segment; null at the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** Stores value at this path (null removes it), replacing whatever was there. */
    @SuppressWarnings("unchecked")
    public Task<Void> setValue(Object value) {
        synchronized (FirebaseDatabase.ROOT) {
            if (path.isEmpty()) {
                FirebaseDatabase.ROOT.clear();
                // A non-Map value at the root only clears the tree in this stub; the real SDK
                // stores it.
                if (value instanceof Map) FirebaseDatabase.ROOT.putAll((Map<String, Object>) value);
                return Tasks.forResult(null);
            }
            Map<String, Object> node = FirebaseDatabase.ROOT;
            for (String segment : path.subList(0, path.size() - 1)) {
                Object next = node.get(segment);
                if (!(next instanceof Map)) {
                    next = new LinkedHashMap<String, Object>();
                    node.put(segment, next);
                }
                node = (Map<String, Object>) next;
            }
            if (value == null) node.remove(getKey());
            else node.put(getKey(), value);
        }
        return Tasks.forResult(null);
    }

    /**
     * Not in the real API (which reads through listeners): the object stored at this path, a copy
     * of the Map of children for an inner node, or null when nothing is there.
     */
    @SuppressWarnings("unchecked")
    public Object getValue() {
        synchronized (FirebaseDatabase.ROOT) {
            Object node = FirebaseDatabase.ROOT;
            for (String segment : path) {
                if (!(node instanceof Map)) return null;
                node = ((Map<String, Object>) node).get(segment);
            }
            return node instanceof Map ? new LinkedHashMap<>((Map<String, Object>) node) : node;
        }
    }

    @Override
    public String toString() {
        return "/" + String.join("/", path);
    }
}
