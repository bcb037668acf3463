/*
 * Stand-in for Crashlytics, which no registry here serves: it keeps the user details that it is
 * given, for crash reports that are sent nowhere.
 */
package com.crashlytics.android;

import java.util.HashMap;
import java.util.Map;

public class Crashlytics {
    private static final Map<String, String> details = new HashMap<>();

    public static void setUserIdentifier(String identifier) {
        details.put("identifier", identifier);
    }

    public static void setUserEmail(String email) {
        details.put("email", email);
    }

    public static void setUserName(String name) {
        details.put("name", name);
    }

    public static void setString(String key, String value) {
        details.put(key, value);
    }
}
