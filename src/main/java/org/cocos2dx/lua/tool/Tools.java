/*
 * Static helpers called from the Lua side. Each one works through an Activity held weakly after
 * initTools, except the CPU reader. Most helpers dereference mActivityRef directly, so initTools
 * must run before them. The clipboard helpers instead check the cached ClipboardManager. The
 * helpers open store pages or links on the UI thread, copy and paste text, and return the CPU
 * name, the app version, and the battery and network state as strings.
 */
package org.cocos2dx.lua.tool;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class Tools {
    /**
     * Held weakly so it does not keep the Activity alive. get() returns null once the Activity has
     * been collected.
     */
    private static WeakReference<Activity> mActivityRef;
    private static ClipboardManager cmb;

    /**
     * The reference must be set before initCopyString, which reads it to fetch the clipboard
     * service.
     */
    public static void initTools(Activity activity){
        mActivityRef = new WeakReference<Activity>(activity);
        initCopyString();
    }

    public static String getNameOfPackage() {
        return mActivityRef.get().getPackageName();
    }

    /**
     * Posts to the UI thread and first tries the market: scheme. When no installed app handles
     * that, it falls back to the web store page for the same package id.
     */
    public static void goToGoogleShop(final String package_name){
        mActivityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent itt = new Intent(Intent.ACTION_VIEW);
                itt.setData(Uri.parse("market://details?id=" + package_name));
                if (itt.resolveActivity(mActivityRef.get().getPackageManager()) != null) {
                    mActivityRef.get().startActivity(itt);
                } else{
                    itt.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + package_name));
                    mActivityRef.get().startActivity(itt);
                }
            }
        });
    }

    /**
     * Does nothing when no installed app can handle the URL, so the call has no visible effect in
     * that case.
     */
    public static void jumpWithUrl(final String url){
        mActivityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent itt = new Intent(Intent.ACTION_VIEW);
                itt.setData(Uri.parse(url));
                if (itt.resolveActivity(mActivityRef.get().getPackageManager()) != null) {
                    mActivityRef.get().startActivity(itt);
                }
            }
        });
    }
    /**
     * 实现文本复制功能
     * @param content
     */
    public static void copyToBoard(String content)
    {
        // Ignored if initTools has not run or the content is null.
        if (cmb != null && content != null) {
            ClipData textCd = ClipData.newPlainText(null, content);
            cmb.setPrimaryClip(textCd);
        }
    }

    /**
     * 实现粘贴功能
     * @return
     */
    public static String pasteFromBoard()
    {
        // Reads only the first clip item. Returns an empty string when there is no clipboard, no
        // clip, no items, or the first item has no text.
        if (cmb == null)
            return "";
        ClipData pasteData = cmb.getPrimaryClip();
        if (pasteData == null)
            return "";
        if (pasteData.getItemCount() <= 0)
            return "";
        CharSequence text = pasteData.getItemAt(0).getText();
        if (text == null)
            return "";
        return text.toString();
    }

    private static void initCopyString()
    {
        Activity activity = mActivityRef.get();
        cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * Reads /proc/cpuinfo directly, without a child process. The name is taken from the lines that
     * mention Hardware or hardware.
     */
    public static String getAndroidDeviceCpuModelName(){
        String result = "";
        try{
            String path = "/proc/cpuinfo";
            BufferedReader reader = new BufferedReader(new FileReader(path));
            String line;
            StringBuilder cpuName = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                if (line.contains("Hardware") || line.contains("hardware")) {
                    String[] arr = line.split(":"); // 'Hardware	: Qualcomm Technologies, Inc MSM8937' 提取 Qualcomm Technologies, Inc MSM8937
                    // Lines without a colon are skipped. Only the text between the first and
                    // second colon is kept, and several matching lines are joined with no
                    // separator.
                    if (arr.length > 1) {
                        cpuName.append(arr[1].trim());
                    }
                }
            }
            reader.close();
            result = cpuName.toString();
        }catch (IOException e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns both values as strings, for example {"versionName":"1.2","versionCode":"12"}.
     * Returns an empty string if the package lookup or JSON building fails.
     */
    public static String getBuildVersionInfo(){
        String result = "";
        try {
            PackageInfo pi = mActivityRef.get().getPackageManager().getPackageInfo(mActivityRef.get().getPackageName(), 0);
            String versionName = pi.versionName;
            int versionCode = pi.versionCode;
            JSONObject json = new JSONObject();//键值对的形式存
            json.put("versionName", versionName);
            json.put("versionCode", String.valueOf(versionCode));
            result = json.toString();
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getPhoneStateInfo(){
        String result = "";
        float myPower = 0f;
        int isCharging = 0;
        int networkType = 2;//0 未连接或其他 1 wifi 2 移动网络

        //获取充电状态
        Intent batteryInfoIntent = mActivityRef.get().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // registerReceiver with a null receiver only returns the sticky battery intent and
        // registers nothing. Charge state and power stay 0 if it is null.
        if (batteryInfoIntent != null){
            int status = batteryInfoIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            isCharging  = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL ? 1 : 0;
            // Level times 100 over scale, so a level of 45 on a scale of 100 gives 45.0. Full
            // counts as charging.
            myPower = (float) (batteryInfoIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100) / batteryInfoIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        }
        // The initial 2 is always overwritten below: 1 means Wi-Fi, 2 mobile, and 0 any other type
        // or no connection.
        ConnectivityManager connectivityManager = (ConnectivityManager)mActivityRef.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = 1;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                networkType = 2;
            } else {
                networkType = 0;
            }
        }else{
            networkType = 0;
        }
        try{
            JSONObject json = new JSONObject();//键值对的形式存
            // All three values are put as strings, so the float prints like "45.0".
            json.put("chargeStatus", String.valueOf(isCharging));
            json.put("batteryPct", String.valueOf(myPower));
            json.put("networkType", String.valueOf(networkType));
            result = json.toString();
        }catch (JSONException e){
            e.printStackTrace();
        }
        return result;
    }
}
