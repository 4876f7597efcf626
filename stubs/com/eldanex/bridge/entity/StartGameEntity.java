package com.eldanex.bridge.entity;

/** Stand-in for the host contract: what the host starts a game with. */
public class StartGameEntity {
    /** the start message the host's server signed for this game */
    public String sdkMsg;

    public String onlineUserId;

    public boolean controlClient;

    public ConnectTypeEnum connectType = ConnectTypeEnum.TCP;

    public boolean openChannelEncrypt;

    public boolean openVerification;

    public String getSdkMsg() {
        return sdkMsg;
    }

    public String getOnlineUserId() {
        return onlineUserId;
    }

    public boolean isControlClient() {
        return controlClient;
    }

    public boolean isOpenChannelEncrypt() {
        return openChannelEncrypt;
    }

    public boolean isOpenVerification() {
        return openVerification;
    }
}
