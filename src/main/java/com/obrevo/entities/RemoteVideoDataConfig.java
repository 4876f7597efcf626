/*
 * Mutable settings for a remote video stream: NAL type, frame width and height, rotation angle,
 * camera id and whether system audio is used. There is no constructor, so unset ints stay 0 and
 * unset objects stay null.
 */
package com.obrevo.entities;

public class RemoteVideoDataConfig {
  public String nalType;
  public int width;
  public int height;
  public int angle;
  public int cameraId;
  /**
   * This is a boxed Boolean, so it can be null. isUseSystemAudio passes that null through, and
   * unboxing it in a condition throws NullPointerException.
   */
  public Boolean useSystemAudio;

  public String getNalType() {
    return nalType;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public int getAngle() {
    return angle;
  }

  public int getCameraId() {
    return cameraId;
  }

  public Boolean isUseSystemAudio() {
    return useSystemAudio;
  }

  public void setNalType(String nalType) {
    this.nalType = nalType;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public void setAngle(int angle) {
    this.angle = angle;
  }

  public void setCameraId(int cameraId) {
    this.cameraId = cameraId;
  }

  public void setUseSystemAudio(Boolean useSystemAudio) {
    this.useSystemAudio = useSystemAudio;
  }

  @Override
  public String toString() {
    return "RemoteVideoDataConfig{" + "nalType='" + nalType + '\'' + ", width=" + width
      + ", height=" + height + ", angle=" + angle + ", cameraId=" + cameraId + ", useSystemAudio="
      + useSystemAudio + '}';
  }
}
