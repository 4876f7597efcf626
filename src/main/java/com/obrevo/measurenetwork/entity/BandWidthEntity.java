/*
 * Holds the outcome of one bandwidth test: an error code and message, the measured bandwidth, the
 * time it took, and the URL, IP and eagleId involved. The fields are public and can be read or set
 * directly. The string getters return "" instead of null. speedTestSuccess judges the result from
 * the error code alone.
 */
package com.obrevo.measurenetwork.entity;

public class BandWidthEntity {

    //错误码
    public int errorCode;
    //文本
    public String msg;
    //带宽
    public double bandWidth;
    //消耗时间
    public int consumeTime;
    //下载的url
    public String url;
    //ip
    public String ip;
    //eagleId
    public String eagleId;

    public double getBandWidth() {
        return bandWidth;
    }

    public int getConsumeTime() {
        return consumeTime;
    }

    public String getEagleId() {
        return eagleId == null ? "" : eagleId;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getIp() {
        return ip == null ? "" : ip;
    }

    public String getMsg() {
        return msg == null ? "" : msg;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setBandWidth(double bandWidth) {
        this.bandWidth = bandWidth;
    }

    public void setConsumeTime(int consumeTime) {
        this.consumeTime = consumeTime;
    }

    public void setEagleId(String eagleId) {
        this.eagleId = eagleId;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Only an errorCode of exactly 200 counts as success. A fresh object has errorCode 0, so it
     * reads as failed until the code is set.
     */
    public boolean speedTestSuccess() {
        return errorCode == 200;
    }

    @Override
    public String toString() {
        // Reads the fields directly instead of using the getters, so an unset string shows here as
        // "null" even though its getter would return "".
        return "BandWidthEntity{" +
          "errorCode=" + errorCode +
          ", msg='" + msg + '\'' +
          ", bandWidth=" + bandWidth +
          ", consumeTime=" + consumeTime +
          ", url='" + url + '\'' +
          ", ip='" + ip + '\'' +
          ", eagleId='" + eagleId + '\'' +
          '}';
    }
}
