// Stand-in for the Crashlytics kit: a crash-reporting service that is not there. It takes the
// user details the app gives it and sends them nowhere.
package com.crashlytics.android;

public class Crashlytics {

    public static void setUserIdentifier(String identifier) {
    }

    public static void setUserEmail(String email) {
    }

    public static void setUserName(String name) {
    }
}
