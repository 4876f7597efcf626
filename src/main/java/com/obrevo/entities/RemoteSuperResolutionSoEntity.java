/*
 * Describes a native library offered remotely: its download location, MD5, version, load name, CPU
 * type and model info. checkSelf decides whether the description is complete enough to use. The
 * getters return empty strings for null, except getModelInfo.
 */
package com.obrevo.entities;

import android.text.TextUtils;

public class RemoteSuperResolutionSoEntity {
    // 云端的so包下载地址
    public String remoteSoPath;
    // 云端的so包md5值
    public String remoteSoMd5;
    // 云端的so包版本信息
    public String remoteSoVersion;
    // so包的加载名
    public String loadSoName;
    // cpu类型
    public String cpuType;
    // 模型信息
    public String modelInfo;

    /**
     * True only when the load name, path, version, MD5 and CPU type are all non-empty. modelInfo
     * is not required, so an entity missing only modelInfo still passes.
     */
    public boolean checkSelf() {
        return !TextUtils.isEmpty(loadSoName) &&
                !TextUtils.isEmpty(remoteSoPath) &&
                !TextUtils.isEmpty(remoteSoVersion) &&
                !TextUtils.isEmpty(remoteSoMd5) &&
                !TextUtils.isEmpty(cpuType);
    }

    public String getRemoteSoPath() {
        return remoteSoPath == null ? "" : remoteSoPath;
    }

    public void setRemoteSoPath(String remoteSoPath) {
        this.remoteSoPath = remoteSoPath;
    }

    public String getRemoteSoMd5() {
        return remoteSoMd5 == null ? "" : remoteSoMd5;
    }

    public void setRemoteSoMd5(String remoteSoMd5) {
        this.remoteSoMd5 = remoteSoMd5;
    }

    public String getRemoteSoVersion() {
        return remoteSoVersion == null ? "" : remoteSoVersion;
    }

    public void setRemoteSoVersion(String remoteSoVersion) {
        this.remoteSoVersion = remoteSoVersion;
    }

    public String getLoadSoName() {
        return loadSoName == null ? "" : loadSoName;
    }

    public void setLoadSoName(String loadSoName) {
        this.loadSoName = loadSoName;
    }

    public String getCpuType() {
        return cpuType == null ? "" : cpuType;
    }

    public void setCpuType(String cpuType) {
        this.cpuType = cpuType;
    }

    /**
     * Unlike the other getters, this returns null when unset, so callers must check the result
     * before using it.
     */
    public String getModelInfo() {
        return modelInfo;
    }

    public void setModelInfo(String modelInfo) {
        this.modelInfo = modelInfo;
    }
}
