package com.obrevo.entities;

/** The data the SDK sends again after a reconnect. */
public enum ResendDataEnum {
    SetGameResolution
}
