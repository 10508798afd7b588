/*
 * Gathers device and environment details into the one shared PhoneInfo held in the static field
 * info, which init fills from a Context. init first starts the MSA identifier SDK, whose listener
 * writes oaid whenever the SDK calls it. It then reads the telephony identifiers, the display
 * size, Build fields, CPU hardware lines and a MAC address, and finally the GL strings stored
 * under the gpu_info preferences. Missing values are replaced with fixed placeholder strings.
 * Callers read the results through info, and a later init call overwrites the same fields.
 */
package org.cocos2dx.lua.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class LoginInfo {

    public static PackageInfo pi;

    /**
     * Shared by every caller and by the OAID listener, so a value set by one init call stays until
     * another write replaces it.
     */
    public static PhoneInfo info = new PhoneInfo();

    /**
     * Returns the fixed fallback address when the context or the Wi-Fi service is missing. Returns
     * null when the connection info is null or its lookup throws, and otherwise returns the
     * address upper-cased.
     */
    private static String getMacDefault(Context context) {
        if (context ==null) return "02:00:00:00:00:00";

        //例如需要表明请求 android.permission.ACCESS_WIFI_STATE：
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return "02:00:00:00:00:00";
        }

        WifiInfo info = null;

        try {
            info = wifi.getConnectionInfo();
        } catch (Exception e) {
        }

        if (info == null) {
            return null;
        }
        String mac = info.getMacAddress();
        if (!TextUtils.isEmpty(mac)) {
            mac = mac.toUpperCase(Locale.ENGLISH);
        }
        return mac;

    }

    /**
     * Scans every interface for one named wlan0, ignoring case, and formats each byte as two
     * upper-case hex digits followed by a colon. Bytes 0x0A and 0x1B give "0A:1B:", and dropping
     * the last colon leaves "0A:1B". Returns an empty string when wlan0 has no hardware address,
     * and the fallback when no interface matches or enumeration throws.
     */
    private static String getMacFromHardware() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res = new StringBuilder();
                for (byte b : macBytes) {
                    res.append(String.format("%02X:",b));
                }

                // Guards the trim for a zero-length address, where nothing was appended.
                if (res.length() > 0) {
                    res.deleteCharAt(res.length() - 1);
                }
                return res.toString();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return "02:00:00:00:00:00";
    }

    /**
     * Returns the first line of the wlan0 sysfs address file, which is null for an empty file, and
     * the fallback string on any IOException.
     */
    private static String getMacFromFile() {
        String macSerial;

        try {
            File fil = new File ("/sys/class/net/wlan0/address" );
            BufferedReader ir = new BufferedReader (new FileReader(fil));
            macSerial = ir.readLine();
            ir.close();
        } catch (IOException e) {
            e.printStackTrace();
            macSerial = "02:00:00:00:00:00";
        }

        return macSerial;
    }

    static public void init(Context context) {

        try {
            MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, IdSupplier _supplier) {
                    // Returning here comes before the try, so its finally block does not run and
                    // oaid keeps whatever value it already had.
                    if (_supplier == null) {
                        return;
                    }
                    try {
                        if (_supplier.isSupported()) {
                            String oaid = _supplier.getOAID();
                            if (oaid == null) {
                                info.oaid = "NO_OAID";
                            } else {
                                info.oaid = oaid;
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            // Also fills the placeholder when the supplier reports no support,
                            // because the oaid assignment above is then skipped.
                            if (info.oaid == null) {
                                info.oaid = "NO_OAID";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // Any exception, such as a SecurityException when the phone-state permission is
            // missing, sets all three fields to placeholders, including any value already read.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            info.device = tm.getDeviceId();
            info.mobile = tm.getLine1Number();
            info.imsi = tm.getSubscriberId();
            if (info.device == null || info.device.length() == 0) {
                info.device = "NO_IMEI";
            }
            if (info.mobile == null || info.mobile.length() == 0) {
                info.mobile = "NO_MOBILE";
            }
            if (info.imsi == null || info.imsi.length() == 0) {
                info.imsi = "NO_IMSI";
            }
        } catch (Exception e) {
            e.printStackTrace();

            info.device = "NO_IMEI";
            info.mobile = "NO_MOBILE";
            info.imsi = "NO_IMSI";
        }


        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        info.height = displayMetrics.heightPixels;
        info.width = displayMetrics.widthPixels;
        info.brand = Build.BRAND;
        info.model = Build.MODEL;
        info.phone_version = Build.VERSION.RELEASE;
        info.equipmentModel = Build.DEVICE;
        info.cpu_abi = Build.CPU_ABI;
        info.cpu_info = LoginInfo.readCpuInfo();
        // Can store null, because getMacDefault returns null when Wi-Fi connection info is
        // unavailable.
        info.mac = LoginInfo.getMacAddress(context);

        // Each GL value defaults to an empty string when its key is absent.
        SharedPreferences sp = context.getSharedPreferences("gpu_info", Context.MODE_PRIVATE);
        info.gl_renderer = sp.getString("gl_renderer", "");
        info.gl_vendor = sp.getString("gl_vendor","");
        info.gl_version = sp.getString("gl_version","");
        info.gl_extensions = sp.getString("gl_extensions","");

        info.androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Picks the source by API level: below 23 uses WifiManager, 23 reads the sysfs file, and 24 or
     * above enumerates interfaces. A device on API 23 therefore gets getMacFromFile.
     */
    public static String getMacAddress(Context context) {
        // 如果是6.0以下，直接通过wifimanager获取
        String macAddress;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            macAddress = getMacDefault(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < 24) {
            macAddress = getMacFromFile();
        } else if (Build.VERSION.SDK_INT >= 24) {
            macAddress = getMacFromHardware();
        } else {
            macAddress = "02:00:00:00:00:00";
        }
        Log.i("phoneinfo","" + macAddress);
        return macAddress;
    }

    /**
     * Runs cat on /proc/cpuinfo as a child process and joins every line that contains "Hardware"
     * or "hardware", with no separator. The joined text is lower-cased in the default locale, so
     * "Hardware\t: Foo" becomes "hardware\t: foo". Returns an empty string on IOException.
     */
    public static String readCpuInfo() {

        String result = "";
        Process process = null;
        try {
            String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
            ProcessBuilder cmd = new ProcessBuilder(args);

            process = cmd.start();
            StringBuffer sb = new StringBuffer();
            String readLine = "";
            BufferedReader responseReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "utf-8"));
            String tagname1 = "Hardware"; //芯片名称
            String tagname2 = "hardware";
            while ((readLine = responseReader.readLine()) != null) {
                if (readLine.indexOf(tagname1) != -1 ) {
                    sb.append(readLine);
                }
                else if(readLine.indexOf(tagname2) != -1){
                    sb.append(readLine);
                }
            }
            responseReader.close();
            result = sb.toString().toLowerCase();

        } catch (IOException ex) {
        } finally {
            // Ends the child and closes its pipes, the reader's too when reading failed.
            if (process != null) {
                process.destroy();
            }
        }
        return  result;
    }

}
