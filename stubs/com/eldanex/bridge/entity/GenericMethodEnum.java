package com.eldanex.bridge.entity;

/** Stand-in for the host contract: the methods the host calls through genericMethod, with a JSON parameter. */
public enum GenericMethodEnum {
    closeCloudIme,
    cloudLogin,
    defineVibrationStrength,
    executeCmd,
    gameScreenAdaptation,
    handleMuteButton,
    ignoreDeviceInput,
    initSR,
    openEnhance,
    openSR,
    queryImeInputStatus,
    recognizeQRCode,
    reportSdkInfo,
    sdkListenIme,
    sendActionId2CloudIme,
    setCloudImeHeightRatio,
    setGPSData,
    setKuroInitTenantInfo,
    setStreamStrategy,
    showOrHideControlUI,
    switchImeInputStatus,
    switchSteamAccount,
    updateAudioRingMode,
    setGameStaticConfig
}
