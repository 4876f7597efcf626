/*
 * Bundles the arguments of one network measurement request. These are the node-selection flags,
 * tenant key, uuid, start time, the new-API flag, game instance id, a speed-test config enum and
 * the SDK call type. The String getters return "" for null. The defaults are false for all three
 * booleans, 0 for startTime, null for the config enum and NONE for the call type.
 */
package com.obrevo.measurenetwork.entity;

import com.obrevo.solid.entity._enum.SdkMethodCallType;
import com.eldanex.bridge.entity.MeasureSpeedConfigEnum;

/**
 * 网络测速开始方法的参数信息
 */
public class MeasureNetworkParamsEntity {

    //是否获取优选节点
    public boolean needOptimalNode;
    //是否优选节点返回节点列表格式而不是优选节点信息：默认 false
    public boolean needOptimalNodeAsList = false;
    //租户标识
    public String tenantKey;
    //uuId
    public String uuid;
    //开始时间
    public long startTime;

    /**
     * Has no initializer and no comment, so it stays false until setUseNewSpeedApi(true) is
     * called.
     */
    public boolean useNewSpeedApi;

    //游戏实例标识
    public String instanceGameId;

    //网络测速配置项
    public MeasureSpeedConfigEnum measureSpeedConfigEnum;

    //当前测速类型
    public SdkMethodCallType sdkMethodCallType = SdkMethodCallType.NONE;

    public String getInstanceGameId() {
        return instanceGameId == null ? "" : instanceGameId;
    }

    /**
     * May return null, because the field has no default and this getter does no substitution. A
     * switch on a null enum throws NullPointerException, so callers must check first.
     */
    public MeasureSpeedConfigEnum getMeasureSpeedConfigEnum() {
        return measureSpeedConfigEnum;
    }

    /**
     * Returns NONE unless the setter has replaced it. Passing null to setSdkMethodCallType makes
     * this return null.
     */
    public SdkMethodCallType getSdkMethodCallType() {
        return sdkMethodCallType;
    }

    /**
     * Stays 0 until set. No unit is fixed here.
     */
    public long getStartTime() {
        return startTime;
    }

    public String getTenantKey() {
        return tenantKey == null ? "" : tenantKey;
    }

    public String getUuid() {
        return uuid == null ? "" : uuid;
    }

    public boolean isNeedOptimalNode() {
        return needOptimalNode;
    }

    public boolean isNeedOptimalNodeAsList() {
        return needOptimalNodeAsList;
    }

    public boolean isUseNewSpeedApi() {
        return useNewSpeedApi;
    }

    public void setInstanceGameId(String instanceGameId) {
        this.instanceGameId = instanceGameId;
    }

    public void setMeasureSpeedConfigEnum(MeasureSpeedConfigEnum measureSpeedConfigEnum) {
        this.measureSpeedConfigEnum = measureSpeedConfigEnum;
    }

    public void setNeedOptimalNode(boolean needOptimalNode) {
        this.needOptimalNode = needOptimalNode;
    }

    public void setNeedOptimalNodeAsList(boolean needOptimalNodeAsList) {
        this.needOptimalNodeAsList = needOptimalNodeAsList;
    }

    public void setSdkMethodCallType(SdkMethodCallType sdkMethodCallType) {
        this.sdkMethodCallType = sdkMethodCallType;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public void setUseNewSpeedApi(boolean useNewSpeedApi) {
        this.useNewSpeedApi = useNewSpeedApi;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
