/*
 * Declares what a plug-in lists: its application and components, each component an immutable class
 * name, and activities theme, config changes, soft input mode and orientation.
 */
package com.fenvemex.shadow.core.runtime;

/**
 * Stand-in for the plug-in framework's manifest interface (not in this repository): what a plug-in declares, read by
 * the host instead of an Android manifest.
 */
public interface PluginManifest {
    String getApplicationClassName();

    String getApplicationPackageName();

    int getApplicationTheme();

    ActivityInfo[] getActivities();

    ServiceInfo[] getServices();

    ReceiverInfo[] getReceivers();

    ProviderInfo[] getProviders();

    String getAppComponentFactory();

    class ComponentInfo {
        public final String className;

        public ComponentInfo(String className) {
            this.className = className;
        }
    }

    class ActivityInfo extends ComponentInfo {
        public final int theme;
        public final int configChanges;
        public final int softInputMode;
        public final int screenOrientation;

        public ActivityInfo(String className, int theme, int configChanges, int softInputMode, int screenOrientation) {
            super(className);
            this.theme = theme;
            this.configChanges = configChanges;
            this.softInputMode = softInputMode;
            this.screenOrientation = screenOrientation;
        }
    }

    class ServiceInfo extends ComponentInfo {
        public ServiceInfo(String className) {
            super(className);
        }
    }

    class ReceiverInfo extends ComponentInfo {
        public ReceiverInfo(String className) {
            super(className);
        }
    }

    class ProviderInfo extends ComponentInfo {
        public ProviderInfo(String className) {
            super(className);
        }
    }
}
