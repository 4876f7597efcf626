package com.obrevo.protocol.impl;

/**
 * Stream lifecycle states; desc holds a readable note for each state.
 */
public enum StreamStateEnum {
    NULL("无状态"),onStop("完全切到后台（非onPuase）"),onResume("切到前台"),reconnectSuccess("重连成功"),
    firstConnect("第一次连接成功请求一次"),disConnect("断开连接");


    public String desc;

    StreamStateEnum(String desc) {
        this.desc = desc;
    }
}
