/*
 * Decides once, at class initialization, whether the trimmed brand and model, joined as
 * brand/model, match the single listed model.
 */
package gamepad.input;

import android.os.Build;

import java.util.Arrays;
import java.util.List;

public abstract class DeviceModelCheck {
    public static final List<String> SUPPORTED_MODELS = Arrays.asList("OnePlus/ONEPLUS A6013");
    public static boolean isSupportedDevice = SUPPORTED_MODELS.contains(Build.BRAND.trim() + "/" + Build.MODEL.trim());
}
