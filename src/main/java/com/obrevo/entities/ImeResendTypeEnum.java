package com.obrevo.entities;

/** The kinds of IME data kept to be sent again after a reconnect. */
public enum ImeResendTypeEnum {
    sendMsg,
    sendKeyEvent,
    sendCloudImeParam,
    sendCloudImeHeightRatio
}
