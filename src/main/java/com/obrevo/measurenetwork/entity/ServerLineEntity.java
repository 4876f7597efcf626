/*
 * Describes one server line of a node: its address and port, line id, node id, name and alias,
 * ping result, provider, tag and type. It holds the same node fields as ServerLineResult plus
 * lineAddr, linePort and tag. It defines no equals or hashCode, so two instances are equal only
 * when they are the same object. All getters return stored values unchanged, nulls included.
 */
package com.obrevo.measurenetwork.entity;

import java.io.Serializable;

public class ServerLineEntity implements Serializable {

    public String getLineAddr() {
        return lineAddr;
    }

    public String getLineId() {
        return lineId;
    }

    /**
     * The port is a plain int with no range check, and it is 0 until set.
     */
    public int getLinePort() {
        return linePort;
    }

    public String getNodeAlias() {
        return nodeAlias;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getNodeName() {
        return nodeName;
    }

    public int getPingResult() {
        return pingResult;
    }

    public String getProvide() {
        return provide;
    }

    public String getTag() {
        return tag;
    }

    public String getType() {
        return type;
    }

    public void setLineAddr(String lineAddr) {
        this.lineAddr = lineAddr;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public void setLinePort(int linePort) {
        this.linePort = linePort;
    }

    public void setNodeAlias(String nodeAlias) {
        this.nodeAlias = nodeAlias;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    /**
     * Stores the ping value as given; nothing here marks a timed-out or failed ping separately.
     */
    public void setPingResult(int pingResult) {
        this.pingResult = pingResult;
    }

    public void setProvide(String provide) {
        this.provide = provide;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setType(String type) {
        this.type = type;
    }

    //节点地址
    public String lineAddr;
    //线路Id
    public String lineId;
    //端口号
    public int linePort;
    //别名
    public String nodeAlias;
    //节点Id
    public String nodeId;
    //节点
    public String nodeName;
    //ping结果
    public int pingResult;
    //运营商
    public String provide;
    //标签
    public String tag;
    //类型
    public String type;
}
