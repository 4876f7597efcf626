/*
 * Points the native side at a library directory and then loads an SR engine from it. initEngine
 * keeps the directory and library name in fields and always reports success. loadEngine builds its
 * QNN library paths from that directory, so it must run after initEngine.
 */
package engine;

import android.util.Log;

import com.obrevo.mobile.GameActivity;
import com.obrevo.mobile.entity.ObrevoSRInitResult;
import com.obrevo.utils.WLCGTAGUtils;

public final class AdspSrEngine implements SrEngine {
    public static final String logTag = WLCGTAGUtils.INSTANCE.buildWLCGLogTAG("PluginObrevoSr");
    public String libDir, libName;

    @Override
    public ObrevoSRInitResult initEngine(String path, String libName) {
        this.libDir = path;
        this.libName = libName;
        Log.i(logTag, "setAdspLibPath-->path:" + libDir + " " + libName);
        //设置Adsp的路径
        GameActivity.setAdspLibPath(libDir, libName);
        ObrevoSRInitResult result = new ObrevoSRInitResult();
        result.setInitSuccess(true);
        return result;
    }

    @Override
    public boolean loadEngine(String srEnginPath) {
        Log.i(logTag, "srEnginPath:" + srEnginPath);
        // A native return of 0 counts as loaded; any other value means failure.
        boolean success= GameActivity.loadSrEngine(srEnginPath, libDir + "/libQnnHtp.so", libDir + "/libQnnSystem.so", "/vendor/lib64/libcdsprpc.so") == 0;
        return success;
    }
}
