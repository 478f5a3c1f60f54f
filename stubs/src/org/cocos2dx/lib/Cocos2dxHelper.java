/*
 * Stand-in for the cocos2d-x engine's helper (the engine is not served by any registry): only
 * openURL, which opens a link in whatever app handles it, from the running engine activity.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class Cocos2dxHelper {
    private static Activity sActivity;

    static void init(Activity activity) {
        sActivity = activity;
    }

    public static boolean openURL(String url) {
        try {
            sActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
