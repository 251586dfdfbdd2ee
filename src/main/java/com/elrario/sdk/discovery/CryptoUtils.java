package com.elrario.sdk.discovery;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.elrario.sdk.diagnostics.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;
import java.util.Scanner;
import java.util.StringTokenizer;

import javax.crypto.Cipher;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class CryptoUtils {

    private static final byte[] stringTable = {};

    private static int offsetSeed = 0x00a2;

    private static final byte[] defaultKey = {};
    private static final byte[] fallbackKey = {};

    public static byte[] encryptMessage(String requestType, String heartbeatId) throws Exception {
        String idStr = Integer.valueOf(requestType).toString();
        Logger.info(decodeString(0x0183, 0x027e, stringTable[177]), decodeString(0x0171, stringTable[4], stringTable[30]) + idStr + decodeString(0x0187, 0x0243, -stringTable[517]) + heartbeatId);
        byte[] message = new String(heartbeatId.toCharArray()).getBytes();
        return buildPacket(Integer.parseInt(requestType), message, defaultKey);
    }

    public static byte[] tryEncryptMessage(String requestType, String heartbeatId) {
        try {
            String idStr = Integer.valueOf(requestType).toString();
            Logger.info(decodeString(0x0183, 0x027e, stringTable[177]), decodeString(0x0170, 0x0284, stringTable[30]) + idStr + decodeString(0x0187, 0x0243, -stringTable[517]) + heartbeatId);
            byte[] message = new String(heartbeatId.toCharArray()).getBytes();
            return buildPacket(Integer.parseInt(requestType), message, fallbackKey);
        } catch(Throwable ex) {
            Logger.logExceptionWithMessage(decodeString(0x0183, 0x027e, stringTable[177]), decodeString(0x0163, 0x029b, stringTable[177]), ex);
        }

        return null;
    }

    private static byte[] buildPacket(int type, byte[] message, byte[] encryptionKey) throws Exception {
        // Payload: timestamp, key, type and message, RSA-encrypted and prefixed with a length header
        ByteBuffer payloadWitoutHeader = ByteBuffer.allocate(42);
        payloadWitoutHeader.put(new byte[] {});
        payloadWitoutHeader.putLong(System.currentTimeMillis());
        payloadWitoutHeader.put(encryptionKey);
        payloadWitoutHeader.putInt(type);
        payloadWitoutHeader.put(message);
        payloadWitoutHeader.flip();

        byte[] payload = rsaEncrypt(payloadWitoutHeader.array());

        ByteBuffer output = ByteBuffer.allocate(payload.length + 3);
        output.putShort((short) (payload.length + 1));
        output.put((byte) 0x00);
        output.put(payload);
        output.flip();

        Logger.info(decodeString(0x0183, 0x027e, stringTable[177]), decodeString(0x017f, stringTable[107], stringTable[4]) + output.position() + decodeString(0x0181, 0x21d | offsetSeed, -stringTable[517]) + output.limit());
        byte[] result = new byte[259];
        output.get(result);

        return result;
    }

    private static byte[] rsaEncrypt(byte[] data) throws Exception{
        byte[] base64Key = Base64.decode(decodeString(stringTable[4], stringTable[400], stringTable[61]), Base64.DEFAULT);
        X509EncodedKeySpec x509 = new X509EncodedKeySpec(base64Key);
        KeyFactory keyFactory = KeyFactory.getInstance(decodeString(0x0185, 0x0282, stringTable[154]));
        Cipher cipher = Cipher.getInstance(decodeString(0x0173, 0x026a, stringTable[154]));
        cipher.init(Cipher.ENCRYPT_MODE, keyFactory.generatePublic(x509));

        return cipher.doFinal(data);
    }

    public static void sleepSeconds(int seconds) {
        try {
            Thread.sleep(seconds * 1000);
        } catch (InterruptedException e) {
        }
    }
    public static void sleepMillis(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }

    public static String[] splitTokens(String source, String delimiters) {
        if(source == null) {
            return new String[0];
        }
        StringTokenizer tokenizer = new StringTokenizer(source, delimiters);
        String[] tokens = new String[tokenizer.countTokens()];
        int index = 0;
        while (tokenizer.hasMoreTokens()) {
            tokens[index++] = tokenizer.nextToken();
        }

        return tokens;
    }

    public static String getMetaDataValue(Context context) {
        final String tag = decodeString(0x017f, 0x01bc, stringTable[30]);

        try {
            ApplicationInfo applicationInfo  = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return applicationInfo.metaData.getString(decodeString(0x0172, 0x0215, stringTable[52]));
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logExceptionWithMessage(tag, decodeString(0x0160, 0x0243, stringTable[414]), e);
        } catch (NullPointerException e) {
            Logger.logExceptionWithMessage(tag, decodeString(0x0161, 0x01c4, stringTable[414]), e);
        } catch (Exception e) {
            Logger.logExceptionWithMessage(tag, decodeString(0x015c, 0x0148 | offsetSeed, stringTable[414]), e);
        }
        return "";
    }

    public static String buildQueryString(List<NameValuePair> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (NameValuePair pair : params) {
            if (first)
                first = false;
            else
                result.append(decodeString(0x0187, 0x026a, 74));
            result.append(URLEncoder.encode(pair.getName(), decodeString(0x0183, 0x022a, stringTable[177])));
            result.append(decodeString(0x0187, 0x21d | offsetSeed, stringTable[27]));
            result.append(Uri.encode(pair.getValue(), decodeString(0x0183, 0x022a, stringTable[177])));
        }

        return result.toString();
    }

    public static int getIntAfterSeparator(JSONObject obj, String key) throws Exception {
        String val = obj.getString(key);
        return Integer.parseInt(val.substring(val.indexOf(decodeString(0x0187, 0x21d | offsetSeed, stringTable[12])) + 1));
    }

    public static String getStringBeforeSeparator(JSONObject obj, String key) throws Exception {
        String val = obj.getString(key);
        return val.substring(0, val.indexOf(decodeString(0x0187, 0x21d | offsetSeed, stringTable[12])));
    }

    public static String optString(JSONObject obj, String key) {
        String res = "";
        try {
            if(obj.has(key)){
                res = obj.getString(key);
            }
        } catch (JSONException e){
            Logger.logException(decodeString(0x0172, 0x022e, stringTable[93]) + key, e);
        }
        return res;
    }

    public static int[] getIntArray(JSONObject obj, String key) throws Exception {
        String val = obj.getString(key);
        String[] elements = CryptoUtils.splitTokens(val, decodeString(0x0187, 0x0284, stringTable[114]));
        int[] result = new int[elements.length];
        for(int i = 0;i < result.length;++i) {
            result[i] = Integer.parseInt(elements[i]);
        }
        return result;
    }

    public static String xorEncode(String message) {
        if (message == null || TextUtils.isEmpty(message)) {
            return "";
        }

        try {
            byte[] messageBytes = message.getBytes(decodeString(0x0183, 0x022a, stringTable[177]));
            byte[] outputBytes = new byte[messageBytes.length];
            byte[] keyBytes = decodeString(0x0171, stringTable[227], stringTable[20]).getBytes();

            int j = 0;
            for (int i = 0; i < messageBytes.length; i++) {
                outputBytes[i] = (byte) (messageBytes[i] ^ keyBytes[j]);
                j++;
                if (j >= keyBytes.length) {
                    j = 0;
                }
            }
            return Base64.encodeToString(outputBytes, Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isInt(String s) {
        boolean result = false;
        try {
            Integer.parseInt(s);
            result = true;
        } catch (NumberFormatException e) { }
        return result;
    }

    private static boolean isLong(String s) {
        boolean result = false;
        try {
            Long.parseLong(s);
            result = true;
        } catch (NumberFormatException e) { }
        return result;
    }

    public static int parseIntOrDefault(String s) {
        return isInt(s)? Integer.parseInt(s) : -1;
    }

    public static long parseLongOrDefault(String s) {
        return isLong(s) ? Long.parseLong(s) : -1;
    }

    public static String readStream(InputStream inputStream) {
        Scanner scanner = null;
        try {
            scanner = new Scanner(inputStream);
            scanner.useDelimiter(decodeString(0x0186, stringTable[181], stringTable[41]));

            return scanner.hasNext()? scanner.next() : "";
        } finally {
            scanner.close();
            try {
                inputStream.close();
            } catch (IOException e) {}
        }
    }

    // Rebuilds an obfuscated string from the byte table
    private static String decodeString(int startValue, int length, int subtractValue) {
        int offset = length + 4;
        int size = 392 - startValue;
        int value = 112 - subtractValue;

        byte[] result = new byte[size];
        int i = 0;
        while (true) {
            result[i] = (byte)value;
            if (++i == size)
                break;
            value += stringTable[offset++];
            value -= 2;
        }
        return new String(result, 0).intern();
    }
}
