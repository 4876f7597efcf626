/*
 * Holds the parameters for starting a game session as public mutable fields, each with a plain
 * getter and setter. Every String getter swaps an unset (null) field for "", so readers never see
 * null. The int and boolean getters return the raw value, so unset numbers read as 0 and unset
 * flags as false. Because the fields are public, callers may write them directly; the getters
 * still apply the null-to-"" rule either way.
 */
package com.obrevo.entities;

/**
 * WLCG SDK内部游戏参数定义
 */
public class WLCGSDKGameParam implements StartGameParam {

    /**
     * Only codecType (18) and connectType (0) are given starting values; every other field keeps
     * the Java default of 0, false or null until it is set.
     */
    public int codecType = 18;
    public int connectType = 0;
    /**
     * hasSre and sre are stored independently: nothing here sets or checks one when the other
     * changes.
     */
    public boolean hasSre;
    public int sre;
    public String srs;
    public String instanceId;
    public int limitCode;
    public String userId;
    public String tenantKey;
    public String gsId;
    public String hostSendUrl;
    public String extInfo;
    public String recordId;
    public String nodeId;
    public String uuId;
    public String secret;
    public String gameId;
    public String hostUrl;
    public String secretKey;
    public String provide;   //服务商
    public String reportUrl;
    public String serverLocation;
    public String packedData;
    public String otherParams;
    public String schemeType;
    public int webRtcPort;

    public int getCodecType() {
        return codecType;
    }


    public int getConnectType() {
        return connectType;
    }

    public String getExtInfo() {
        // A null field reads back as "", so a caller cannot tell a field that was never set from
        // one set to an empty string.
        return extInfo != null ? extInfo : "";
    }

    public String getGameId() {
        return gameId != null ? gameId : "";
    }

    public String getGsId() {
        return gsId != null ? gsId : "";
    }

    public String getHostSendUrl() {
        return hostSendUrl != null ? hostSendUrl : "";
    }

    public String getHostUrl() {
        return hostUrl != null ? hostUrl : "";
    }

    public String getInstanceId() {
        return instanceId != null ? instanceId : "";
    }

    public int getLimitCode() {
        return limitCode;
    }

    public String getNodeId() {
        return nodeId != null ? nodeId : "";
    }

    public String getOtherParams() {
        return otherParams != null ? otherParams : "";
    }

    public String getPackedData() {
        return packedData != null ? packedData : "";
    }

    public String getProvide() {
        return provide != null ? provide : "";
    }

    public String getRecordId() {
        return recordId != null ? recordId : "";
    }

    public String getReportUrl() {
        return reportUrl != null ? reportUrl : "";
    }

    public String getSchemeType() {
        return schemeType != null ? schemeType : "";
    }

    public String getSecret() {
        return secret != null ? secret : "";
    }

    public String getSecretKey() {
        return secretKey != null ? secretKey : "";
    }

    public String getServerLocation() {
        return serverLocation != null ? serverLocation : "";
    }

    /**
     * Returns the stored value even when hasSre is false, and 0 if it was never set.
     */
    public int getSre() {
        return sre;
    }

    public String getSrs() {
        return srs != null ? srs : "";
    }

    public String getTenantKey() {
        return tenantKey != null ? tenantKey : "";
    }

    public String getUserId() {
        return userId != null ? userId : "";
    }

    public String getUuId() {
        return uuId != null ? uuId : "";
    }

    /**
     * 0 when never set; no port range is checked here or in the setter.
     */
    public int getWebRtcPort() {
        return webRtcPort;
    }

    public boolean isHasSre() {
        return hasSre;
    }

    /**
     * Setters store the value as given, with no validation; a String setter may be passed null,
     * which its getter then reads back as "".
     */
    public void setCodecType(int codecType) {
        this.codecType = codecType;
    }

    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setGsId(String gsId) {
        this.gsId = gsId;
    }

    public void setHasSre(boolean hasSre) {
        this.hasSre = hasSre;
    }

    public void setHostSendUrl(String hostSendUrl) {
        this.hostSendUrl = hostSendUrl;
    }

    public void setHostUrl(String hostUrl) {
        this.hostUrl = hostUrl;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public void setLimitCode(int limitCode) {
        this.limitCode = limitCode;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public void setOtherParams(String otherParams) {
        this.otherParams = otherParams;
    }

    public void setPackedData(String packedData) {
        this.packedData = packedData;
    }

    public void setProvide(String provide) {
        this.provide = provide;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public void setSchemeType(String schemeType) {
        this.schemeType = schemeType;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setServerLocation(String serverLocation) {
        this.serverLocation = serverLocation;
    }

    public void setSre(int sre) {
        this.sre = sre;
    }

    public void setSrs(String srs) {
        this.srs = srs;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUuId(String uuId) {
        this.uuId = uuId;
    }

    public void setWebRtcPort(int webRtcPort) {
        this.webRtcPort = webRtcPort;
    }
}
