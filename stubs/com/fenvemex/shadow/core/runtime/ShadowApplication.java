package com.fenvemex.shadow.core.runtime;

import android.app.Application;

/** Stand-in for the plug-in framework's application of a loaded plug-in (not in this repository). */
public class ShadowApplication extends Application {
}
