package com.miberex.virtual_control.entity;

/** The outcome of saving, updating or deleting a layout, handed to the caller's callback. */
public class VcActionEntity {
    public final boolean success;
    public final String id;
    public final Integer errorCode;
    public final String errorMsg;
    public final int state;
    public final Object extra;

    public VcActionEntity(boolean success, String id, Integer errorCode, String errorMsg, int state, Object extra) {
        this.success = success;
        this.id = id;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.state = state;
        this.extra = extra;
    }
}
