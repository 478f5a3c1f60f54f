/*
 * Stand-in for the Firebase Remote Config SDK's FirebaseRemoteConfigSettings, written because no
 * package registry here serves Firebase.
 *
 * State: the minimum fetch interval in seconds (12 hours unless the builder sets another).
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    /** Interval used when the app sets none: 12 hours. */
    static final long DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS = 12L * 60L * 60L;

    private final long minimumFetchIntervalInSeconds;

    private FirebaseRemoteConfigSettings(Builder builder) {
        this.minimumFetchIntervalInSeconds = builder.minimumFetchIntervalInSeconds;
    }

    public long getMinimumFetchIntervalInSeconds() {
        return minimumFetchIntervalInSeconds;
    }

    /**
     * Unlike the SDK's builder, this one has no fetch-timeout setter, so settings built here hold
     * only the minimum fetch interval.
     */
    public static class Builder {

        private long minimumFetchIntervalInSeconds = DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS;

        public Builder() {
        }

        /**
         * Sets how long a successful fetch is reused before fetch() asks the server again.
         *
         * @throws IllegalArgumentException when the interval is negative
         */
        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            if (seconds < 0) {
                throw new IllegalArgumentException(
                        "Minimum fetch interval must not be negative: " + seconds);
            }
            this.minimumFetchIntervalInSeconds = seconds;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(this);
        }
    }
}
