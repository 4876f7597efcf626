/*
 * Holds six boolean flags, each false by default, which Gson reads and writes under the short keys
 * in @SerializedName rather than under the ignore-prefixed field names.
 */
package com.obrevo.entities;

import com.google.gson.annotations.SerializedName;

public class Ignore6250Report {

    @SerializedName("ultraDataSelection")
    public boolean ignoreUltraDataSelection = false;

    @SerializedName("ultraDataAfterTextchange")
    public boolean ignoreUltraDataAfterTextchange = false;

    @SerializedName("heightScale")
    public boolean ignoreHeightScale = false;

    @SerializedName("deviceStatusData")
    public boolean ignoreDeviceStatusData = false;

    @SerializedName("displayCutoutRect")
    public boolean ignoreDisplayCutoutRect = false;

    @SerializedName("imeActionId")
    public boolean ignoreImeActionId = false;
}
