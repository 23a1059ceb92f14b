// Stand-in for com.google.firebase.messaging.FirebaseMessaging (Firebase Cloud Messaging); it keeps the topics it is given.
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

public final class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final Set<String> topics = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
        topics.add(topic);
    }

    /** For a run or a test: the topics subscribed to so far. */
    public Set<String> getTopics() {
        return new LinkedHashSet<>(topics);
    }
}
