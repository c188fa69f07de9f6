// Stand-in for Firebase Authentication: accounts by email, kept in memory for this process.
package com.google.firebase.auth;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Signs in the account of this email, made on its first sign-in. */
    public void signIn(String email) {
        FirebaseUser user = accounts.get(email);
        long now = System.currentTimeMillis();
        if (user == null) {
            user = new FirebaseUser(UUID.nameUUIDFromBytes(email.getBytes()).toString().replace("-", ""), now);
            accounts.put(email, user);
        } else {
            FirebaseUserMetadata metadata = user.getMetadata();
            metadata.lastSignIn = Math.max(now, metadata.lastSignIn + 1);
        }
        currentUser = user;
    }

    public void signOut() {
        currentUser = null;
    }
}
