/*
 * Labels what triggered a tenant config fetch; each constant keeps its Chinese description in
 * desc.
 */
package com.obrevo.entities;

public enum GetTenantConfigTypeEnum {
    init("初始化时调用"),networkChange("网络变化时调用"), loopGet("定时任务获取的"), retry("获取失败时的重试");
    public final String desc;

    GetTenantConfigTypeEnum(String desc) {

        this.desc = desc;
    }
}
