/*
 * Fixed plugin manifest whose getters return compile-time constants: the application class and
 * package, theme 0, a single activity entry, and null for services, receivers, providers and the
 * component factory. Nothing is read at runtime, so changing what the plugin declares means
 * editing these fields.
 */
package com.fenvemex.shadow.core.manifest_parser;

public class PluginManifest implements com.fenvemex.shadow.core.runtime.PluginManifest {
    private static final String applicationClassName = "com.eldanex.plugin_zennorio.HotFixApp";

    private static final String applicationPackageName = "com.eldanex.plugin_zennorio";

    private static final int applicationTheme = 0;
    /**
     * Only MainActivity is declared, so only that activity appears in the activity list this
     * manifest reports.
     */
    private static final ActivityInfo[] activities = new ActivityInfo[]{
              new ActivityInfo("com.eldanex.plugin_zennorio.container.MainActivity",0,0, 0, -1),
    };

    /**
     * Services, receivers and providers are null, not empty arrays, so callers must check for null
     * before iterating.
     */
    private static final ServiceInfo[] services = null;

    private static final ReceiverInfo[] receivers = null;

    private static final ProviderInfo[] providers = null;

    private static final String appComponentFactory = null;

    @Override
    public final String getApplicationClassName() {
        return applicationClassName;
    }

    @Override
    public final String getApplicationPackageName() {
        return applicationPackageName;
    }

    @Override
    public final int getApplicationTheme() {
        return applicationTheme;
    }

    @Override
    public final ActivityInfo[] getActivities() {
        // Returns the same static array on every call, so a change a caller makes to it is seen by
        // every later caller.
        return activities;
    }

    @Override
    public final ServiceInfo[] getServices() {
        return services;
    }

    @Override
    public final ReceiverInfo[] getReceivers() {
        return receivers;
    }

    @Override
    public final ProviderInfo[] getProviders() {
        return providers;
    }

    @Override
    public final String getAppComponentFactory() {
        return appComponentFactory;
    }
}
