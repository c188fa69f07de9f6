// Stand-in for Cloud Firestore's document reference (see FirebaseFirestore).
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore db;
    private final String path;

    DocumentReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    public Task<DocumentSnapshot> get() {
        // Completed at once with the stored map, unlike Firestore, whose get finishes
        // asynchronously.
        return Tasks.forResult(new DocumentSnapshot(db.documents.get(path)));
    }

    public Task<Void> set(Map<String, Object> data) {
        write(new HashMap<>(data));
        return Tasks.forResult(null);
    }

    public Task<Void> update(String field, Object value) {
        if (!db.documents.containsKey(path)) {
            return Tasks.forException(new FirebaseFirestoreException("No document to update: " + path));
        }
        Map<String, Object> data = new HashMap<>(db.documents.get(path));
        data.put(field, value);
        write(data);
        return Tasks.forResult(null);
    }

    /** Tells the listener the document's state now and after each change, on the main thread, until removed. */
    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        db.listeners(path).add(listener);
        tell(listener);
        return () -> db.listeners(path).remove(listener);
    }

    private void write(Map<String, Object> data) {
        // Firestore keeps whole numbers as 64-bit: they read back as Long
        for (Map.Entry<String, Object> field : data.entrySet()) {
            if (field.getValue() instanceof Integer) {
                field.setValue(((Integer) field.getValue()).longValue());
            }
        }
        db.documents.put(path, data);
        for (EventListener<DocumentSnapshot> listener : db.listeners(path)) {
            tell(listener);
        }
    }

    private void tell(final EventListener<DocumentSnapshot> listener) {
        final DocumentSnapshot snapshot = new DocumentSnapshot(db.documents.get(path));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (db.listeners(path).contains(listener)) {
                listener.onEvent(snapshot, null);
            }
        });
    }
}
