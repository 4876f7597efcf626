/*
 * Holds shared static values for input-device handling: a log tag, four fixed integer groups used
 * as key-code sets, and one thread-safe map shared by every caller.
 */
package gamepad.input;

import com.obrevo.utils.WLCGTAGUtils;

import java.util.concurrent.ConcurrentHashMap;

public abstract class DeviceInputConstants {
    public static final String LOG_TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("InputDeviceUtils");
    public static final int[] keyCodesGroupA = {96, 97, 99, 100};
    public static final int[] keyCodesGroupB = {29, 47, 32, 51, 111};
    public static final int[] keyCodesGroupC = {144, 145};
    public static final int[] keyCodesGroupD = {23, 21, 22, 20, 19, 82, 4};
    public static final ConcurrentHashMap cache = new ConcurrentHashMap<>();
}
