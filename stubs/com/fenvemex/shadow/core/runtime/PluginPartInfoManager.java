package com.fenvemex.shadow.core.runtime;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the plug-in framework's registry of loaded plug-ins (not in this repository): the host adds each plug-in
 * it loads, by its class loader, and the plug-in's receivers look up their application there.
 */
public class PluginPartInfoManager {

    public static class PluginPartInfo {
        public final ShadowApplication application;

        public PluginPartInfo(ShadowApplication application) {
            this.application = application;
        }
    }

    private static final Map<ClassLoader, PluginPartInfo> PLUGINS = new ConcurrentHashMap<>();

    public static void addPluginInfo(ClassLoader classLoader, PluginPartInfo info) {
        PLUGINS.put(classLoader, info);
    }

    public static PluginPartInfo getPluginInfo(ClassLoader classLoader) {
        PluginPartInfo info = PLUGINS.get(classLoader);
        if (info == null) throw new IllegalStateException("no plug-in loaded with " + classLoader);
        return info;
    }
}
