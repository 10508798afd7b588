package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the cocos2d-x engine's Lua bridge. There is no Lua VM here: every value handed to a
 * Lua function handle is shown in the Android log under the tag "Cocos2dxLuaJavaBridge", as
 * "handle <- value".
 */
public class Cocos2dxLuaJavaBridge {
    public static final String TAG = "Cocos2dxLuaJavaBridge";

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i(TAG, luaFunctionId + " <- " + value);
        return 0;
    }

    /**
     * Does nothing here; the engine frees the Lua function's handle.
     */
    public static int releaseLuaFunction(int luaFunctionId) {
        return 0;
    }
}
