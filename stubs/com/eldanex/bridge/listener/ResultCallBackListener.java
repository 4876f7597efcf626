package com.eldanex.bridge.listener;

/** Stand-in for the host contract: the answer to one request of the host. */
public interface ResultCallBackListener {
    void success(String result);

    void error(int code, String msg);
}
