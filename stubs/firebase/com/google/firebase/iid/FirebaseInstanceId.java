// Stand-in (see README): Firebase's push-token service, which can't be had here.
package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase's push-token service, which needs Google's servers and can't be had here.
 * Only what the app calls: one instance, and a token made once per app run. No push arrives.
 */
public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;
    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String getToken() {
        return token;
    }
}
