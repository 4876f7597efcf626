/*
 * Carries a camera id and whether that camera is open, as a mutable message object.
 */
package com.obrevo.entities;

public class RemoteCameraMsg {
  public int cameraId;
  public boolean status;

  public RemoteCameraMsg(int cameraId, boolean status) {
    this.cameraId = cameraId;
    this.status = status;
  }

  public int getCameraId() {
    return cameraId;
  }

  public void setCameraId(int cameraId) {
    this.cameraId = cameraId;
  }

  /**
   * Reads status, where true means open, matching what setOpen writes.
   */
  public boolean isOpen() {
    return status;
  }

  public void setOpen(boolean status) {
    this.status = status;
  }

  @Override
  public String toString() {
    return "RemoteCameraMsg{" + "cameraId=" + cameraId + ", status=" + status + '}';
  }
}
