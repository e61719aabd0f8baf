/*
 * Application class: it installs MultiDex as the base context attaches, initializes Firebase at
 * creation, and wraps the default uncaught-exception handler so reportCrash runs before the
 * earlier handler. lastError is exposed by getLastError, but nothing here assigns it.
 */
package com.velvavel;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

public class GlobalClass extends Application {
    public String lastError;
	public void reportCrash(){
        // add functionality if needed
	}

	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Must follow super.attachBaseContext so the secondary dex files are loaded before other
		// app code runs.
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Firebase is initialized before the analytics instance is requested on the next line.
		FirebaseApp.initializeApp(this);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Wraps the default handler. The previously installed handler is called after
        // reportCrash, and reportCrash has no body.
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(final Thread thread, final Throwable e) {
                reportCrash();
                if (previousHandler != null) {
                    previousHandler.uncaughtException(thread, e);
                }
            }
        });
    }
    /**
     * Returns null unless other code has set lastError.
     */
    public String getLastError(){ return lastError;}

}
