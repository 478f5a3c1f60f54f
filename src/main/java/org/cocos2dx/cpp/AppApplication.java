/*
 * Application entry point, inheriting multidex support, that initialises the Airbridge SDK once
 * per process with the name and token constants below.
 */
package org.cocos2dx.cpp;

import androidx.multidex.MultiDexApplication;

import co.ab180.airbridge.Airbridge;
import co.ab180.airbridge.AirbridgeConfig;

public class AppApplication extends MultiDexApplication
{
	//Airbridge attribution manager init data
    private static final String DEF_AIRBRIDGE_APP_NAME = "YOUR_AIRBRIDGE_APP_NAME";
    private static final String DEF_AIRBRIDGE_SDK_TOKEN = "YOUR_AIRBRIDGE_SDK_TOKEN";

    @Override
    public void onCreate() 
    {
        super.onCreate();

        // Called after super.onCreate; the config turns off automatic tracking start.
        Airbridge.init(
            this,
            new AirbridgeConfig.Builder(DEF_AIRBRIDGE_APP_NAME, DEF_AIRBRIDGE_SDK_TOKEN).setAutoStartTrackingEnabled(false).build()
        );
	}
}
