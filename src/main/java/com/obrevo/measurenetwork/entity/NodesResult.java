/*
 * Pairs a measured bandwidth with the list of per-node results, and is Serializable so the pair
 * can be passed as one object. The list is stored and returned by reference and may be null.
 */
package com.obrevo.measurenetwork.entity;

import java.io.Serializable;
import java.util.List;

public class NodesResult implements Serializable {
    //带宽结果
    public double bandwidth;
    //节点测速结果
    public List<ServerLineResult> nodeResult;

    public double getBandwidth() {
        return bandwidth;
    }

    public List<ServerLineResult> getNodeResult() {
        return nodeResult;
    }

    public void setBandwidth(double bandwidth) {
        this.bandwidth = bandwidth;
    }

    public void setNodeResult(List<ServerLineResult> nodeResult) {
        this.nodeResult = nodeResult;
    }

}
