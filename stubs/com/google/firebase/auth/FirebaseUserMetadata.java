// Stand-in for Firebase Authentication's user metadata (see FirebaseAuth).
package com.google.firebase.auth;

/**
 * Both timestamps are set from this device's clock by the stub FirebaseAuth at sign-in, unlike
 * Firebase, which records them on its servers.
 */
public class FirebaseUserMetadata {
    private final long creation;
    long lastSignIn;

    FirebaseUserMetadata(long creation) {
        this.creation = creation;
        this.lastSignIn = creation;
    }

    public long getCreationTimestamp() {
        return creation;
    }

    public long getLastSignInTimestamp() {
        return lastSignIn;
    }
}
