/*
 * Stand-in for the Google Mobile Ads SDK activity of the same name: no registry here serves that
 * SDK and no ad network is reachable. Full-screen ads are shown in it; here it shows a blank
 * black screen until it is closed. Keeps no state.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;

public final class AdActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout creative = new FrameLayout(this);
        creative.setBackgroundColor(Color.BLACK);
        setContentView(creative);
    }
}
