/*
 * Shared base for the Lua tests. launch prepares the device and then starts the app through
 * GameStart, and answer parses the newest logged value of a handle as JSON.
 */
package org.cocos2dx.lua;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Launches the game as the start does; without Play services it is a fresh process's launch. */
@RunWith(RobolectricTestRunner.class)
public abstract class LuaCase {

    static GarsatorAppActivity launch(boolean playServices) throws Exception {
        if (playServices) {
            GameStart.install("com.google.android.gms");
            GameStart.install("com.android.vending");
        } else {
            Field flag = GarsatorAppActivity.class.getDeclaredField("GPServiceFlag");
            flag.setAccessible(true);
            // The static flag is forced to false, so this launch starts from that value whatever
            // an earlier launch left in it.
            flag.set(null, false);
        }
        return (GarsatorAppActivity) GameStart.launch();
    }

    /** The last value the Lua handle got. */
    static JSONObject answer(int handle) throws JSONException {
        List<String> answers = GameStart.luaAnswers(handle);
        // A handle with no answers throws IndexOutOfBoundsException here.
        return new JSONObject(answers.get(answers.size() - 1));
    }
}
