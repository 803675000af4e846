/*
 * Writes whether the user is subscribed to notifications into the app's default SharedPreferences,
 * under the NOTIFICATION_SUBSCRIPTION key.
 */
package com.quadevo.musicalfm.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, kept in the default SharedPreferences.
 */
public class MySharedPreference {

    /**
     * Public, so readers such as the tests look up the same key the writer uses.
     */
    public static final String NOTIFICATION_SUBSCRIPTION = "notification_subscription";

    private final SharedPreferences preferences;

    public MySharedPreference(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void saveNotificationSubscription(boolean subscribed) {
        // apply() changes the in-memory value at once and writes to disk in the background, so a
        // read right after this call already sees the new value.
        preferences.edit().putBoolean(NOTIFICATION_SUBSCRIPTION, subscribed).apply();
    }
}
