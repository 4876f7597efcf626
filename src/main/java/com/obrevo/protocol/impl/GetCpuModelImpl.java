/*
 * Detects which Qualcomm chip the device uses by looking for chip-specific vendor library files,
 * and exposes the result as an SRCpuEnum that starts as other. initCpuModel first reads a result
 * cached under the device model. On a miss it stops for non-qcom hardware, then checks fixed lib64
 * paths (plus the cpuinfo Hardware line for the 888) and caches any match. If that fails and no
 * successful scan was stored within five days, a background task walks /vendor, matches the
 * collected paths, caches a hit with its time and reports the paths. getCpuModel returns the
 * current value, which can change once that task finishes.
 */
package com.obrevo.protocol.impl;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.base.util.log.LogMessageBuilder;

import app.game.spi.CpuModelProvider;

import com.obrevo.file_downloader.AsyncTask;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity._enum.SRCpuEnum;
import com.obrevo.storage.StorageProtol;
import com.obrevo.storage.WLStorageFactory;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

import java.io.File;
import java.io.InputStream;

/**
 * 获取cpu 型号
 */
public class GetCpuModelImpl implements CpuModelProvider {

    public final static String TAG = WLCGTAGUtils.INSTANCE.buildWLCGLogTAG("GetCpuModel");

    public SRCpuEnum mSRCpuEnum = SRCpuEnum.other;

    public final static String TAG_888 = "com.qti.feature2.gs.sm8350.so";
    public final static String TAG_888_2 = "com.qti.settings.sm8350.so";
    public final static String TAG_8GEN1 = "com.qti.feature2.gs.sm8450.so";
    public final static String TAG_8GEN2 = "com.qti.feature2.gs.sm8550.so";
    public final static String TAG_8GEN3 = "com.qti.feature2.gs.sm8650.so";

    public final static String DIR_VENDOR = "/vendor/";
    public final static String DIR_VENDOR_LIB64 = "/vendor/lib64/";
    public final static String DIR_VENDOR_ODM_LIB64 = "/vendor/odm/lib64/";

    public String cacheCpuModelKey;

    public GetCpuModelImpl() {
        cacheCpuModelKey = Build.MODEL + "_cpu_model";
    }

    @Override
    public void initCpuModel(Context context) {
        WLLog.d(TAG, "initCpuModel------>");

        StorageProtol storageProtocol = WLStorageFactory.getInstance().getStorageProtocol(context,
                "wlcg_sdk_setting");
        mSRCpuEnum = SRCpuEnum.create(storageProtocol.getString(cacheCpuModelKey, ""));
        // When create yields anything but other, the cached value is used and no file checks run.
        if (mSRCpuEnum != SRCpuEnum.other) {
            WLLog.d(TAG, LogMessageBuilder.newBuilder("get cache cpuModel success ").append(mSRCpuEnum.cpuType).toString());
            return;
        }
        String hardware = Build.HARDWARE;
        // Detection only continues for hardware names starting with qcom; other devices stay at
        // other and nothing is cached.
        if (TextUtils.isEmpty(hardware) || !hardware.startsWith("qcom")) {
            return;
        }

        oldAnalysisCpu();

        if (mSRCpuEnum != SRCpuEnum.other) {
            storageProtocol.save(cacheCpuModelKey, mSRCpuEnum.cpuType);
            WLLog.d(TAG, LogMessageBuilder.newBuilder("oldAnalysis:").append(mSRCpuEnum.cpuType).toString());
            return;
        }

        //获取最后分析cpumodel时间，判断是否提前超过5day
        long lastAnalyzedTime = storageProtocol.getLong("last_analyzed_cpu_model_time", 0);
        // 5 * 24 * 3600 * 1000 = 432,000,000 ms, which fits in an int. A stored time of 0, meaning
        // never recorded, always passes.
        if (System.currentTimeMillis() - lastAnalyzedTime < 5 * 24 * 3600 * 1000) {
            WLLog.d(TAG, "already analysis int 5 days");
            return;
        }

        // The scan runs through AsyncTask.run with 101 passed along, and it writes mSRCpuEnum when
        // it finishes.
        AsyncTask.run(new Runnable() {
            @Override
            public void run() {
                WLLog.d(TAG, "start analysisDir");
                StringBuffer analysisResult = new StringBuffer();
                try {
                    // An exception stops the walk but keeps the paths gathered so far, which are
                    // still matched and reported.
                    analysisDir(new File(DIR_VENDOR), analysisResult);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                WLLog.d(TAG, "end analysisDir");
                String analysisString = analysisResult.toString();
                WLLog.d(TAG, "" + analysisString);

                // Checks run from newest chip to oldest, so a path list holding several markers
                // resolves to the newest one.
                if (analysisString.contains(TAG_8GEN3)) {
                    mSRCpuEnum = SRCpuEnum._8gen3;
                } else if (analysisString.contains(TAG_8GEN2)) {
                    mSRCpuEnum = SRCpuEnum._8gen2;
                } else if (analysisString.contains(TAG_8GEN1)) {
                    mSRCpuEnum = SRCpuEnum._8gen1;
                } else if (analysisString.contains(TAG_888) || analysisString.contains(TAG_888_2)) {
                    mSRCpuEnum = SRCpuEnum._888;
                }
                WLLog.d(TAG, LogMessageBuilder.newBuilder("analysis :").append(mSRCpuEnum.cpuType).toString());
                // The scan time is stored only on a match, so a scan that found nothing is run
                // again on the next init without waiting five days.
                if (mSRCpuEnum != SRCpuEnum.other) {
                    StorageProtol storageProtocol = WLStorageFactory.getInstance().getStorageProtocol(context,
                            "wlcg_sdk_setting");
                    storageProtocol.save(cacheCpuModelKey, mSRCpuEnum.cpuType);
                    storageProtocol.save("last_analyzed_cpu_model_time", System.currentTimeMillis());
                }
                // Reported even when nothing matched, with the comma-separated paths as the
                // payload.
                WLCGStartService.getInstance().reportStatistics(6438, analysisString);
            }
        }, 101);

    }


    /**
     * Depth-first walk that appends the absolute path and a comma for every regular file whose
     * path contains com.qti; directories for which listFiles returns null are skipped.
     */
    private void analysisDir(File file, StringBuffer analysisString) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File fileV : files) {
                if (fileV == null) {
                    continue;
                }
                String path = fileV.getAbsolutePath();
                if (path == null) {
                    continue;
                }
                if (fileV.isDirectory()) {
                    analysisDir(fileV, analysisString);
                } else if (fileV.isFile()) {
                    if (path.contains("com.qti")) {
                        analysisString.append(path);
                        analysisString.append(",");
                    }
                }
            }
        }
    }

    private void oldAnalysisCpu() {
        // Each chip is tested at both lib64 locations, newest first. The first hit wins, and
        // missing all of them resets the field to other.
        if (new File(DIR_VENDOR_LIB64 + TAG_8GEN3).exists() || new File(DIR_VENDOR_ODM_LIB64 + TAG_8GEN3).exists()) {
            mSRCpuEnum = SRCpuEnum._8gen3;
        } else if (new File(DIR_VENDOR_LIB64 + TAG_8GEN2).exists() || new File(DIR_VENDOR_ODM_LIB64 + TAG_8GEN2).exists()) {
            mSRCpuEnum = SRCpuEnum._8gen2;
        } else if (new File(DIR_VENDOR_LIB64 + TAG_8GEN1).exists() || new File(DIR_VENDOR_ODM_LIB64 + TAG_8GEN1).exists()) {
            mSRCpuEnum = SRCpuEnum._8gen1;
        } else if (new File(DIR_VENDOR_LIB64 + TAG_888).exists() || new File(DIR_VENDOR_LIB64 + TAG_888_2).exists() || new File(DIR_VENDOR_ODM_LIB64 + TAG_888).exists() || new File(DIR_VENDOR_ODM_LIB64 + TAG_888_2).exists() || getCpuName().contains("Qualcomm Technologies, Inc SM8350")) {
            mSRCpuEnum = SRCpuEnum._888;
        } else {
            mSRCpuEnum = SRCpuEnum.other;
        }
    }

    /**
     * 获取手机Cpu名字
     *
     * @return 手机Cpu型号
     */
    public static String getCpuName() {
        String str2 = "";
        byte[] bytes;
        try {
            bytes = new byte[2048];
            // Only one read of up to 2048 bytes is kept, so a Hardware line beyond what that read
            // returns is not seen.
            Process process = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            InputStream inputStream = process.getInputStream();
            inputStream.read(bytes);
            inputStream.close();
            str2 = new String(bytes);
            // Adding 10 skips "Hardware" and the two characters after it, and trim removes the
            // remaining whitespace. If Hardware is absent, indexOf gives -1 and the text starts at
            // offset 9 of the buffer.
            str2 = str2.substring(str2.indexOf("Hardware") + 10);
            str2 = str2.trim();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return str2;
    }

    @Override
    public SRCpuEnum getCpuModel() {
        return mSRCpuEnum;
    }
}
