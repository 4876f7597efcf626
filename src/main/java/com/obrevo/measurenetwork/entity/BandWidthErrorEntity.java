/*
 * Records the raw timing and byte counts behind one bandwidth measurement: when the test began,
 * when data first and last arrived, a current time, the total bytes received, the time consumed
 * and the resulting speed. Nothing here computes or checks these values, so any relation between
 * them, such as start before end, must be kept by whoever fills them in.
 */
package com.obrevo.measurenetwork.entity;

public class BandWidthErrorEntity {

  public long startBWTime; //测速开始的时间
  public long startRecvTime; //第一次接收到数据的开始时间
  public long endRecvTime; //最后一次接收到数据的结束时间
  public long currentTime; //当前时间
  /**
   * Being an int, this byte count can hold at most 2147483647. A larger total would overflow into
   * a negative number.
   */
  public int totalRecvSize; //总共接收到的字节数
  public int consumeTime; //速度消耗的时间
  public double bandWidth; //最后计算得到的速度

  public double getBandWidth() {
    return bandWidth;
  }

  public int getConsumeTime() {
    return consumeTime;
  }

  public long getCurrentTime() {
    return currentTime;
  }

  public long getEndRecvTime() {
    return endRecvTime;
  }

  public long getStartBWTime() {
    return startBWTime;
  }

  public long getStartRecvTime() {
    return startRecvTime;
  }

  public int getTotalRecvSize() {
    return totalRecvSize;
  }

  public void setBandWidth(double bandWidth) {
    this.bandWidth = bandWidth;
  }

  public void setConsumeTime(int consumeTime) {
    this.consumeTime = consumeTime;
  }

  public void setCurrentTime(long currentTime) {
    this.currentTime = currentTime;
  }

  public void setEndRecvTime(long endRecvTime) {
    this.endRecvTime = endRecvTime;
  }

  public void setStartBWTime(long startBWTime) {
    this.startBWTime = startBWTime;
  }

  public void setStartRecvTime(long startRecvTime) {
    this.startRecvTime = startRecvTime;
  }

  public void setTotalRecvSize(int totalRecvSize) {
    this.totalRecvSize = totalRecvSize;
  }

  @Override
  public String toString() {
    // Prints all seven fields in the order they are declared.
    return "BandWidthErrorEntity{" +
      "startBWTime=" + startBWTime +
      ", startRecvTime=" + startRecvTime +
      ", endRecvTime=" + endRecvTime +
      ", currentTime=" + currentTime +
      ", totalRecvSize=" + totalRecvSize +
      ", consumeTime=" + consumeTime +
      ", bandWidth=" + bandWidth +
      '}';
  }
}
