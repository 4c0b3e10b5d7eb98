/*
 * Stand-in for Firebase Instance ID (com.google.firebase.iid): only the shared instance exists;
 * no id is ever fetched.
 */
package com.google.firebase.iid;

public final class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }
}
