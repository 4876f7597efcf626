package com.eldanex.bridge.entity;

/** Stand-in for the host contract: the host's settings for the session. */
public class WLCGSetting {
    private boolean openVibration = true;

    public boolean getOpenVibration() {
        return openVibration;
    }
}
