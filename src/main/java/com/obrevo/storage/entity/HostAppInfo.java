/*
 * Holds the host app's identity for the reports: a package name, a version name and code, and a
 * provider name. All are fixed in the constructor and only read back through the getters, so an
 * instance never changes once built.
 */
package com.obrevo.storage.entity;

/** The host app, as the reports name it. */
public class HostAppInfo {
    private final String packageName;

    private final String versionName;

    private final long versionCode;

    private final String providerName;

    /**
     * No argument is checked, so any of the strings may be null, and the getters return them just
     * as given.
     */
    public HostAppInfo(String packageName, String versionName, long versionCode, String providerName) {
        this.packageName = packageName;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.providerName = providerName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public long getVersionCode() {
        return versionCode;
    }

    /** the app's label */
    public String getProviderName() {
        return providerName;
    }
}
