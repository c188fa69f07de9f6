// Stand-in for Cloud Firestore: a document store kept in memory for this process.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();
    final Map<String, Map<String, Object>> documents = new HashMap<>();
    private final Map<String, List<EventListener<DocumentSnapshot>>> listeners = new HashMap<>();

    public static FirebaseFirestore getInstance() {
        // Needs no FirebaseApp here, unlike Firestore, which throws when none is initialised.
        return INSTANCE;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    List<EventListener<DocumentSnapshot>> listeners(String path) {
        return listeners.computeIfAbsent(path, key -> new ArrayList<>());
    }
}
