/*
 * Sets up app-wide state when the process starts: it loads AsyncTask on the main thread, then
 * initializes the shared AppGlobal instance and then the analytics tracker.
 */
package com.norvotix.base;

import android.app.Application;

import unnamed.Analytics;
import unnamed.AppGlobal;

public class FELApplication extends Application {

    // loads the AsyncTask class on the main thread
    private void initAsyncTask() {
        // Loading the class here runs its static initialization on the main thread, before
        // super.onCreate; any Throwable is swallowed, so startup goes on either way.
        try {
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
        }
    }

    @Override
    public void onCreate() {
        initAsyncTask();
        super.onCreate();
        AppGlobal.initInstance(this);
        Analytics.initTracker(this);
    }
}
