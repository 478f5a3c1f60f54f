/*
 * Stand-in for the cocos2d-x engine's activity. The engine is not served by any registry and is
 * not rebuilt here: this class lays out only what the game's Java layer uses. mFrameLayout is the
 * content view and holds the game's GL surface view; no renderer runs on it, and the C++ game's
 * side of the native callbacks is played by the recorder in stubs/game.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    protected FrameLayout mFrameLayout;
    private GLSurfaceView mGLSurfaceView;
    private boolean mEnableVirtualButton = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.init(this);

        mFrameLayout = new FrameLayout(this);
        // This is a plain GLSurfaceView with no renderer, unlike the engine, whose onCreate sets
        // up its own surface view subclass with a renderer and loads the native library.
        mGLSurfaceView = new GLSurfaceView(this);
        mGLSurfaceView.setFocusableInTouchMode(true);
        mFrameLayout.addView(mGLSurfaceView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(mFrameLayout);

        if (!mEnableVirtualButton) {
            // Without virtual buttons the game runs immersive: the navigation bar stays hidden.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    }

    public GLSurfaceView getGLSurfaceView() {
        return mGLSurfaceView;
    }

    /** Takes effect when called before onCreate, as the engine reads it there. */
    public void setEnableVirtualButton(boolean value) {
        mEnableVirtualButton = value;
    }
}
