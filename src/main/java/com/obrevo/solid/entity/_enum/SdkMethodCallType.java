/*
 * Three plain constants with no data; NONE comes first, with ordinal 0.
 */
package com.obrevo.solid.entity._enum;

/** Who asked for a node or speed measurement: the host app, or the SDK itself. */
public enum SdkMethodCallType {
    NONE,
    APP_CALL,
    SDK_INNER_CALL
}
