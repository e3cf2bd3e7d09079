// Stand-in for Firebase Realtime Database's DatabaseReference: a location in the database.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A path in the in-memory tree of a {@link FirebaseDatabase}. Writes complete at once.
 */
public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /** A new child with a unique key that sorts after the keys pushed before it. */
    public DatabaseReference push() {
        String key;
        synchronized (database) {
            key = String.format(Locale.US, "-%019d", ++database.pushCount);
        }
        return new DatabaseReference(database, path + "/" + key);
    }

    /** Keeps the value, as given, at this location; the task is already complete. */
    @SuppressWarnings("unchecked")
    public Task<Void> setValue(Object value) {
        synchronized (database) {
            Map<String, Object> node = database.root;
            String[] keys = path.split("/");
            for (int i = 0; i < keys.length - 1; i++) {
                if (keys[i].isEmpty()) {
                    continue;
                }
                Object child = node.get(keys[i]);
                if (!(child instanceof Map)) {
                    child = new LinkedHashMap<String, Object>();
                    node.put(keys[i], child);
                }
                node = (Map<String, Object>) child;
            }
            node.put(keys[keys.length - 1], value);
        }
        return Tasks.forResult(null);
    }
}
