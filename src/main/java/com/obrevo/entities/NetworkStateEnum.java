/*
 * Grades network quality into four levels, each with a numeric value and a hint for the user.
 */
package com.obrevo.entities;

public enum NetworkStateEnum {
  CONGESTION(0, "网络拥堵了,建议降低清晰度。"),
  POOR(1, "网络状况不稳定，可能会影响游戏体验。"),
  FAIR(10,  "网络状况一般，建议选择更低清晰度。"),
  GOOD(20, "网络状况良好，可以流畅地玩各种云游戏。"),
  ;
  public final int value;
  public final String desc;

  NetworkStateEnum(int value, String desc) {
    this.value = value;
    this.desc = desc;
  }

  public int getValue() {
    return value;
  }

  public String getDesc() {
    return desc == null ? "" : desc;
  }

  /**
   * Example: 0.3 gives POOR, 0.5 gives FAIR and 0.71 gives GOOD. create never returns CONGESTION,
   * and NaN fails both tests and gives GOOD.
   */
  public static NetworkStateEnum create(final double state) {
    // state 越大网络越好
    if (state <= 0.3) {
      return POOR;
    } else if (state > 0.3 && state <= 0.7) {
      return FAIR;
    }
    return GOOD;
  }
}
