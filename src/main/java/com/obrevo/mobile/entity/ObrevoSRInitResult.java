/*
 * Holds whether SR initialization succeeded and a message; getMsg turns an unset or null message
 * into an empty string.
 */
package com.obrevo.mobile.entity;

/**
 * SR初始化结果
 */
public class ObrevoSRInitResult {
    private boolean initSuccess;
    private String msg;

    public String getMsg() {
        if (msg == null) {
            return "";
        }
        return msg;
    }

    public boolean isInitSuccess() {
        return initSuccess;
    }

    public void setInitSuccess(boolean initSuccess) {
        this.initSuccess = initSuccess;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
