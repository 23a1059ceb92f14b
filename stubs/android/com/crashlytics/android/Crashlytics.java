// Stand-in for com.crashlytics.android.Crashlytics (crash reporting); it keeps what it is given.
package com.crashlytics.android;

import java.util.HashMap;
import java.util.Map;

public final class Crashlytics {

    private static String userIdentifier;
    private static final Map<String, String> strings = new HashMap<>();

    private Crashlytics() {
    }

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public static void setString(String key, String value) {
        strings.put(key, value);
    }

    /** For a run or a test: the last user identifier set. */
    public static String getUserIdentifier() {
        return userIdentifier;
    }

    /** For a run or a test: the last value set under key. */
    public static String getString(String key) {
        return strings.get(key);
    }
}
