/*
 * Enumerates connection lifecycle states, each holding a Chinese description in its public desc
 * field, set once by the constructor.
 */
package app.zennorio.control;

public enum ConnectState {
    // 连接状态
    NULL("无状态"),
    onStop("完全切到后台（非onPuase）"),
    onResume("切到前台"),
    reconnectSuccess("重连成功"),
    firstConnect("第一次连接成功请求一次"),
    disConnect("断开连接")
    ;

    public String desc;

    ConnectState(String desc) {
        this.desc = desc;
    }
};
