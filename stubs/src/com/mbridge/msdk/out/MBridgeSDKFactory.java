/*
 * Stand-in for the Mintegral SDK class of the same name: no registry here serves that SDK and no
 * ad network is reachable. Keeps the one MBridgeSDK, made on first use.
 */
package com.mbridge.msdk.out;

import com.mbridge.msdk.MBridgeSDK;

public final class MBridgeSDKFactory {
    private static MBridgeSDK sdk;

    private MBridgeSDKFactory() {
    }

    public static synchronized MBridgeSDK getMBridgeSDK() {
        if (sdk == null) {
            sdk = new MBridgeSDK();
        }
        return sdk;
    }

    /** Test reset: the next getMBridgeSDK makes a fresh SDK with no consent status. */
    public static synchronized void resetTestState() {
        sdk = null;
    }
}
