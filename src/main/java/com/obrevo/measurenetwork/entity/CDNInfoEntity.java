/*
 * Carries a version, timestamp, host URL and type, all as strings. They can be filled all at once
 * by the four-argument constructor, or field by field after the no-argument constructor. The
 * getters return stored nulls unchanged rather than "".
 */
package com.obrevo.measurenetwork.entity;

public class CDNInfoEntity {
 public String version;
 public String timestamp;
 public String hostUrl;
 public String type;

  /**
   * Leaves every field null until the setters or direct field writes assign them.
   */
  public CDNInfoEntity() {
  }

  /**
   * Stores each argument as given, with no null or empty check.
   */
  public CDNInfoEntity(String version, String timestamp, String hostUrl, String type) {
        this.version = version;
        this.timestamp = timestamp;
        this.hostUrl = hostUrl;
        this.type = type;
    }

    public String getHostUrl() {
        return hostUrl;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public void setHostUrl(String hostUrl) {
        this.hostUrl = hostUrl;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
