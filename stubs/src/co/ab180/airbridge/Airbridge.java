/*
 * Stand-in for the Airbridge SDK class of the same name: no registry here serves that SDK and no
 * attribution server is reachable. Keeps the config it was initialised with, the device aliases
 * set, whether tracking has started, and the events tracked. Before init it keeps nothing; events
 * tracked before tracking starts are dropped, as the real SDK sends none. Each init starts afresh.
 */
package co.ab180.airbridge;

import android.app.Application;

import co.ab180.airbridge.event.Event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Airbridge {
    private static AirbridgeConfig config;
    private static boolean trackingStarted;
    private static final Map<String, String> deviceAliases = new LinkedHashMap<>();
    private static final List<Event> trackedEvents = new ArrayList<>();

    private Airbridge() {
    }

    public static synchronized void init(Application application, AirbridgeConfig newConfig) {
        if (application == null || newConfig == null) {
            throw new NullPointerException("Application and config must not be null.");
        }
        resetTestState();
        config = newConfig;
        trackingStarted = newConfig.isAutoStartTrackingEnabled();
    }

    public static synchronized void setDeviceAlias(String key, String value) {
        if (config != null && key != null && value != null) {
            deviceAliases.put(key, value);
        }
    }

    public static synchronized void startTracking() {
        if (config != null) {
            trackingStarted = true;
        }
    }

    public static synchronized void trackEvent(Event event) {
        if (trackingStarted && event != null) {
            // Events are only kept in this list for tests to read and nothing is sent, unlike the
            // real SDK, which uploads tracked events to its servers.
            trackedEvents.add(event);
        }
    }

    // Test reads and reset.

    /** The config of the last init; null before any. */
    public static synchronized AirbridgeConfig getConfig() {
        return config;
    }

    public static synchronized Map<String, String> getDeviceAliases() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(deviceAliases));
    }

    public static synchronized boolean isTrackingStarted() {
        return trackingStarted;
    }

    /** The events tracked while tracking was started, oldest first. */
    public static synchronized List<Event> getTrackedEvents() {
        return Collections.unmodifiableList(new ArrayList<>(trackedEvents));
    }

    public static synchronized void resetTestState() {
        config = null;
        trackingStarted = false;
        deviceAliases.clear();
        trackedEvents.clear();
    }
}
