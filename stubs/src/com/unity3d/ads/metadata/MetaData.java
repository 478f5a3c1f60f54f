/*
 * Stand-in for the Unity Ads SDK class of the same name: no registry here serves that SDK and no
 * ad network is reachable. Each instance keeps the values set on it until commit; commit merges
 * them into the committed values that every instance shares, which a test can read.
 */
package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class MetaData {
    private static final Map<String, Object> committed = new LinkedHashMap<>();

    private final Map<String, Object> pending = new LinkedHashMap<>();

    public MetaData(Context context) {
    }

    /** Sets a value to commit; false, and nothing set, when the key is empty. */
    public synchronized boolean set(String key, Object value) {
        if (key == null || key.isEmpty()) {
            return false;
        }
        pending.put(key, value);
        return true;
    }

    public synchronized void commit() {
        synchronized (committed) {
            committed.putAll(pending);
        }
        pending.clear();
    }

    // Test reads and reset.

    /** The committed value for the key, or null. */
    public static Object getCommittedValue(String key) {
        synchronized (committed) {
            return committed.get(key);
        }
    }

    public static void resetTestState() {
        synchronized (committed) {
            committed.clear();
        }
    }
}
