/*
 * Serializable holder of a line IP and a type string, both null until set, whose toString quotes
 * each value, printing null for unset fields.
 */
package com.obrevo.entities;

import java.io.Serializable;

/**
 * 线路选择
 */
public class LineEntity implements Serializable {

    private String lineIp;
    private String type;


    public String getLineIp() {
        return lineIp;
    }

    public String getType() {
        return type;
    }

    public void setLineIp(String lineIp) {
        this.lineIp = lineIp;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "LineEntity{" +
                "lineIp='" + lineIp + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
