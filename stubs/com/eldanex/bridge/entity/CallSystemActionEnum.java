package com.eldanex.bridge.entity;

/** Stand-in for the host contract: the system actions the cloud game asks the host to start. */
public enum CallSystemActionEnum {
    dial_phone,
    send_sms,
    send_email,
    send_email2
}
