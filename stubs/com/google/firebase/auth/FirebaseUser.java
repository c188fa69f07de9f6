// Stand-in for Firebase Authentication's signed-in user (see FirebaseAuth).
package com.google.firebase.auth;

import android.net.Uri;

public class FirebaseUser {
    private final String uid;
    private final FirebaseUserMetadata metadata;

    FirebaseUser(String uid, long created) {
        this.uid = uid;
        this.metadata = new FirebaseUserMetadata(created);
    }

    public String getUid() {
        return uid;
    }

    /** The stand-in keeps no profile pictures. */
    public Uri getPhotoUrl() {
        return null;
    }

    public FirebaseUserMetadata getMetadata() {
        return metadata;
    }
}
