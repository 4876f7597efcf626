/*
 * Holds the action and info strings of a cloud control message as a mutable pair.
 */
package com.obrevo.mobile.entity;

/**
 * 云端控制json数据：action 与 info
 */
public class CloudDeviceStatusEntity {
    private String action;
    private String info;

    public String getAction() {
        // A null value reads as an empty string.
        return null==action?"":action;
    }

    public String getInfo() {
        return null==info?"":info;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
