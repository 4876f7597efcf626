/*
 * In plugin mode, init only records the library directory and file name, passes them to the native
 * side, and always reports success. loadEngine builds full paths for the two QNN libraries from
 * the stored directory, adds the vendor DSP library path, and treats a native result of 0 as
 * success. loadEngine reads libPath, so init must run first.
 */
package app.sr;

import android.content.Context;
import android.util.Log;

import com.obrevo.mobile.GameActivity;
import com.obrevo.mobile.entity.ObrevoSRInitResult;
import com.obrevo.utils.WLCGTAGUtils;

/**
 * 插件模式下的初始化
 */
public class PluginSrInitializer implements SrInitializer{
    public static final String LOG_TAG = WLCGTAGUtils.INSTANCE.buildWLCGLogTAG("PluginAuroraSr");
    public String libPath;
    public String libName;

    @Override
    public ObrevoSRInitResult init(Context context, String path, String fileName) {
        this.libPath = path;
        this.libName = fileName;

        Log.i(LOG_TAG, "setAdspLibPath-->path:" + libPath + " " + libName);
        GameActivity.setAdspLibPath(libPath, libName);

        ObrevoSRInitResult initResult = new ObrevoSRInitResult();
        initResult.setInitSuccess(true);
        return initResult;
    }

    @Override
    public boolean loadEngine(String srEnginPath) {
        Log.i(LOG_TAG, "srEnginPath:" + srEnginPath);
        // For a libPath of "/data/sr" this gives "/data/sr/libQnnSystem.so"; before init, libPath
        // is null and the path starts with "null/".
        String qnnSystemPath = libPath + "/libQnnSystem.so";
        String qnnHtpPath = libPath + "/libQnnHtp.so";
        String qnnDsp = "/vendor/lib64/libcdsprpc.so";
        int initResult = GameActivity.loadSrEngine(srEnginPath, qnnHtpPath, qnnSystemPath, qnnDsp);
        return initResult == 0 ? true : false;
    }

}
