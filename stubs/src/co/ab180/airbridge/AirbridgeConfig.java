/*
 * Stand-in for the Airbridge SDK class of the same name: no registry here serves that SDK and no
 * attribution server is reachable. Keeps the app name, SDK token and whether tracking starts
 * automatically at init (it does unless told otherwise).
 */
package co.ab180.airbridge;

public final class AirbridgeConfig {
    private final String appName;
    private final String sdkToken;
    private final boolean autoStartTrackingEnabled;

    private AirbridgeConfig(Builder builder) {
        appName = builder.appName;
        sdkToken = builder.sdkToken;
        autoStartTrackingEnabled = builder.autoStartTrackingEnabled;
    }

    public boolean isAutoStartTrackingEnabled() {
        return autoStartTrackingEnabled;
    }

    public static final class Builder {
        private final String appName;
        private final String sdkToken;
        private boolean autoStartTrackingEnabled = true;

        public Builder(String appName, String sdkToken) {
            if (appName == null || appName.isEmpty() || sdkToken == null || sdkToken.isEmpty()) {
                throw new IllegalArgumentException("App name and SDK token must not be empty.");
            }
            this.appName = appName;
            this.sdkToken = sdkToken;
        }

        public Builder setAutoStartTrackingEnabled(boolean enabled) {
            autoStartTrackingEnabled = enabled;
            return this;
        }

        public AirbridgeConfig build() {
            return new AirbridgeConfig(this);
        }
    }
}
