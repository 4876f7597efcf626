/*
 * Static helpers that build error JSON objects, pick the SDK type lazily and prefix a string key
 * onto a byte payload. buildErrorJsonWithThrowable builds its object through buildErrorJson, and
 * getSdkType caches its result in the shared sdkType field.
 */
package app.sensor;

import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.eldanex.bridge.entity.SDKTypeEnum;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ConfigUtils {
    public static final String LOG_TAG;
    public static SDKTypeEnum sdkType;

    /**
     * A JSONException from put is only printed, so the caller still gets the object with the keys
     * set before the failure.
     */
    public static JSONObject buildErrorJson(int errorCode, String errorMsg, String exception) {
        JSONObject errorJson = new JSONObject();
        try {
            errorJson.put("errorCode", errorCode);
            errorJson.put("errorMsg", errorMsg);
            errorJson.put("exception", exception);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return errorJson;
    }

    public static JSONObject buildErrorJsonWithThrowable(int errorCode, String errorMsg, Throwable throwable) {
        // A null throwable becomes an empty exception string rather than a null entry.
        String exceptionString = "";
        if (throwable != null) {
            exceptionString = throwable.toString();
        }
        return buildErrorJson(errorCode, errorMsg, exceptionString);
    }

    public static SDKTypeEnum getSdkType() {
        // Created on the first call and cached in the static field; later calls return it without
        // logging.
        if (sdkType == null) {
            WLLog.v(LOG_TAG, "sdkType:Hotfix");
            sdkType = SDKTypeEnum.create("Hotfix");
            WLLog.d(LOG_TAG, "currentIsNoHotfixSdk: " + sdkType.toString());
        }
        return sdkType;
    }


    public static byte[] buildGameData(String str, byte[] data, int length) {
        // Length is clamped to the array size so the copy cannot read past data; e.g. 4 bytes of
        // data with length 10 copies 4 bytes.
        if(data.length < length) {
            WLLog.w(LOG_TAG, "data length is less than length!!!");
            length = data.length;
        }

        WLLog.d(LOG_TAG, "sendDataToGame key=" + str + " length=" + length);
        byte[] strBytes = str.getBytes();
        byte[] result = new byte[strBytes.length + length];
        System.arraycopy(strBytes, 0, result, 0, strBytes.length);
        System.arraycopy(data, 0, result, strBytes.length, length);
        return result;
    }


    static {
        LOG_TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("WLCGConfigUtils");
    }
}
