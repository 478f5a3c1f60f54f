/*
 * Stand-in for the Firebase core SDK's FirebaseApp, written because no package registry here
 * serves Firebase. It models only the default app, which the app's activities probe with
 * getInstance().
 *
 * State: one static default app, which keeps the application context it was initialized with.
 * getInstance() throws IllegalStateException until initializeApp has run in this process
 * (normally from FirebaseInitProvider, declared in the app's manifest).
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static final Object LOCK = new Object();

    private static FirebaseApp defaultApp;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * Returns the default app.
     *
     * @throws IllegalStateException when initializeApp has not been called in this process
     */
    public static FirebaseApp getInstance() {
        synchronized (LOCK) {
            if (defaultApp == null) {
                throw new IllegalStateException(
                        "Default FirebaseApp is not initialized in this process."
                                + " Call FirebaseApp.initializeApp(Context) first.");
            }
            return defaultApp;
        }
    }

    /**
     * Initializes the default app with the application context of the given context and returns
     * it. A second call from the same application returns the existing app.
     *
     * A device process has exactly one Application, so a different application context only
     * happens when a new Application is built in the same JVM, as Robolectric does for every
     * test. That case is treated as a new process: a fresh default app replaces the old one, so
     * instances tied to it (analytics, remote config) start clean as well.
     */
    public static FirebaseApp initializeApp(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            appContext = context;
        }
        // No FirebaseOptions are read, so this always returns an app, whereas the SDK returns null
        // when its options cannot be loaded from resources.
        synchronized (LOCK) {
            if (defaultApp == null || defaultApp.applicationContext != appContext) {
                defaultApp = new FirebaseApp(appContext);
            }
            return defaultApp;
        }
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
