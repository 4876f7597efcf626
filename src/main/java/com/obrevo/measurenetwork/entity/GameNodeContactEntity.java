/*
 * Holds a version, a timestamp and a list of node strings. The version and timestamp getters turn
 * null into "", but getNodeList returns the stored list itself, which may be null.
 */
package com.obrevo.measurenetwork.entity;

import java.util.List;

public class GameNodeContactEntity {

    public String version;
    public String timestamp;
    public List<String> nodeList;

    public List<String> getNodeList() {
        return nodeList;
    }

    public String getTimestamp() {
        return timestamp == null ? "" : timestamp;
    }

    public String getVersion() {
        return version == null ? "" : version;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show
     * through getNodeList.
     */
    public void setNodeList(List<String> nodeList) {
        this.nodeList = nodeList;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
