// Stand-in for com.crashlytics.android.Crashlytics (crash reporting); there is no service to report to, so it records nothing.
package com.crashlytics.android;

public final class Crashlytics {

    private Crashlytics() {
    }

    public static void setUserIdentifier(String identifier) {
    }

    public static void setString(String key, String value) {
    }
}
