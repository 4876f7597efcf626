/*
 * Works out which system-on-chip the device has and caches the result as JSON in the
 * "wlcg_sdk_setting" store, keyed by device model. initCpuModel must run first: it opens the store
 * that every later save goes through, reuses a cached SocInfo unless the one-shot
 * "new_analys_cpu2" flag is still set, and otherwise schedules a background CpuAnalysisTask.
 * updateRemoteConfig saves new remote mapping and per-hardware CPU tables, and schedules the task
 * again only when either one changed. analyzeCpu uses WLCGDeviceUtil's SocInfo unless its
 * manufacturer is the text "null"; in that case it falls back to matching built-in and remote
 * CpuModelEntity rules against library files and /proc/cpuinfo.
 */
package com.obrevo.protocol.impl;

import game.protocol.GameObserverTagA;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.obrevo.entities.CpuModelEntity;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity.SocInfo;
import com.obrevo.solid.entity.SocMappingEntity;
import com.obrevo.storage.StorageProtol;
import com.obrevo.storage.WLStorageFactory;
import com.obrevo.utils.WLCGAsyncTask;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGDeviceUtil;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class CpuModelDetector implements GameObserverTagA {
    public static final String logTag = WLCGTAGUtils.INSTANCE.buildWLCGLogTAG("GetCpuModel");

    /**
     * Rules parsed from the JSON in the static block; stays an empty list if that parse throws, so
     * analysis then relies on remote rules alone.
     */
    public static List builtinCpuModels;

    /**
     * Remote JSON object that maps Build.HARDWARE values to arrays of CpuModelEntity; empty until
     * it is loaded from storage or set by updateRemoteConfig.
     */
    public String analysisCpuJson;

    /**
     * Remote rules for this device's hardware; replaced only when a parse yields a non-null list,
     * so an earlier list survives a failed lookup.
     */
    public List cpuModelEntities;

    /**
     * Storage key for the cached SocInfo, one per model; for example, model X gives "X_cpu_model".
     */
    public final String cpuModelKey;

    /**
     * Null until initCpuModel runs; every save in this class checks for null and silently skips
     * it.
     */
    public StorageProtol storage;

    /**
     * Volatile because the analysis writes it while getSocInfo may read it from another thread;
     * null until a cache load or an analysis succeeds.
     */
    public volatile SocInfo socInfo = null;

    /**
     * Remote JSON with optional "regex" and "mapping" strings, each holding a JSON array.
     */
    public String socRegexMappingJson;

    /**
     * Loads any cached SocInfo, then decides whether a fresh analysis is needed. The flag defaults
     * to true and is written false after scheduling, so the first run always analyses; later runs
     * analyse again only if no SocInfo was cached.
     */
    public final void initCpuModel(Context context) {
        storage = WLStorageFactory.getInstance().getStorageProtocol(context, "wlcg_sdk_setting");
        String str = storage.getString(cpuModelKey, "");
        try {
            // A blank or malformed cache yields null or throws; either way socInfo keeps its
            // previous value.
            SocInfo socInfo2 = (SocInfo) WLCGGsonUtils.parseObject(str, SocInfo.class);
            if (socInfo2 != null) {
                socInfo = socInfo2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean z = storage.getBoolean("new_analys_cpu2", true);
        WLLog.d(logTag, "initCpuModel------>newAnalysCPU:" + z);
        if (socInfo != null && !z) {
            WLLog.d(logTag, "get cache cpuModel success " + socInfo.getName());
            return;
        }
        // Loaded before the task is scheduled, because analyzeCpu reads these fields and not
        // storage.
        analysisCpuJson = storage.getString("analysis_cpu");
        socRegexMappingJson = storage.getString("soc_regex_mapping");
        WLCGAsyncTask.run(new CpuAnalysisTask(this, false), 101);
        // Cleared right after scheduling, not after success, so once any SocInfo is cached a later
        // init will not analyse again.
        storage.save("new_analys_cpu2", Boolean.FALSE);
    }

    /**
     * Empty values leave both the stored and the in-memory config untouched. Example: an unchanged
     * analysisCpu with a new socRegexMapping still sets the change flag through the second check,
     * so the task is scheduled once.
     */
    public final void updateRemoteConfig(JSONObject cpuConfig) {
        String optString = cpuConfig.optString("analysisCpu");
        String optString2 = cpuConfig.optString("socRegexMapping");
        boolean z = false;
        if (!TextUtils.isEmpty(optString)) {
            StorageProtol storageProtol = storage;
            // Before initCpuModel runs, the value is kept only in memory and is not persisted.
            if (storageProtol != null) {
                storageProtol.save("analysis_cpu", optString);
            }
            z = !TextUtils.equals(analysisCpuJson, optString);
            analysisCpuJson = optString;
        }
        if (!TextUtils.isEmpty(optString2)) {
            StorageProtol storageProtol2 = storage;
            if (storageProtol2 != null) {
                storageProtol2.save("soc_regex_mapping", optString2);
            }
            // OR-ed with the earlier result so a change in either config triggers a rerun.
            z = !TextUtils.equals(socRegexMappingJson, optString2) || z;
            socRegexMappingJson = optString2;
        }
        WLLog.d(logTag, "analysisCPUAsync:" + z);
        if (z) {
            WLCGAsyncTask.run(new CpuAnalysisTask(this, true), 101);
        }
    }

    public final SocInfo getSocInfo() {
        return socInfo;
    }

    /**
     * Installs the tenant regex and mapping lists on WLCGDeviceUtil, then takes its SocInfo; the
     * rule-based fallback runs only when that SocInfo's manufacturer is the text "null". Each path
     * that finds a SocInfo sets detector.socInfo and saves it when storage exists.
     */
    public static void analyzeCpu(CpuModelDetector detector, boolean isUpdateConfig) {
        WLLog.d(logTag, "start analysisCPU isUpdateConfig:" + isUpdateConfig);
        JSONObject jSONObject;
        try {
            // An empty mapping string throws here, which leaves jSONObject null and the tenant
            // lists unchanged.
            jSONObject = new JSONObject(detector.socRegexMappingJson);
        } catch (JSONException e) {
            e.printStackTrace();
            jSONObject = null;
        }
        if (jSONObject != null) {
            String optString = jSONObject.optString("regex");
            if (!TextUtils.isEmpty(optString)) {
                try {
                    List parseArray = WLCGGsonUtils.parseArray(optString, String.class);
                    if (!WLCGCommonUtils.isEmpty(parseArray)) {
                        // Only a non-empty list replaces the regex list, so an empty remote array
                        // keeps the previous one.
                        WLCGDeviceUtil.INSTANCE.setTenantSocRegexList(parseArray);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            String optString2 = jSONObject.optString("mapping");
            if (!TextUtils.isEmpty(optString2)) {
                try {
                    List parseArray2 = WLCGGsonUtils.parseArray(optString2, SocMappingEntity.class);
                    if (!WLCGCommonUtils.isEmpty(parseArray2)) {
                        // Cleared and refilled in place rather than reassigned, which drops all
                        // earlier mappings.
                        WLCGDeviceUtil.INSTANCE.getTenantSocMappingList().clear();
                        WLCGDeviceUtil.INSTANCE.getTenantSocMappingList().addAll(parseArray2);
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
        }
        SocInfo socInfo3 = WLCGDeviceUtil.INSTANCE.getSocInfo();
        // Compared against the literal string "null", not a null reference.
        if (TextUtils.equals(socInfo3.getManufacturer(), "null")) {
            if (!TextUtils.isEmpty(detector.analysisCpuJson)) {
                try {
                    // Only the array under this device's Build.HARDWARE key is used; a missing key
                    // yields an empty string, and any parse error is logged while the earlier list
                    // is kept.
                    List parseArray = WLCGGsonUtils.parseArray(
                            new JSONObject(detector.analysisCpuJson).optString(Build.HARDWARE), CpuModelEntity.class);
                    if (parseArray != null) {
                        detector.cpuModelEntities = parseArray;
                    }
                } catch (Exception e4) {
                    WLLog.e(logTag, "get mCpuModelEntityList from cache fail:", e4);
                }
            }
            WLLog.d(logTag, "start analysisCPU with analysisDir");
            ArrayList arrayList = new ArrayList<>();
            // Built-in rules go first and remote ones after; the sort then orders them by
            // CpuModelEntity's own comparison, which decides which rule is tried first.
            arrayList.addAll(builtinCpuModels);
            arrayList.addAll(detector.cpuModelEntities);
            Collections.sort(arrayList);
            WLLog.d(logTag, "start oldAnalysisCpu");
            String cpuInfo = "";
            try {
                // At most 2048 bytes come from a single read call, so only the start of
                // /proc/cpuinfo is searched.
                byte[] bArr = new byte[2048];
                InputStream inputStream = Runtime.getRuntime().exec("cat /proc/cpuinfo").getInputStream();
                inputStream.read(bArr);
                inputStream.close();
                cpuInfo = new String(bArr);
                // Keeps the text from 10 characters past the start of "Hardware". If that word is
                // absent, indexOf returns -1 and the text from index 9 on is kept. If exec or read
                // throws, cpuInfo stays empty and no non-empty cpuInfoTag can match.
                cpuInfo = cpuInfo.substring(cpuInfo.indexOf("Hardware") + 10).trim();
            } catch (Exception e5) {
                e5.printStackTrace();
            }
            Collections.sort(arrayList);
            // Held locally so only a match from this run is saved.
            SocInfo matched = null;
            // First match wins: an alias library present in one of the entity's directories, else its cpuinfo tag
            search:
            for (Object item : arrayList) {
                CpuModelEntity cpuModelEntity = (CpuModelEntity) item;
                // Each directory is joined directly to the alias file name, so directory entries
                // must end with a slash; an entity with an empty analysisDir can never match by
                // file.
                for (String dir : cpuModelEntity.analysisDir) {
                    for (String aliasTag : cpuModelEntity.cpuAliasTag) {
                        if (new File(dir + aliasTag).exists()) {
                            matched = new SocInfo("analysis", Build.MODEL, cpuModelEntity.cpuName,
                                    "analysisAliasTag", 90);
                            break search;
                        }
                    }
                }
                // Checked only after every alias file of this entity is missing; an empty tag is
                // skipped, since every string contains "".
                if (!TextUtils.isEmpty(cpuModelEntity.cpuInfoTag) && cpuInfo.contains(cpuModelEntity.cpuInfoTag)) {
                    matched = new SocInfo("analysis", Build.MODEL, cpuModelEntity.cpuName,
                            "analysisCpuInfoTag", 100);
                    break;
                }
            }
            if (matched != null) {
                detector.socInfo = matched;
            }
            // Saving and returning need both storage and a match; with storage null, a match stays
            // only in memory and the vendor scan below still runs.
            if (detector.storage != null && matched != null) {
                detector.storage.save(detector.cpuModelKey, WLCGGsonUtils.toJSONString(matched));
                WLLog.d(logTag, "oldAnalysis:" + matched.getName());
                return;
            }
            WLLog.d(logTag, "start analysisDir:/vendor/");
            ArrayList<String> soPathList = new ArrayList<>();
            try {
                // Walks /vendor/ recursively and collects the files that CpuModelFileFilter lets
                // through.
                detector.collectSoFiles(new File("/vendor/"), soPathList);
            } catch (Exception e6) {
                e6.printStackTrace();
            }
            WLLog.d(logTag, "end analysisDir");
            if (soPathList.isEmpty()) {
                WLLog.d(logTag, "analysis soPathList is empty");
                return;
            }
            // The break leaves only the alias loop, so scanning continues and the last matching
            // path and entity pair decides the result.
            for (String soPath : soPathList) {
                for (Object item : arrayList) {
                    CpuModelEntity cpuModelEntity2 = (CpuModelEntity) item;
                    for (String aliasTag : cpuModelEntity2.cpuAliasTag) {
                        if (soPath.contains(aliasTag)) {
                            matched = new SocInfo("analysis", Build.MODEL, cpuModelEntity2.cpuName,
                                    "analysisVenderDir", 90);
                            break;
                        }
                    }
                }
            }
            WLLog.d(logTag, "analysis :" + (matched != null ? matched.getName() : null));
            if (matched != null) {
                detector.socInfo = matched;
            }
            if (detector.storage != null && matched != null) {
                detector.storage.save(detector.cpuModelKey, WLCGGsonUtils.toJSONString(matched));
            }
            // Without storage the last time reads as 0, so the report is sent on every such run.
            long lastAnalyzedTime = detector.storage != null
                    ? detector.storage.getLong("last_analyzed_cpu_model_time", 0L) : 0L;
            // 432000000 ms is 120 hours, or five days; the collected path list is reported at most
            // that often, whether or not a match was found.
            if (System.currentTimeMillis() - lastAnalyzedTime > 432000000L) {
                String soPathJson = WLCGGsonUtils.toJSONString(soPathList);
                WLCGStartService.getInstance().reportPoint(6438, soPathJson);
                StorageProtol storageProtol4 = detector.storage;
                if (storageProtol4 != null) {
                    storageProtol4.save("last_analyzed_cpu_model_time", System.currentTimeMillis());
                }
            }
            return;
        }
        // The device-reported SocInfo is used as it is and cached under the model key.
        String socInfoJson = WLCGGsonUtils.toJSONString(socInfo3);
        detector.socInfo = socInfo3;
        StorageProtol storageProtol = detector.storage;
        if (storageProtol != null) {
            storageProtol.save(detector.cpuModelKey, socInfoJson);
        }
    }

    /**
     * Depth-first walk that recurses into directories and appends the absolute paths of other
     * entries, in both cases only if the filter accepts them. listFiles returns null for an
     * unreadable path or a non-directory, which adds nothing.
     */
    public final void collectSoFiles(File dir, ArrayList soPathList) {
        File[] listFiles = dir.listFiles(new CpuModelFileFilter(0, this));
        if (listFiles != null) {
            for (File file : listFiles) {
                if (file != null) {
                    String absolutePath = file.getAbsolutePath();
                    if (absolutePath != null) {
                        if (file.isDirectory()) {
                            collectSoFiles(file, soPathList);
                        } else {
                            soPathList.add(absolutePath);
                        }
                    }
                }
            }
        }
    }

    static {
        // Assigned first so that builtinCpuModels is an empty list, never null, if the parse below
        // throws.
        builtinCpuModels = new ArrayList<>();
        try {
            // Built-in rules as a JSON array of CpuModelEntity objects with analysisDir,
            // cpuAliasTag, cpuInfoTag, cpuName and priority fields; the last entry has no
            // directories or aliases and can match only by its cpuinfo tag.
            builtinCpuModels = WLCGGsonUtils.parseArray("[\n  {\n    \"analysisDir\": [\n      \"/vendor/lib64/\",\n      \"/vendor/odm/lib64/\"\n    ],\n    \"cpuAliasTag\": [\n      \"com.qti.feature2.gs.sm8750.so\"\n    ],\n    \"cpuInfoTag\": \"\",\n    \"cpuName\": \"Snapdragon 8 Gen 4\",\n    \"priority\": 40\n  },\n  {\n    \"analysisDir\": [\n      \"/vendor/lib64/\",\n      \"/vendor/odm/lib64/\"\n    ],\n    \"cpuAliasTag\": [\n      \"com.qti.feature2.gs.sm8650.so\"\n    ],\n    \"cpuInfoTag\": \"\",\n    \"cpuName\": \"Snapdragon 8 Gen 3\",\n    \"priority\": 30\n  },\n  {\n    \"analysisDir\": [\n      \"/vendor/lib64/\",\n      \"/vendor/odm/lib64/\"\n    ],\n    \"cpuAliasTag\": [\n      \"com.qti.feature2.gs.sm8550.so\"\n    ],\n    \"cpuInfoTag\": \"\",\n    \"cpuName\": \"Snapdragon 8 Gen 2\",\n    \"priority\": 20\n  },\n  {\n    \"analysisDir\": [\n      \"/vendor/lib64/\",\n      \"/vendor/odm/lib64/\"\n    ],\n    \"cpuAliasTag\": [\n      \"com.qti.feature2.gs.sm8450.so\"\n    ],\n    \"cpuInfoTag\": \"\",\n    \"cpuName\": \"Snapdragon 8 Gen 1\",\n    \"priority\": 10\n  },\n  {\n    \"analysisDir\": [\n      \"/vendor/lib64/\",\n      \"/vendor/odm/lib64/\"\n    ],\n    \"cpuAliasTag\": [\n      \"com.qti.feature2.gs.sm8350.so\",\n      \"com.qti.settings.sm8350.so\"\n    ],\n    \"cpuInfoTag\": \"Qualcomm Technologies, Inc SM8350\",\n    \"cpuName\": \"Snapdragon 888\",\n    \"priority\": 8\n  },\n  {\n    \"analysisDir\": [\n      \n    ],\n    \"cpuAliasTag\": [\n      \n    ],\n    \"cpuInfoTag\": \"Qualcomm Technologies, Inc SM8250\",\n    \"cpuName\": \"Snapdragon 865\",\n    \"priority\": 5\n  }\n]",
                    CpuModelEntity.class);
        } catch (Exception e) {
            WLLog.e(logTag,
                    "parseArray [[\n  {\n    \"analysisDir\": [\n      \"/vendor/lib64/\",\n      \"/vendor/odm/lib64/\"\n    ],\n    \"cpuAliasTag\": [\n      \"com.qti.feature2.gs.sm8750.so\"\n    ],\n    \"cpuInfoTag\": \"\",\n    \"cpuName\": \"Snapdragon 8 Gen 4\",\n    \"priority\": 40\n  },\n  {\n    \"analysisDir\": [\n      \"/vendor/lib64/\",\n      \"/vendor/odm/lib64/\"\n    ],\n    \"cpuAliasTag\": [\n      \"com.qti.feature2.gs.sm8650.so\"\n    ],\n    \"cpuInfoTag\": \"\",\n    \"cpuName\": \"Snapdragon 8 Gen 3\",\n    \"priority\": 30\n  },\n  {\n    \"analysisDir\": [\n      \"/vendor/lib64/\",\n      \"/vendor/odm/lib64/\"\n    ],\n    \"cpuAliasTag\": [\n      \"com.qti.feature2.gs.sm8550.so\"\n    ],\n    \"cpuInfoTag\": \"\",\n    \"cpuName\": \"Snapdragon 8 Gen 2\",\n    \"priority\": 20\n  },\n  {\n    \"analysisDir\": [\n      \"/vendor/lib64/\",\n      \"/vendor/odm/lib64/\"\n    ],\n    \"cpuAliasTag\": [\n      \"com.qti.feature2.gs.sm8450.so\"\n    ],\n    \"cpuInfoTag\": \"\",\n    \"cpuName\": \"Snapdragon 8 Gen 1\",\n    \"priority\": 10\n  },\n  {\n    \"analysisDir\": [\n      \"/vendor/lib64/\",\n      \"/vendor/odm/lib64/\"\n    ],\n    \"cpuAliasTag\": [\n      \"com.qti.feature2.gs.sm8350.so\",\n      \"com.qti.settings.sm8350.so\"\n    ],\n    \"cpuInfoTag\": \"Qualcomm Technologies, Inc SM8350\",\n    \"cpuName\": \"Snapdragon 888\",\n    \"priority\": 8\n  },\n  {\n    \"analysisDir\": [\n      \n    ],\n    \"cpuAliasTag\": [\n      \n    ],\n    \"cpuInfoTag\": \"Qualcomm Technologies, Inc SM8250\",\n    \"cpuName\": \"Snapdragon 865\",\n    \"priority\": 5\n  }\n]] fail",
                    e);
        }
    }

    public CpuModelDetector() {
        // Build.MODEL is fixed for a device, so the key stays the same across runs and instances.
        cpuModelKey = Build.MODEL + "_cpu_model";
        cpuModelEntities = new ArrayList<>();
        // Empty strings make analyzeCpu skip both remote configs until one is loaded.
        analysisCpuJson = "";
        socRegexMappingJson = "";
    }
}
