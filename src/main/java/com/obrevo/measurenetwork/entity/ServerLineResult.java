/*
 * Holds the measured result for one node line: the line and node ids, provider, ping result, type,
 * name and alias. Identity rests on nodeId alone, because equals and hashCode both use only that
 * field. Two results for different lines of the same node therefore count as equal, and a HashSet
 * or List.contains treats them as duplicates.
 */
package com.obrevo.measurenetwork.entity;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Objects;

public class ServerLineResult implements Serializable {

    public String getLineId() {
        return lineId;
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

    public String getType() {
        return type;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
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

    public void setPingResult(int pingResult) {
        this.pingResult = pingResult;
    }

    public void setProvide(String provide) {
        this.provide = provide;
    }

    public void setType(String type) {
        this.type = type;
    }

    //线路Id
    public String lineId;
    //节点Id
    public String nodeId;
    //运营商
    public String provide;
    //ping结果
    public int pingResult;
    //类型
    public String type;
    //节点
    public String nodeName;
    //别名
    public String nodeAlias;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Compares exact classes rather than using instanceof, so an instance of a subclass never
        // equals a plain ServerLineResult.
        if (obj == null || ServerLineResult.class != obj.getClass()) {
            return false;
        }
        ServerLineResult result = (ServerLineResult) obj;
        // Throws NullPointerException when this object's nodeId is null and obj is a different
        // instance. If only obj's nodeId is null, String.equals returns false.
        return nodeId.equals(result.nodeId);
    }

    @Override
    public int hashCode() {
        // Hashing the single nodeId keeps hashCode consistent with equals. A null nodeId still
        // hashes without error, to 31.
        return Objects.hash(nodeId);
    }

    @NonNull
    @Override
    public String toString() {
        // Lists all seven fields. @NonNull holds because string concatenation never yields null,
        // even when fields are null.
        return "ServerLineResult{" +
          "lineId='" + lineId + '\'' +
          ", nodeId='" + nodeId + '\'' +
          ", provide='" + provide + '\'' +
          ", pingResult=" + pingResult +
          ", type='" + type + '\'' +
          ", nodeName='" + nodeName + '\'' +
          ", nodeAlias='" + nodeAlias + '\'' +
          '}';
    }
}
