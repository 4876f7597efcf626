package com.obrevo.bussiness.config.service;

import com.eldanex.bridge.entity.WLCGSetting;

/** The host's settings, where a service that holds them is registered. */
public interface WLCGSettingProtocol {
    WLCGSetting getWLCGSetting();
}
