/*
 * Static helpers for the SDK layer: a map of common device and client parameters, a keyed byte
 * payload for the game, JSON error objects, and a lazily created SDK type. buildCommonParams reads
 * a device identifier from the "wlcg_sdk_setting" storage. On its first call it creates a random
 * one and saves it, so later calls, including those after a restart, return the same value.
 * buildGameData puts the enum key's bytes in front of the payload bytes. getSdkType caches its
 * result in the public static field sdkType, which other code may also assign directly.
 */
package app.monitor;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import com.obrevo.entities.SdkSendDataEnum;
import com.obrevo.service.WLCGStartService;
import com.obrevo.storage.StorageProtol;
import com.obrevo.storage.WLStorageFactory;
import com.obrevo.utils.WLCGDeviceUtil;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.eldanex.bridge.entity.SDKTypeEnum;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import app.base.util.log.LogMessageBuilder;

public class SdkConfigUtils {
    /**
     * Null until getSdkType first runs or other code assigns it; once it is set, getSdkType
     * returns this value unchanged.
     */
    public static SDKTypeEnum sdkType;

    public static final String LOG_TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("WLCGConfigUtils");

    public static Map<String, String> buildCommonParams(Application application) {
        Map<String, String> basis = new HashMap<>();
        basis.put("osCategory", "ANDROID");
        basis.put("os", "Android");
        basis.put("btype", Build.MODEL);
        basis.put("deviceType", WLCGDeviceUtil.INSTANCE.getDeviceType(application));
        basis.put("clientVer", WLCGStartService.getInstance().getSdkVersion());
        // Joins the release name and the API level with an underscore, so release "13" at level 33
        // gives "13_33".
        basis.put("osVer", Build.VERSION.RELEASE + "_" + Build.VERSION.SDK_INT);
        basis.put("isOneLine", "1");
        StorageProtol storage = WLStorageFactory.getInstance().getStorageProtocol(application, "wlcg_sdk_setting");
        String uniqueId = storage.getString("uniqueId", "");
        // The stored default is "", so a missing id is generated here and saved before use; every
        // later call then reads back the same id instead of making a new one.
        if (TextUtils.isEmpty(uniqueId)) {
            uniqueId = UUID.randomUUID().toString();//设备唯一ID
            storage.save("uniqueId", uniqueId);
        }
        basis.put("uniqueId", uniqueId);//设备唯一ID
        return basis;
    }


    /**
     * 给游戏传送的数据封装
     *
     * @param sendDataEnum 对应的数据类型约定
     * @param data         数据源
     * @param length       数据源的有效范围
     * @return 真实给游戏传送的数据, 由两部分组成：1. SdkSendDataEnum枚举key对应的字节码数据。2. data中有效的数据
     */
    public static byte[] buildGameData(SdkSendDataEnum sendDataEnum, byte[] data, int length) {
        if (sendDataEnum == null || sendDataEnum == SdkSendDataEnum.NULL) {
            WLLog.e(LOG_TAG, "sendDataEnum can not be null/NULL");
            return null;
        }
        if (data == null) {
            WLLog.e(LOG_TAG, "data can not be null");
            return null;
        }
        // A length larger than the buffer is clamped rather than rejected: with a 10-byte array
        // and length 16, only 10 bytes are copied.
        if (data.length < length) {
            WLLog.w(LOG_TAG, "data length is less than length!!!");
            length = data.length;
        }
        WLLog.d(LOG_TAG, LogMessageBuilder.begin("sendDataToGame key=").append(sendDataEnum.key).append(" length=").append(length).toString());
        // The key is encoded with the platform's default charset, and those bytes form the prefix
        // the game reads before the data.
        byte[] keyBytes = sendDataEnum.key.getBytes();
        // Result layout is the key bytes followed by the first length bytes of data; a 3-byte key
        // with length 5 gives an 8-byte array with the data starting at offset 3.
        byte[] realData = new byte[keyBytes.length + length];
        System.arraycopy(keyBytes, 0, realData, 0, keyBytes.length);
        System.arraycopy(data, 0, realData, keyBytes.length, length);
        return realData;
    }

    public static JSONObject buildErrorJson(int errorCode, String errorMsg, Throwable throwable) {
        // A null throwable becomes an empty exception field; otherwise its toString, class name
        // plus message, is stored.
        return buildErrorJson(errorCode, errorMsg, throwable == null ? "" : throwable.toString());
    }

    public static JSONObject buildErrorJson(int errorCode, String errorMsg, String exception) {
        JSONObject jsonObject = new JSONObject();
        // If a put throws, the trace is printed and the object is still returned with whatever
        // fields were set before the failure.
        try {
            jsonObject.put("errorCode", errorCode);
            jsonObject.put("errorMsg", errorMsg);
            jsonObject.put("exception", exception);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static SDKTypeEnum getSdkType() {
        // The first call creates the "Hotfix" type and stores it in sdkType, and later calls skip
        // this block and return the stored value.
        if (sdkType == null) {
            WLLog.v(LOG_TAG, "sdkType:Hotfix");
            sdkType = SDKTypeEnum.create("Hotfix");
            WLLog.d(LOG_TAG, LogMessageBuilder.begin("currentIsNoHotfixSdk: ").append(sdkType.toString()).toString());
        }
        return sdkType;
    }
}
