package com.obrevo.entities;

/** The kinds of IME data kept to be sent again after a reconnect, in the order of ImeResendEntity's number for them. */
public enum ImeResendTypeEnum {
    sendKeyEvent,
    sendCloudImeParam,
    sendCloudImeHeightRatio,
    sendMsg
}
