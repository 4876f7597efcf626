/*
 * A mutable code and message pair; a new instance holds code 0 and a null message until set.
 */
package com.obrevo.solid.entity;

/** A report's code and message, sent as JSON. */
public class WLCGBaseDot {
    private int code;

    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
