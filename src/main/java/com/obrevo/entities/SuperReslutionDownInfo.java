/*
 * Pairs a SuperResolutionInfo with a File. Equality and hashing use only the info, so two
 * instances with the same info but different files count as equal, and a hash set keeps only the
 * first.
 */
package com.obrevo.entities;

import java.io.File;
import java.util.Objects;

public class SuperReslutionDownInfo {
    private SuperResolutionInfo mSuperResolutionInfo;
    private File file;

    public SuperReslutionDownInfo(SuperResolutionInfo mSuperResolutionInfo, File file) {
        this.mSuperResolutionInfo = mSuperResolutionInfo;
        this.file = file;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SuperReslutionDownInfo that = (SuperReslutionDownInfo) o;
        // The file is deliberately absent here and from hashCode, matching the rule that equal
        // objects share a hash.
        return Objects.equals(mSuperResolutionInfo, that.mSuperResolutionInfo);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mSuperResolutionInfo);
    }

    public File getFile() {
        return file;
    }

    public SuperResolutionInfo getSuperResolutionInfo() {
        return mSuperResolutionInfo;
    }

    public void setFile(File file) {
        this.file = file;
    }

    /**
     * Replacing the info changes the hash code, so an instance already held in a hash set or map
     * key can no longer be found after this call.
     */
    public void setSuperResolutionInfo(SuperResolutionInfo mSuperResolutionInfo) {
        this.mSuperResolutionInfo = mSuperResolutionInfo;
    }
}
