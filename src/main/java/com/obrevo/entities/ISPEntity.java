/*
 * Serializable record of a CDN or QOS entry, holding a resource name, region, city, tag and
 * selection mode, with plain accessors. Every field is a String, including the numeric selection
 * codes, and nothing checks that type and other agree.
 */
package com.obrevo.entities;

import java.io.Serializable;

public class ISPEntity implements Serializable {
    public String type; //类型 CDN,QOS
    public String other;//如果type==CDN 该字段为空 如果type =QOS 该字段为资源名称
    public String region;
    public String city;
    public String tag;
    /**
     * The selection codes are strings, so compare them with equals against "0" to "3"; an int
     * comparison does not apply, and an unset value is null.
     */
    public String selectType;//选择运营商的方式 0自动  1手动 2推荐的方式 3最优方式

    public String getCity() {
        return city;
    }

    public String getOther() {
        return other;
    }

    public String getRegion() {
        return region;
    }

    public String getSelectType() {
        return selectType;
    }

    public String getTag() {
        return tag;
    }

    public String getType() {
        return type;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setSelectType(String selectType) {
        this.selectType = selectType;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Quotes each field in declaration order and prints 'null' for unset ones.
     */
    @Override
    public String toString() {
        return "ISPEntity{" +
                "type='" + type + '\'' +
                ", other='" + other + '\'' +
                ", region='" + region + '\'' +
                ", city='" + city + '\'' +
                ", tag='" + tag + '\'' +
                ", selectType='" + selectType + '\'' +
                '}';
    }
}
