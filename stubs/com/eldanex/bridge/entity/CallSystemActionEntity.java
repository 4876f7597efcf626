package com.eldanex.bridge.entity;

/** Stand-in for the host contract: a system action for the host, with the game's data for it, sent as JSON. */
public class CallSystemActionEntity {
    private CallSystemActionEnum callSystemActionEnum;

    private String info;

    public CallSystemActionEnum getCallSystemActionEnum() {
        return callSystemActionEnum;
    }

    public void setCallSystemActionEnum(CallSystemActionEnum callSystemActionEnum) {
        this.callSystemActionEnum = callSystemActionEnum;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
