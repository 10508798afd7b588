/*
 * Plain holder for the device fields that LoginInfo.init fills. toJsonString turns it into one
 * JSON object, with each key spelled like its field. The two static helpers instead build a single
 * "key":"value" fragment by string concatenation.
 */
package org.cocos2dx.lua.tool;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneInfo {
    public int height;
    public int width;
    public String brand;
    public String model;
    public String equipmentModel;
    public String device;
    public String mobile;
    public String cpu_info;
    public String cpu_abi;
    public String gl_renderer;
    public String gl_vendor;
    public String gl_version;
    public String gl_extensions;
    public String imsi;
    public String androidId;
    public String phone_version;
    public String oaid;
    public String mac;

    /**
     * Writes the number quoted as a string, so ("w", 720) gives "w":"720".
     */
    public static String jsonInt( String key, int value ) {
        StringBuilder sb = new StringBuilder();
        sb.append( "\"" );
        sb.append( key );
        sb.append( "\":" );
        sb.append( "\"" );
        sb.append( value );
        sb.append( "\"" );
        return sb.toString();
    }

    /**
     * A null value becomes "" in the fragment. Any other value is placed between quotes exactly as
     * given, with nothing escaped.
     */
    public static String jsonString( String key, String value ) {
        StringBuilder sb = new StringBuilder();
        sb.append( "\"" );
        sb.append( key );
        sb.append( "\":" );
        if(value == null){
            sb.append( "\"\"" );
        }
        else{
            sb.append( "\"" );
            sb.append( value );
            sb.append( "\"" );
        }
        return sb.toString();
    }

    /**
     * Android's JSONObject.put drops the key when the value is null, so unset string fields are
     * absent from the output. The integer fields always appear. Returns an empty string if a put
     * throws, and logs the result either way.
     */
    public String toJsonString () {
        JSONObject jsonObject = new JSONObject();
        String data = "";
        try {
            jsonObject.put("height", this.height);
            jsonObject.put("width", this.width);
            jsonObject.put("brand", this.brand);
            jsonObject.put("model", this.model);
            jsonObject.put("equipmentModel", this.equipmentModel);
            jsonObject.put("device", this.device);
            jsonObject.put("mobile", this.mobile);
            jsonObject.put("cpu_info", this.cpu_info);
            jsonObject.put("cpu_abi", this.cpu_abi);
            jsonObject.put("gl_renderer", this.gl_renderer);
            jsonObject.put("gl_vendor", this.gl_vendor);
            jsonObject.put("gl_version", this.gl_version);
            jsonObject.put("gl_extensions", this.gl_extensions);
            jsonObject.put("imsi", this.imsi);
            jsonObject.put("androidId", this.androidId);
            jsonObject.put("phone_version", this.phone_version);
            jsonObject.put("oaid", this.oaid);
            jsonObject.put("mac", this.mac);
            data = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("LoginInfo","phoneinfo:" + data);
        return data;
    }
}
