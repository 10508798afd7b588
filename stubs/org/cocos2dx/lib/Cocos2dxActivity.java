package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the cocos2d-x engine's activity. The engine's renderer, GL surface and Lua VM are
 * not rebuilt here: this is a plain Activity so that the game's own activities run under
 * Robolectric.
 */
public class Cocos2dxActivity extends Activity {

    /**
     * The engine hides the navigation buttons when this is false; the stand-in has no screen of its
     * own to apply it to.
     */
    public void setEnableVirtualButton(boolean value) {
    }
}
