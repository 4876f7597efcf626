/*
 * Extends WLCGBaseDot with the IP, URL and failure text of one failed node connection. Each getter
 * returns "" when its field is null.
 */
package com.obrevo.measurenetwork.entity;

import com.obrevo.solid.entity.WLCGBaseDot;

/**
 * 游戏节点链接失败信息埋点上传信息
 */
public class GameNodeDot extends WLCGBaseDot {

    public String ip;
    public String url;
    public String failInfo;

    public String getFailInfo() {
        return failInfo == null ? "" : failInfo;
    }

    public String getIp() {
        return ip == null ? "" : ip;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setFailInfo(String failInfo) {
        this.failInfo = failInfo;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
