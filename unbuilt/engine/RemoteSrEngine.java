/*
 * Prepares an SR engine from a library directory by loading its native libraries into the process.
 * initEngine registers the directory with the system class loader, loads a Stub library if one is
 * found, then loads libomp, libQnnSystem and libQnnHtp in that order, and sets the ADSP path. Each
 * failure is reported through ServiceUtils.sendJson but does not stop init, which always returns
 * success.
 */
package engine;

import android.util.Log;

import com.obrevo.mobile.GameActivity;
import com.obrevo.mobile.entity.ObrevoSRInitResult;
import com.obrevo.protocol.impl.LibraryFileFilter;
import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.WLCGInstallNativeLibraryUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

import java.io.File;

import app.service.ServiceUtils;
import app.sensor.ConfigUtils;
import app.resource.StringRes;

public final class RemoteSrEngine implements SrEngine {
    public static final String logTag = WLCGTAGUtils.INSTANCE.buildWLCGLogTAG("RemoteSrSoObrevoSr");
    public String libDir, libName;

    public static void loadSo(File soFile) {
        // System.load needs an absolute path. Any Throwable, UnsatisfiedLinkError included, is
        // caught and reported as -1502 with that path, so one failed library doesn't stop the
        // later loads.
        try {
            Log.d(logTag, "loadSo-----> [" + soFile.getName() + "]");
            System.load(soFile.getAbsolutePath());
            Log.d(logTag, "loadSo-----> [" + soFile.getName() + "] success");
        } catch (Throwable t) {
            Log.d(logTag, "loadSo-----> [" + soFile.getName() + "]fail ", t);
            WLCGStartService instance = WLCGStartService.getInstance();
            String msg = WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_sr_so_load_sr_dep_so_failed, soFile.getAbsolutePath());
            String jon = ConfigUtils.buildErrorJsonWithThrowable(-1502, msg, t);
            ServiceUtils.sendJson(jon, instance, 6999);
        }
    }

    @Override
    public ObrevoSRInitResult initEngine(String path, String libName) {
        this.libDir = path;
        this.libName = libName;
        File file = new File(libDir);
        // A failed install is reported as -1503, and init carries on to the loads below.
        try {
            WLCGInstallNativeLibraryUtils.install(ClassLoader.getSystemClassLoader(), file);
        } catch (Throwable t) {
            t.printStackTrace();
            WLCGStartService instance = WLCGStartService.getInstance();
            String msg = WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_sr_so_insert_so_dir_failed, file);
            String jon = ConfigUtils.buildErrorJsonWithThrowable(-1503, msg, t);
            ServiceUtils.sendJson(jon, instance, 6999);
        }
        String fileName = null;
        // file.list returns null when the path is not a readable directory, which is treated here
        // as no files. The first name ending in Stub.so is used, and the listing order is not
        // defined.
        String[] libs = file.list(new LibraryFileFilter(1, this));
        for (String s : libs != null ? libs : new String[0]) {
            if (s.endsWith("Stub.so")) {
                fileName = s;
                break;
            }
        }
        if (fileName != null) {
            loadSo(new File(file, fileName));
        } else {
            WLLog.e(logTag, "stubFile is null");
        }

        loadSo(new File(file, "libomp.so"));

        loadSo(new File(file, "libQnnSystem.so"));

        loadSo(new File(file, "libQnnHtp.so"));

        Log.i(logTag, "setAdspLibPath-->path:" + libDir + " " + libName);
        //设置Adsp的路径
        GameActivity.setAdspLibPath(libDir, libDir + "/"  + libName);
        ObrevoSRInitResult result = new ObrevoSRInitResult();
        result.setInitSuccess(true);
        return result;
    }

    @Override
    public boolean loadEngine(String srEnginPath) {
        WLLog.i(logTag, "srEnginPath:" + srEnginPath);
        // Bare library names are passed here, not paths under libDir; a return of 0 from native
        // means loaded.
        boolean success= GameActivity.loadSrEngine(srEnginPath, "libQnnHtp.so", "libQnnSystem.so", "/vendor/lib64/libcdsprpc.so") == 0;
        return success;
    }
}
