/*
 * Stand-in for the Firebase Analytics SDK's FirebaseAnalytics, written because no package
 * registry here serves Firebase. Instead of sending events anywhere, it records them.
 *
 * State: one instance per application (see getInstance), holding every logged event in call
 * order, each with its name and a copy of its parameter Bundle. getLoggedEvents() reads them.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseAnalytics {

    private static final Object LOCK = new Object();

    private static FirebaseAnalytics instance;

    private final Context applicationContext;

    private final List<LoggedEvent> events = new ArrayList<>();

    private FirebaseAnalytics(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * Returns the instance for the application of the given context. One application has one
     * instance; a new Application in the same JVM (Robolectric builds one for every test) gets a
     * new, empty instance.
     */
    public static FirebaseAnalytics getInstance(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            appContext = context;
        }
        synchronized (LOCK) {
            if (instance == null || instance.applicationContext != appContext) {
                instance = new FirebaseAnalytics(appContext);
            }
            return instance;
        }
    }

    /**
     * Records the event. The Bundle is copied, so later changes to it by the caller do not show;
     * a null Bundle is recorded as null.
     */
    public void logEvent(String name, Bundle params) {
        // Neither name nor params is checked. A null, reserved or over-long name is recorded as
        // given, where the SDK rejects such events.
        Bundle copy = (params == null) ? null : new Bundle(params);
        synchronized (events) {
            events.add(new LoggedEvent(name, copy));
        }
    }

    /** Test accessor: the events logged on this instance so far, oldest first (a snapshot). */
    public List<LoggedEvent> getLoggedEvents() {
        synchronized (events) {
            return Collections.unmodifiableList(new ArrayList<>(events));
        }
    }

    /** One logEvent call: the event name and the copy of its parameters (null when none). */
    public static final class LoggedEvent {

        private final String name;

        private final Bundle params;

        LoggedEvent(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }

        public String getName() {
            return name;
        }

        public Bundle getParams() {
            return params;
        }

        @Override
        public String toString() {
            return "LoggedEvent{" + name + ", " + params + "}";
        }
    }
}
