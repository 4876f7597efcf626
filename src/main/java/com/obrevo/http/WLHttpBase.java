/*
 * Gson fills the private fields from the backend's JSON answer.
 */
package com.obrevo.http;

/** The backend's JSON answer: a code (200 for success), its message and the data. */
public class WLHttpBase<T> {
    /**
     * Starts at -1, so an answer without a code is never a success.
     */
    private int code = -1;

    private String msg;

    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isResponseSuccess() {
        return code == 200;
    }
}
