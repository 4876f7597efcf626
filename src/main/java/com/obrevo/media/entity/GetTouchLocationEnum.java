/*
 * Selects how GameContainer.getTouchPoint maps a touch to server coordinates.
 */
package com.obrevo.media.entity;

public enum GetTouchLocationEnum {
    default_get, inMultiWindowMod
}
