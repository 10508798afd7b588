/*
 * Sets up the process before any activity: MultiDex support in attachBaseContext, then crash
 * reporting and AppsFlyer in onCreate. The crash callback adds Lua, C++ and extra state from
 * native methods to each crash report, and a startup event is logged once per process start.
 */
package org.cocos2dx.lua;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.appsflyer.AppsFlyerLib;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class GarsatorApplication extends Application {
    private static final String AF_KEY = "YOUR_APPSFLYER_DEV_KEY";
    private static final String APPID_BUGLY = "YOUR_BUGLY_APP_ID";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Runs in attachBaseContext, before onCreate, so classes from the other dex files can be
        // loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public Map<String, String> onCrashHandleStart(int crashType, String errorType,
                                                          String errorMessage, String errorStack) {
                // The "" + prefixes turn null values into the text "null", so the report map holds
                // no null values. The Lua and C++ stacks come from native code.
                LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
                map.put("crashType", "" + crashType);
                map.put("errorType", "" + errorType);
                map.put("errorMessage", "" + errorMessage);
                String lua = getLuaStack();
                String cpp = getCPPStack();
                String otherInfo = getOtherInfo();
                map.put("getLuaStack", "" + lua);
                map.put("getCPPStack", "" + cpp);
                map.put("getOtherInfo", "" + otherInfo);
                return map;
            }

            @Override
            public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType,
                                                           String errorMessage, String errorStack) {
                try {
                    // The extra data is one UTF-8 line. If encoding fails, null is returned and no
                    // extra data is attached.
                    return ("ExtraData:crashType->" + crashType
                            + " | errorType->" + errorType
                            + " | errorMessage->" + errorMessage
                            + " | errorStack->" + errorStack).getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        });
        // The strategy must be built before this call, because initCrashReport takes it as an
        // argument.
        CrashReport.initCrashReport(this, APPID_BUGLY, false, strategy);

        // AppsFlyer
        AppsFlyerLib.getInstance().init(AF_KEY, null, getApplicationContext());
        // AppsFlyer is initialized and started before the af_startup event is logged.
        AppsFlyerLib.getInstance().start(this);
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("startup", "startup");
        AppsFlyerLib.getInstance().logEvent(this, "af_startup", eventValues);
    }

    public static native String getCPPStack();
    public static native String getLuaStack();
    public static native String getOtherInfo();
}
