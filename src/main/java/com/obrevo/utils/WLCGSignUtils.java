/*
 * Crypto and signing helpers: AES with a key made by hashing a mode-chosen mix of METHOD_KEY and
 * the caller's key, MD5 hex digests, signatures over sorted parameters, and signed request
 * headers. The enum overloads forward to the int ones, and cipher builds the Cipher for both
 * directions. Data therefore decrypts only with the same key, mode and Base64 flags it was
 * encrypted with.
 */
package com.obrevo.utils;

import android.util.Base64;

import com.obrevo.solid.entity._enum.Base64ModeEnum;
import com.obrevo.solid.entity._enum.EncryptModeEnum;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** AES (ECB, PKCS5) with keys derived by EncryptModeEnum, MD5 and request signatures. Failures give "". */
public class WLCGSignUtils {

    /** The SDK's own part of every AES key. */
    private static final String METHOD_KEY = "WLCGSDK";

    public static String encryptByAES(String data, String key, EncryptModeEnum mode, Base64ModeEnum base64) {
        // Passes the enum's value and flags on; the int overload turns the value back into an
        // EncryptModeEnum.
        return encryptByAES(data, key, mode.value, base64.flags);
    }

    public static String encryptByAES(String data, String key, int mode, int base64Flags) {
        try {
            Cipher cipher = cipher(Cipher.ENCRYPT_MODE, key, EncryptModeEnum.valueOf(mode));
            // The UTF-8 bytes are encrypted and then Base64-encoded with the given flags; any
            // exception, null data included, gives "".
            return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), base64Flags);
        } catch (Exception e) {
            return "";
        }
    }

    public static String decryptByAES(String data, String key, EncryptModeEnum mode, Base64ModeEnum base64) {
        return decryptByAES(data, key, mode.value, base64.flags);
    }

    public static String decryptByAES(String data, String key, int mode, int base64Flags) {
        try {
            Cipher cipher = cipher(Cipher.DECRYPT_MODE, key, EncryptModeEnum.valueOf(mode));
            // The reverse order: Base64-decode, decrypt, then read as UTF-8; any failure, such as
            // bad Base64, gives "".
            return new String(cipher.doFinal(Base64.decode(data, base64Flags)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /** Auth data, under the SDK's own key. */
    public static String decryptByAES(String data) {
        // ONLY_AESKEY ignores the key, so null is passed.
        return decryptByAES(data, null, EncryptModeEnum.ONLY_AESKEY, Base64ModeEnum.DECRYPT_DATA_FROM_PAAS);
    }

    private static Cipher cipher(int opMode, String key, EncryptModeEnum mode) throws Exception {
        // A null key is handled as if no key were given.
        String aesKey = key == null ? "" : key;
        String material;
        switch (mode) {
            // The material depends on the mode: METHODKEY_AESKEY with key "abc" gives
            // "WLCGSDKabc", and any mode not listed puts the key's hex MD5 after METHOD_KEY.
            case ONLY_AESKEY: material = METHOD_KEY; break;
            case METHODKEY_AESKEY: material = METHOD_KEY + aesKey; break;
            case AESKEY_METHODKEY: material = aesKey + METHOD_KEY; break;
            default: material = METHOD_KEY + md5FromContent(aesKey); break;
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The MD5 of the material is always 16 bytes, so every mode yields an AES-128 key,
        // whatever the material's length.
        cipher.init(opMode, new SecretKeySpec(md5(material), "AES"));
        return cipher;
    }

    private static byte[] md5(String content) throws Exception {
        return MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        // Two lower-case hex digits per byte, with %x printing each byte unsigned.
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    /** Lower-case hex MD5. */
    public static String md5FromContent(String content) {
        try {
            // A null content hashes the same as an empty one.
            return hex(md5(content == null ? "" : content));
        } catch (Exception e) {
            return "";
        }
    }

    /** Upper-case hex MD5. */
    public static String md5EncodeContent(String content) {
        return md5FromContent(content).toUpperCase();
    }

    /** The signature of request parameters: sorted "k=v&..." signed with HMAC-SHA256 ("hmac") or MD5 of it and the secret. */
    public static String signRequest(Map<String, String> params, String secret, String type) throws IOException {
        StringBuilder sb = new StringBuilder();
        // The TreeMap sorts the keys, so the input map's order doesn't matter: {b=2, a=1} gives
        // "a=1&b=2". A null value is written as "null", and a null key throws.
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        // Any type but "hmac", null included, gives the MD5 hex of the joined text with the secret
        // appended, e.g. md5("a=1&b=2" + secret).
        if (!"hmac".equals(type)) return md5FromContent(sb + secret);
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // HMAC-SHA256 keyed by the secret's UTF-8 bytes gives 64 hex digits; a failure such as
            // a null secret gives "".
            return hex(mac.doFinal(sb.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    public static String signRequest(String content) {
        // The MD5 hex of the content with METHOD_KEY appended.
        return md5FromContent(content + METHOD_KEY);
    }

    /** Headers of a signed JSON post: the tenant, the time and their signature. */
    public static Map<String, String> getRequestHeader(String tenantKey) {
        // Epoch milliseconds as text. The signature covers tenantKey followed by this time, so
        // both headers must be sent exactly as they are here.
        String time = String.valueOf(System.currentTimeMillis());
        Map<String, String> headers = new HashMap<>();
        headers.put("tenantKey", tenantKey);
        headers.put("timestamp", time);
        // For example, tenantKey "t" and time "1000" sign "t1000" with METHOD_KEY appended.
        headers.put("sign", signRequest(tenantKey + time));
        return headers;
    }
}
