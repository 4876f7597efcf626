package com.aliott.agileplugin.component;

import android.app.Application;

/**
 * Stand-in for the plug-in framework's application base class (not in this repository). The framework creates the
 * plug-in's application and asks it who it is.
 */
public abstract class AgilePluginApplication extends Application {

    public abstract int getPluginBaseVersionCode();

    public abstract String getPluginName();

    public abstract String getPluginVersion();
}
