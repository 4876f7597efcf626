/*
 * Holds connection parameters: ip, port, token, line type and connection type. All four reference
 * fields go through GameSdkApi.checkNotNullParameter, both in the main constructor and in their
 * setters; port is an int and is not checked.
 */
package com.obrevo.entities;

import com.eldanex.bridge.entity.ConnectTypeEnum;

import report.GameSdkApi;

import gamepad.GamePadConstants;

/**
 * @Description 连接参数
 */
public final class ConnectInfoEntity {
    public ConnectInfoEntity(String ip, int port, String token, ConnectTypeEnum connectTypeEnum, String lineType) {
        GameSdkApi.checkNotNullParameter(ip,"ip");
        GameSdkApi.checkNotNullParameter(token,"token");
        GameSdkApi.checkNotNullParameter(connectTypeEnum,"connectTypeEnum");
        GameSdkApi.checkNotNullParameter(lineType,"lineType");

        this.ip = ip;
        this.port = port;
        this.token = token;
        this.connectTypeEnum = connectTypeEnum;
        this.lineType = lineType;
    }

    // 默认参数构造：mask 第5位被置位时 lineType 取空字符串
    public ConnectInfoEntity(String ip, int port, String token, ConnectTypeEnum connectTypeEnum, String lineType, int mask, GamePadConstants marker) {
        // Only bit 16 of mask is read: a mask of 16 or 17 swaps lineType for an empty string,
        // while 0 or 15 keeps it. marker is never used. With the bit set, a null lineType passes,
        // because it is replaced before the check.
        this(ip, port, token, connectTypeEnum, ((mask & 16) != 0) ? "" : lineType);
    }
    /**
     * None of these fields has an initializer, so declaring them after the constructors does not
     * change what the constructors leave in them.
     */
    private String ip;
    private int port;
    private String token;
    private String lineType;
    private ConnectTypeEnum connectTypeEnum;

    public final ConnectTypeEnum getConnectTypeEnum() {
        return this.connectTypeEnum;
    }

    public final String getIp() {
        return this.ip;
    }

    public final String getLineType() {
        return this.lineType;
    }

    public final int getPort() {
        return this.port;
    }

    public final String getToken() {
        return this.token;
    }

    public final void setConnectTypeEnum(ConnectTypeEnum connectTypeEnum) {
        // "<set-?>" is passed as the parameter name for every setter check, so the real field name
        // does not appear in what the check reports.
        GameSdkApi.checkNotNullParameter(connectTypeEnum,"<set-?>");
        this.connectTypeEnum = connectTypeEnum;
    }

    public final void setIp(String ip) {
        GameSdkApi.checkNotNullParameter(ip,"<set-?>");
        this.ip = ip;
    }

    public final void setLineType(String lineType) {
        GameSdkApi.checkNotNullParameter(lineType,"<set-?>");
        this.lineType = lineType;
    }

    public final void setPort(int port) {
        this.port = port;
    }

    public final void setToken(String token) {
        GameSdkApi.checkNotNullParameter(token,"<set-?>");
        this.token = token;
    }
}
