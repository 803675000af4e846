/*
 * Application subclass that stores itself in a static field during onCreate, so getInstance
 * returns the running application object from any class.
 */
package com.quadevo.musicalfm;

import android.app.Application;

public class MusicalFMApplication extends Application {

    private static MusicalFMApplication instance;

    public static MusicalFMApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {

        instance = this;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }


}
