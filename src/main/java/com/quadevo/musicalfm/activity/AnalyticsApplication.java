/*
 * Empty Application subclass that adds nothing to the base Application behavior.
 */
package com.quadevo.musicalfm.activity;

import android.app.Application;

public class AnalyticsApplication extends Application {
}
