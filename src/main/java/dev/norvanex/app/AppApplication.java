/*
 * Initializes the Airbridge SDK once when the application process starts, using fixed app name and
 * token constants.
 */
package dev.norvanex.app;

import androidx.multidex.MultiDexApplication;

import co.ab180.airbridge.Airbridge;
import co.ab180.airbridge.AirbridgeConfig;

public class AppApplication extends MultiDexApplication {
    private static final String DEF_AIRBRIDGE_APP_NAME = "YOUR_AIRBRIDGE_APP_NAME";
    private static final String DEF_AIRBRIDGE_SDK_TOKEN = "YOUR_AIRBRIDGE_SDK_TOKEN";

    @Override
    public void onCreate() {
        super.onCreate();

        // Auto-start is disabled, so init only configures the SDK and tracking stays off until it
        // is explicitly started.
        AirbridgeConfig config = new AirbridgeConfig.Builder(DEF_AIRBRIDGE_APP_NAME, DEF_AIRBRIDGE_SDK_TOKEN)
                .setAutoStartTrackingEnabled(false)
                .build();
        Airbridge.init(this, config);
    }
}
