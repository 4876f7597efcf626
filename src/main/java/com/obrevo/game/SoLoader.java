/*
 * Loads the native library wlcgcore in a static initializer, so the load runs once, when the class
 * is first initialised. @Keep stops code shrinking from removing the class.
 */
package com.obrevo.game;

import android.os.Build;

import androidx.annotation.Keep;

import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

@Keep
public class SoLoader {
    public static final String TAG = WLCGTAGUtils.INSTANCE.buildGameSdkLogTAG("SoLoader");
    static {
        int sdkInt = Build.VERSION.SDK_INT;
        WLLog.d(TAG, "加载ARM so");
        System.loadLibrary("wlcgcore");
    }

    public SoLoader() {
        WLLog.e(TAG, "ARM SoLoader----------------");
    }
}
