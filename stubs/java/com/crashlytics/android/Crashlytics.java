/*
 * Stand-in for Crashlytics (com.crashlytics.sdk.android:crashlytics), which no registry serves.
 * A plain crash reporter: it writes what it is given to android.util.Log instead of sending it.
 */
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logException(Throwable t) {
        Log.e(TAG, "logException", t);
    }

    public static void setUserIdentifier(String id) {
        Log.i(TAG, "user id: " + id);
    }

    public static void setUserName(String name) {
        Log.i(TAG, "user name: " + name);
    }

    public static void setUserEmail(String email) {
        Log.i(TAG, "user email: " + email);
    }
}
