/*
 * In remote mode, init registers the downloaded library directory with the system class loader. It
 * then lists the .so files in the directory and loads a stub library, libomp, libQnnSystem and
 * libQnnHtp in that order with System.load. Finally it hands the directory and the full library
 * path to GameActivity. Install and load failures are reported as statistic 6999 and skipped, so
 * init continues past them. loadEngine passes bare QNN library names where the plugin variant
 * passes full paths.
 */
package app.sr;

import android.content.Context;
import android.util.Log;

import app.monitor.SdkConfigUtils;

import com.obrevo.mobile.GameActivity;
import com.obrevo.mobile.entity.ObrevoSRInitResult;
import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.WLCGInstallNativeLibraryUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.wlcgsdk.R;

import java.io.File;

import org.json.JSONObject;

/**
 * 远程模式下，初始化
 */
public class RemoteSrInitializer implements SrInitializer{
    public static final String LOG_TAG = WLCGTAGUtils.INSTANCE.buildWLCGLogTAG("RemoteSrSoAuroraSr");
    public String libPath;
    public String libName;

    @Override
    public ObrevoSRInitResult init(Context context, String path, String fileName) {
        this.libPath = path;
        this.libName = fileName;
        // libPath serves both as this directory and, joined with libName, as the full library path
        // given to GameActivity.
        File srLibsDir = new File(libPath);
        // An install failure is reported but not rethrown. The loads below still run, and init
        // still returns success unless the directory cannot be listed.
        try {
            ClassLoader classLoader = ClassLoader.getSystemClassLoader();
            WLCGInstallNativeLibraryUtils.install(classLoader, srLibsDir);
        } catch (Throwable e) {
            e.printStackTrace();
            // The install step is reported with -1503, and the per-file loads in loadSo use -1502,
            // both under statistic 6999.
            JSONObject extJSON = SdkConfigUtils.buildErrorJson(-1503,
                    WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_sr_so_insert_so_dir_failed, new Object[]{srLibsDir}),
                    e);
            WLCGStartService.getInstance().reportStatistics(6999, extJSON.toString());
        }

        // 加载引擎所依赖的 so 加载
        String[] dependentSoLibs = srLibsDir.list(new SoFileFilter(this));
        // File.list returns null when the path is not a readable directory. This is the only case
        // in which init reports failure.
        if (dependentSoLibs == null) {
            WLLog.e(LOG_TAG, "list so dir failed:" + srLibsDir);
            ObrevoSRInitResult failResult = new ObrevoSRInitResult();
            failResult.setInitSuccess(false);
            return failResult;
        }
        String stubFile = null;
        // Only the first name ending in "Stub.so" is taken; File.list has no defined order, so
        // with several stubs any one of them may be chosen.
        for (String fileNameTmp : dependentSoLibs) {
            if(fileNameTmp.endsWith("Stub.so")) {
                stubFile = fileNameTmp;
                break;
            }
        }
        // 加载 stub 库
        if(stubFile != null) {
            loadSo(new File(srLibsDir, stubFile));
        } else {
            WLLog.e(LOG_TAG, "stubFile is null");
        }
        // These three names are loaded whether or not they appear in the listing. A missing file
        // fails inside loadSo and is only reported.
        loadSo(new File(srLibsDir, "libomp.so"));

        loadSo(new File(srLibsDir, "libQnnSystem.so"));
        loadSo(new File(srLibsDir, "libQnnHtp.so"));

        Log.i(LOG_TAG, "setAdspLibPath-->path:" + libPath + " " + libName);
        // The second argument is the full path here, for example path "/x" and name "libsr.so"
        // give "/x/libsr.so", while the plugin variant passes the bare name.
        GameActivity.setAdspLibPath(libPath, libPath + "/" + libName);

        com.obrevo.mobile.entity.ObrevoSRInitResult nativeResult = new com.obrevo.mobile.entity.ObrevoSRInitResult();
        nativeResult.setInitSuccess(true);
        return nativeResult;
    }

    @Override
    public boolean loadEngine(String srEnginPath) {
        WLLog.i(LOG_TAG, "srEnginPath:" + srEnginPath);
        String qnnSystemPath = "libQnnSystem.so";
        String qnnHtpPath = "libQnnHtp.so";
        String qnnDsp = "/vendor/lib64/libcdsprpc.so";
        int initResult = GameActivity.loadSrEngine(srEnginPath, qnnHtpPath, qnnSystemPath, qnnDsp);
        // A native result of 0 means success; any other value returns false.
        return initResult == 0 ? true : false;
    }

    /**
     * Catches Throwable, so an UnsatisfiedLinkError from System.load is reported and the caller
     * carries on with the next library.
     */
    public final void loadSo(File file) {
        try {
            Log.d(LOG_TAG, "loadSo-----> [" + file.getName() + "]");
            System.load(file.getAbsolutePath());
            Log.d(LOG_TAG, "loadSo-----> [" + file.getName() + "] success");
        } catch (Throwable e) {
            Log.d(LOG_TAG, "loadSo-----> [" + file.getName() + "]fail ", e);
            JSONObject extJSON = SdkConfigUtils.buildErrorJson(-1502,
                    WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_sr_so_load_sr_dep_so_failed,
                            new Object[]{file.getAbsolutePath()}), e);
            WLCGStartService.getInstance().reportStatistics(6999, extJSON.toString());
        }
    }

}
