/*
 * Writes a cutout layout mode into window layout parameters; callers only use it on API 28 and up.
 */
package org.cocos2dx.lua;

import android.view.WindowManager;

final class DisplayCutoutHelper {
    public static void setLayoutInDisplayCutoutMode(final WindowManager.LayoutParams attr, final int mode) {
        attr.layoutInDisplayCutoutMode = mode;
    }
}
