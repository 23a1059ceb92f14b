// Stand-in for com.google.firebase.messaging.FirebaseMessaging (Firebase Cloud Messaging); there is no service to subscribe with, so it records nothing.
package com.google.firebase.messaging;

public final class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
    }
}
