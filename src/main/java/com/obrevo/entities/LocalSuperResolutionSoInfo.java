/*
 * Holds descriptive strings for a locally stored native library: the name to load, a file list, a
 * per-file MD5 list, a parent directory and a version. Every getter turns a null field into an
 * empty string, so callers reading through the getters never see null.
 */
package com.obrevo.entities;

public class LocalSuperResolutionSoInfo {
    /**
     * These fields are public, so reading them directly skips the null-to-empty conversion the
     * getters apply.
     */
    public String loadSoName;
    public String soFileList;
    public String soFileMD5List;
    public String soParendDir;
    public String version;

    public LocalSuperResolutionSoInfo() {}

    public String getLoadSoName() {
        return loadSoName == null ? "" : loadSoName;
    }

    public void setLoadSoName(String loadSoName) {
        this.loadSoName = loadSoName;
    }

    public String getSoFileList() {
        return soFileList == null ? "" : soFileList;
    }

    public void setSoFileList(String soFileList) {
        this.soFileList = soFileList;
    }

    public String getSoFileMD5List() {
        return soFileMD5List == null ? "" : soFileMD5List;
    }

    public void setSoFileMD5List(String soFileMD5List) {
        this.soFileMD5List = soFileMD5List;
    }

    public String getSoParendDir() {
        return soParendDir == null ? "" : soParendDir;
    }

    public void setSoParendDir(String soParendDir) {
        this.soParendDir = soParendDir;
    }

    public String getVersion() {
        return version == null ? "" : version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
