/*
 * Two constants with no fields or methods of their own.
 */
package com.obrevo.mobile.entity;

/** Whether a device status came from the game server on its own, or as the answer to a query. */
public enum CloudDeviceStatusSourceEnum {
    fromGS,
    queryStatus
}
