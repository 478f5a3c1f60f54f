/*
 * Server side of the Remote Config stand-in (see FirebaseRemoteConfig), written because no
 * package registry here serves Firebase. It takes the place of the Remote Config backend that
 * fetch() would reach over the network; tests control it through the static methods below.
 *
 * State (static, so it outlives a single test: call reset() between tests):
 *   - the key/value strings it serves (none until setValues is called),
 *   - whether fetches fail,
 *   - how many fetches have reached it (failed ones included).
 */
package com.google.firebase.remoteconfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class RemoteConfigServer {

    private static final Map<String, String> values = new HashMap<>();

    private static boolean failing;

    private static int fetchCount;

    private RemoteConfigServer() {
    }

    /** Replaces every value the server holds with the given ones (keys and values non-null). */
    public static synchronized void setValues(Map<String, String> newValues) {
        Map<String, String> checked = new HashMap<>();
        for (Map.Entry<String, String> entry : newValues.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                throw new IllegalArgumentException("null key or value: " + entry);
            }
            checked.put(entry.getKey(), entry.getValue());
        }
        values.clear();
        values.putAll(checked);
    }

    /** While true, every fetch that reaches the server fails with an IOException. */
    public static synchronized void setFetchFailing(boolean fail) {
        failing = fail;
    }

    /** Number of fetches that reached the server (fetches answered from cache do not count). */
    public static synchronized int getFetchCount() {
        return fetchCount;
    }

    /** Back to the start state: no values, fetches succeed, fetch count 0. */
    public static synchronized void reset() {
        values.clear();
        failing = false;
        fetchCount = 0;
    }

    /** Answers one fetch: a copy of the values held, or an IOException while failing. */
    static synchronized Map<String, String> fetch() throws IOException {
        fetchCount++;
        if (failing) {
            throw new IOException("Remote Config server unreachable (stand-in set to fail)");
        }
        return new HashMap<>(values);
    }
}
