/*
 * Pairs each named collection-service environment with its base URL; NULL has an empty URL.
 */
package com.obrevo.entities;

public enum PassUrlEnum {
  NULL("null", ""),
  DEV("dev测试环境", "http://jpaas.vendor-cloud.example"),
  OBREVO_DEV("厂商测试环境", "https://jpaas.vendor-cloud.example"),
  MIHOYO_ONLINE("合作方生产","https://paas-collect-partner.vendor-service.example"),
  JIN_SHAN_ONLINE("厂商金山生产", "https://paas-collect.vendor-service.example")
  ;
  /**
   * This field differs from name(): DEV.name holds the descriptive label, while DEV.name() returns
   * "DEV".
   */
  public final String name;
  public final String url;

  PassUrlEnum(String name, String url) {
    this.name = name;
    this.url = url;
  }
}
