/*
 * Stand-in for the Firebase Remote Config SDK's FirebaseRemoteConfig, written because no package
 * registry here serves Firebase. It keeps the SDK's three layers of values; its "server" is
 * RemoteConfigServer in this package instead of the network.
 *
 * State, one instance per default FirebaseApp:
 *   - settings (minimum fetch interval),
 *   - defaults, read by setDefaultsAsync from an XML resource,
 *   - fetched values, taken from RemoteConfigServer by fetch() and not yet visible,
 *   - active values, the fetched ones that activate() made visible to getLong,
 *   - when the last successful fetch reached the server (SystemClock.elapsedRealtime).
 * All values are strings; getLong parses them.
 *
 * Tasks are completed before they are returned; listeners added to them run as usual for
 * completed tasks (posted to the main thread).
 */
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.SystemClock;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Offers only settings, XML defaults, fetch, activate and getLong. The SDK's other getters,
 * getAll, setDefaultsAsync(Map), ensureInitialized and config update listeners are absent here.
 */
public class FirebaseRemoteConfig {

    private static final Object LOCK = new Object();

    private static FirebaseRemoteConfig instance;

    private final FirebaseApp app;

    private FirebaseRemoteConfigSettings settings =
            new FirebaseRemoteConfigSettings.Builder().build();

    private Map<String, String> defaults = Collections.emptyMap();

    /** Values from the last fetch that reached the server; null until one succeeds. */
    private Map<String, String> fetched;

    /** True while the values in fetched have not been activated yet. */
    private boolean fetchedPending;

    /**
     * Kept only in memory, unlike the SDK, which stores fetched and active values on disk. A new
     * instance therefore starts with none.
     */
    private Map<String, String> active = Collections.emptyMap();

    /** elapsedRealtime of the last successful server fetch; -1 when there was none. */
    private long lastFetchMillis = -1;

    private FirebaseRemoteConfig(FirebaseApp app) {
        this.app = app;
    }

    /**
     * Returns the instance for the default FirebaseApp; a new default app gets a new, empty
     * instance.
     *
     * @throws IllegalStateException when the default FirebaseApp is not initialized
     */
    public static FirebaseRemoteConfig getInstance() {
        FirebaseApp defaultApp = FirebaseApp.getInstance();
        synchronized (LOCK) {
            if (instance == null || instance.app != defaultApp) {
                instance = new FirebaseRemoteConfig(defaultApp);
            }
            return instance;
        }
    }

    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings newSettings) {
        if (newSettings == null) {
            return Tasks.forException(new IllegalArgumentException("settings must not be null"));
        }
        settings = newSettings;
        return Tasks.forResult(null);
    }

    /**
     * Replaces the defaults with the entries of the given XML resource, in the form
     * {@code <defaultsMap><entry><key>k</key><value>v</value></entry>...</defaultsMap>}.
     * The task fails, and the old defaults stay, when the resource is missing or unreadable.
     */
    public Task<Void> setDefaultsAsync(int xmlResId) {
        Map<String, String> parsed;
        try {
            parsed = readDefaults(app.getApplicationContext(), xmlResId);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        synchronized (this) {
            defaults = parsed;
        }
        return Tasks.forResult(null);
    }

    /**
     * Takes the server's current values as the fetched values, without activating them. Within
     * the minimum fetch interval after a successful fetch the server is not asked again and the
     * values fetched then are kept. The task fails when the server fails.
     */
    public synchronized Task<Void> fetch() {
        try {
            fetchFromServer();
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(null);
    }

    /**
     * Makes the fetched values the active ones. The result is true when this changed the active
     * values, false when nothing new had been fetched or the fetched values equal the active ones.
     */
    public synchronized Task<Boolean> activate() {
        return Tasks.forResult(activateFetched());
    }

    /** fetch() followed by activate(); fails when the fetch fails, with the activate result. */
    public synchronized Task<Boolean> fetchAndActivate() {
        try {
            fetchFromServer();
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(activateFetched());
    }

    /**
     * Returns the active value of the key parsed as a long; when there is none, or it is not a
     * long, the default value; when that is missing or not a long either, 0.
     */
    public synchronized long getLong(String key) {
        Long value = parseLong(active.get(key));
        if (value == null) {
            value = parseLong(defaults.get(key));
        }
        return (value == null) ? 0L : value;
    }

    private void fetchFromServer() throws Exception {
        long now = SystemClock.elapsedRealtime();
        long intervalMillis = settings.getMinimumFetchIntervalInSeconds() * 1000L;
        if (lastFetchMillis >= 0 && now - lastFetchMillis < intervalMillis) {
            // Answered from the last fetch; the server is not asked.
            return;
        }
        Map<String, String> values = RemoteConfigServer.fetch();
        fetched = values;
        fetchedPending = true;
        lastFetchMillis = now;
    }

    private boolean activateFetched() {
        if (!fetchedPending) {
            return false;
        }
        fetchedPending = false;
        boolean changed = !fetched.equals(active);
        active = fetched;
        return changed;
    }

    private static Long parseLong(String value) {
        if (value == null) {
            return null;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Map<String, String> readDefaults(Context context, int xmlResId)
            throws Exception {
        Map<String, String> result = new HashMap<>();
        XmlResourceParser parser = context.getResources().getXml(xmlResId);
        try {
            String element = null;
            String key = null;
            String value = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    element = parser.getName();
                    if ("entry".equals(element)) {
                        key = null;
                        value = null;
                    } else if ("value".equals(element)) {
                        // An empty <value/> is an empty string, not a missing value.
                        value = "";
                    }
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(element)) {
                        key = parser.getText().trim();
                    } else if ("value".equals(element)) {
                        value = parser.getText();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null && value != null) {
                        result.put(key, value);
                    }
                    element = null;
                }
                event = parser.next();
            }
        } finally {
            parser.close();
        }
        return Collections.unmodifiableMap(result);
    }
}
