/*
 * Carries the description of one super-resolution package as plain string fields: its spec, rate
 * ratio, device and SDK versions, resolutions before and after, download address, MD5, version,
 * extra parameters and name. Every getter maps a null field to an empty string, so readers never
 * see null, while setters store exactly what they are given. Identity rests on packageMd5 alone:
 * equals and hashCode ignore every other field, so two instances that differ everywhere but share
 * an MD5 count as duplicates in sets and map keys.
 */
package com.obrevo.entities;

import java.util.Objects;

public class SuperResolutionInfo {
    /**
     * The fields are protected, so subclasses in this package can read them directly and get raw
     * nulls instead of the getters' empty strings.
     */
    protected String superResolutionSpec;
    protected String codeRateRatio;
    protected String deviceVer;
    protected String sdkVer;
    protected String gameResolution;
    protected String gameResolutionAfter;
    protected String streamResolution;
    protected String packageAddress;
    protected String packageMd5;
    protected String packageVer;
    protected String superResolutionExtParams;
    protected String superResolutionName;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass() rather than using instanceof means a subclass instance is never
        // equal to a plain SuperResolutionInfo, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SuperResolutionInfo that = (SuperResolutionInfo) o;
        // Objects.equals compares the raw field, so two null MD5s are equal, but a null MD5 and an
        // empty one are not, even though getPackageMd5 returns "" for both.
        return Objects.equals(packageMd5, that.packageMd5);
    }

    @Override
    public int hashCode() {
        // Must agree with equals(), which compares packageMd5 only
        return Objects.hash(packageMd5);
    }

    /**
     * Each getter follows the same null-to-empty rule; for example, before setCodeRateRatio is
     * called this returns "" rather than null.
     */
    public String getCodeRateRatio() {
        return (codeRateRatio == null ? "" : codeRateRatio);
    }

    public String getDeviceVer() {
        return (deviceVer == null ? "" : deviceVer);
    }

    public String getGameResolution() {
        return (gameResolution == null ? "" : gameResolution);
    }

    public String getGameResolutionAfter() {
        return (gameResolutionAfter == null ? "" : gameResolutionAfter);
    }

    public String getPackageAddress() {
        return (packageAddress == null ? "" : packageAddress);
    }

    public String getPackageMd5() {
        return (packageMd5 == null ? "" : packageMd5);
    }

    public String getPackageVer() {
        return (packageVer == null ? "" : packageVer);
    }

    public String getSdkVer() {
        return (sdkVer == null ? "" : sdkVer);
    }

    public String getStreamResolution() {
        return (streamResolution == null ? "" : streamResolution);
    }

    public String getSuperResolutionExtParams() {
        return (superResolutionExtParams == null ? "" : superResolutionExtParams);
    }

    public String getSuperResolutionName() {
        return (superResolutionName == null ? "" : superResolutionName);
    }

    public String getSuperResolutionSpec() {
        return (superResolutionSpec == null ? "" : superResolutionSpec);
    }

    /**
     * Setters do no validation and accept null, which the matching getter later reports as "".
     */
    public void setCodeRateRatio(String codeRateRatio) {
        this.codeRateRatio = codeRateRatio;
    }

    public void setDeviceVer(String deviceVer) {
        this.deviceVer = deviceVer;
    }

    public void setGameResolution(String gameResolution) {
        this.gameResolution = gameResolution;
    }

    public void setGameResolutionAfter(String gameResolutionAfter) {
        this.gameResolutionAfter = gameResolutionAfter;
    }

    public void setPackageAddress(String packageAddress) {
        this.packageAddress = packageAddress;
    }

    /**
     * Changing the MD5 changes equals and hashCode, so an instance already held in a HashSet or
     * used as a HashMap key must be removed before this is called and re-added afterwards, or
     * lookups will miss it.
     */
    public void setPackageMd5(String packageMd5) {
        this.packageMd5 = packageMd5;
    }

    public void setPackageVer(String packageVer) {
        this.packageVer = packageVer;
    }

    public void setSdkVer(String sdkVer) {
        this.sdkVer = sdkVer;
    }

    public void setStreamResolution(String streamResolution) {
        this.streamResolution = streamResolution;
    }

    public void setSuperResolutionExtParams(String superResolutionExtParams) {
        this.superResolutionExtParams = superResolutionExtParams;
    }

    public void setSuperResolutionName(String superResolutionName) {
        this.superResolutionName = superResolutionName;
    }

    public void setSuperResolutionSpec(String superResolutionSpec) {
        this.superResolutionSpec = superResolutionSpec;
    }
}
