/*
 * Holds one device profile as strings and moves it between three forms: live values read from the
 * platform by init, a JSON document read by parseJson, and a JSONObject or cached string produced
 * by toJson and toJsonString. parseJson and toJson pass the same decode arguments for each field's
 * key, so a string from toJsonString fed back into parseJson restores the same fields. setAdInfo
 * fills the two advertising fields separately from init. Every JSON key and fallback value is
 * built at run time by decode rather than written as a literal.
 */
package com.elrario.sdk.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.elrario.sdk.device.service.AdIdFetcher;
import com.elrario.sdk.diagnostics.Logger;
import com.elrario.sdk.discovery.CryptoUtils;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public final class DeviceInfo {
    /**
     * Source table for decode, and also the source of many of the numeric arguments passed to
     * decode.
     */
    private static final byte[] encoded = {};
    /**
     * Mixed into a few decode arguments (seed | 64, seed + 3, seed | 12); this class never assigns
     * it.
     */
    private static int seed = 49;
    public  String advertisingId;
    public  String androidId;
    public  String appVersion;
    public  String deviceBrand;
    public  String deviceModel;
    public  String json;
    public  String language;
    public  String limitAdTracking;
    public  String osName;
    public  String osVersion;
    public  String packageName;
    public  String productName;
    public  String sdkLevel;
    public  String timeZoneOffset;
    public String token;

    /**
     * Every field starts as an empty string, not null, so toJson writes empty values for anything
     * that init, parseJson or setAdInfo never set.
     */
    public DeviceInfo() {
        this.token = "";
        this.osName = "";
        this.osVersion = "";
        this.deviceBrand = "";
        this.sdkLevel = "";
        this.deviceModel = "";
        this.productName = "";
        this.packageName = "";
        this.appVersion = "";
        this.androidId = "";
        this.advertisingId = "";
        this.limitAdTracking = "";
        this.timeZoneOffset = "";
        this.language = "";
        this.json = "";
    }

    /**
     * Fills the profile from the running device. advertisingId, limitAdTracking and json are left
     * untouched here; the two advertising fields come from setAdInfo.
     */
    public final void init(String apiToken, Context context) {
        this.token = apiToken;
        this.osName = decode(this.encoded[37], this.encoded[5], this.encoded[68]);
        this.osVersion = Build.VERSION.RELEASE;
        // deviceBrand actually holds Build.DEVICE, not Build.BRAND. The "" + prefix turns a null
        // into the text "null" rather than storing null.
        this.deviceBrand = "" + Build.DEVICE;
        this.sdkLevel = "" + Build.VERSION.SDK_INT;
        this.deviceModel = "" + Build.MODEL;
        this.productName = "" + Build.PRODUCT;
        // Whole hours only. getOffset returns milliseconds including daylight saving, and integer
        // division truncates toward zero, so +5:30 (19800000 ms) becomes "5" and -3:30 becomes
        // "-3".
        this.timeZoneOffset = Integer.toString(TimeZone.getDefault().getOffset(new Date().getTime()) / 3600000);
        this.language = Locale.getDefault().getLanguage();
        this.packageName = context.getPackageName();
        // Any failure while looking up this app's own package info falls back to a decoded
        // constant version string.
        try {
            this.appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Throwable unused) {
            this.appVersion = decode(107, this.encoded[5], this.encoded[20]);
        }
        // Presets a decoded default so androidId still has a value if the secure settings lookup
        // below throws. If the lookup succeeds, its result replaces the default.
        this.androidId = decode(seed | 64, this.encoded[17], this.encoded[148] - 1);
        try {
            this.androidId = Settings.Secure.getString(context.getContentResolver(), decode(this.seed + 3, this.encoded[0], this.encoded[68]));
        } catch (Exception e) {
            Logger.logException(decode(144, this.encoded[0], this.encoded[125]), e);
        }
    }


    /**
     * Stores the raw string in json before parsing, so the input is kept even when it is
     * malformed. If the JSON itself cannot be parsed, every other field keeps its previous value
     * and the failure is logged with the input.
     */
    public final void parseJson(Context context, String json) {
        this.json = json;
        try {
            JSONObject jsonObject = new JSONObject(json);
            this.osVersion = CryptoUtils.optString(jsonObject, decode(95, this.encoded[122], this.encoded[82]));
            this.osName = CryptoUtils.optString(jsonObject, decode(93, this.encoded[122], this.encoded[82]));
            this.deviceModel = CryptoUtils.optString(jsonObject, decode(this.encoded[123], this.encoded[122], this.encoded[1]));
            this.sdkLevel = CryptoUtils.optString(jsonObject, decode(68, this.encoded[37], this.encoded[82]));
            this.deviceBrand = CryptoUtils.optString(jsonObject, decode(this.encoded[25], this.encoded[37], this.encoded[84]));
            this.productName = CryptoUtils.optString(jsonObject, decode(this.encoded[125], this.encoded[12], this.encoded[84]));
            this.packageName = CryptoUtils.optString(jsonObject, decode(this.encoded[19], this.encoded[66], this.encoded[68]));
            this.appVersion = CryptoUtils.optString(jsonObject, decode(this.encoded[14], this.encoded[66], this.encoded[68]));
            this.androidId = CryptoUtils.optString(jsonObject, decode(99, this.encoded[9], this.encoded[1]));
            this.timeZoneOffset = CryptoUtils.optString(jsonObject, decode(seed | 12, this.encoded[20], this.encoded[9]));
            this.language = CryptoUtils.optString(jsonObject, decode(137, this.encoded[20], this.encoded[63]));
            // An empty or missing token in the JSON falls back to the value returned by
            // CryptoUtils.getMetaDataValue.
            String token = CryptoUtils.optString(jsonObject, decode(79, this.encoded[122], this.encoded[123]));
            this.token = token;
            if (TextUtils.isEmpty(token)) {
                this.token = CryptoUtils.getMetaDataValue(context);
            }
            this.advertisingId = CryptoUtils.optString(jsonObject, decode(81, this.encoded[12], this.encoded[68]));
            this.limitAdTracking = CryptoUtils.optString(jsonObject, decode(116, this.encoded[4], this.encoded[63]));
        } catch (Exception e) {
            Logger.logExceptionWithMessage(decode(144, this.encoded[0], this.encoded[125]), json, e);
        }
    }


    /**
     * Writes fourteen profile fields, excluding json, under the same keys that parseJson reads.
     * Any exception from put makes the whole result null.
     */
    public final JSONObject toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(decode(95, this.encoded[122], this.encoded[82]), this.osVersion);
            jsonObject.put(decode(93, this.encoded[122], this.encoded[82]), this.osName);
            jsonObject.put(decode(this.encoded[123], this.encoded[122], this.encoded[1]), this.deviceModel);
            jsonObject.put(decode(68, this.encoded[37], this.encoded[82]), this.sdkLevel);
            jsonObject.put(decode(this.encoded[25], this.encoded[37], this.encoded[84]), this.deviceBrand);
            jsonObject.put(decode(this.encoded[125], this.encoded[12], this.encoded[84]), this.productName);
            jsonObject.put(decode(this.encoded[19], this.encoded[66], this.encoded[68]), this.packageName);
            jsonObject.put(decode(this.encoded[14], this.encoded[66], this.encoded[68]), this.appVersion);
            jsonObject.put(decode(99, this.encoded[9], this.encoded[1]), this.androidId);
            jsonObject.put(decode(seed | 12, this.encoded[20], this.encoded[9]), this.timeZoneOffset);
            jsonObject.put(decode(137, this.encoded[20], this.encoded[63]), this.language);
            jsonObject.put(decode(79, this.encoded[122], this.encoded[123]), this.token);
            jsonObject.put(decode(81, this.encoded[12], this.encoded[68]), this.advertisingId);
            jsonObject.put(decode(116, this.encoded[4], this.encoded[63]), this.limitAdTracking);
            return jsonObject;
        } catch (Exception unused) {
            return null;
        }
    }

    /**
     * A non-null adInfo stores its id, and stores its boolean flag as "true" or "false". A null
     * adInfo puts the same decoded placeholder into both fields.
     */
    public final void setAdInfo(AdIdFetcher.AdInfo adInfo) {
        if (adInfo != null) {
            this.advertisingId = adInfo.adId;
            this.limitAdTracking = "" + adInfo.limitAdTracking;
            return;
        }
        this.advertisingId = decode(97, this.encoded[122], this.encoded[122] | 44);
        this.limitAdTracking = decode(97, this.encoded[122], this.encoded[122] | 44);
    }



    /**
     * Serializes through toJson and caches the text in json, overwriting any raw string kept by
     * parseJson. A null from toJson is replaced by a decoded fallback string, so the result is
     * never null.
     */
    public final String toJsonString() {
        JSONObject json = toJson();
        if(json != null) {
            this.json = json.toString();
        }
        else {
            this.json = decode(this.encoded[125] - 1, this.encoded[19], this.encoded[19]);
        }
        return this.json;
    }

    // Builds a string from the encoded byte table.
    private static String decode(int start, int count, int key) {
        // The first byte is 123 - key and needs no table read. Each later byte is the previous
        // byte plus the next table entry minus 5.
        int i = 123 - key;
        byte[] table = encoded;
        int j = start + 4;
        // Output holds count + 2 bytes and reads count + 1 table entries from start + 4 on. For
        // count 3 that is 5 bytes, built from entries start + 4 through start + 7.
        byte[] out = new byte[count + 2];
        int z = out.length - 1;
        int k = 0;
        while (true) {
            out[k] = (byte) i;
            int n = k + 1;
            if (k == z) {
                // A hibyte of 0 maps each byte straight to a char from 0 to 255, so negative bytes
                // become 128 to 255. Interning makes repeated keys share one instance.
                return new String(out, 0).intern();
            }
            byte b = table[j];
            j++;
            i = i + b - 5;
            k = n;
        }
    }
}
