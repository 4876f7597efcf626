/*
 * Three states; _NULL comes first, so its ordinal is 0.
 */
package com.obrevo.solid.entity._enum;

/** How the SDK runs: inside a host's plug-in framework, or linked into the app. */
public enum SDKEnvEnum {
    _NULL,
    NORMAL_MODE,
    IN_PLUGIN_MODE
}
