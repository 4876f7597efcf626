/*
 * Names a node list's source; its lower-case string goes into the CDN version report.
 */
package com.obrevo.measurenetwork.entity;

/** Where a node list came from: the old CDN, the new CDN, or the tenant's ping page. */
public enum CDNInfoType {
    OLD("old"),
    NEW("new"),
    PING("ping");

    private final String type;

    CDNInfoType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
