/*
 * Exposes a fixed version string through one shared instance; the private constructor keeps
 * INSTANCE the only object.
 */
package com.miberex.virtual_control;

import androidx.annotation.Keep;

@Keep
public final class VirtualControlVersionUtils {

    public static final VirtualControlVersionUtils INSTANCE = new VirtualControlVersionUtils();

    private static final String version = "virtualControl_V1.1.0-251219";

    private VirtualControlVersionUtils() {
    }

    public final String getVersion() {
        return version;
    }
}
