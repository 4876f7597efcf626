/*
 * Result record for a transferred file: an error code and message, plus the cached file's path,
 * name, size, and creation and modification times. Fields start at 0 or null because the
 * constructor sets nothing.
 */
package com.obrevo.entities;

public class TransDataEntity {
  public int errorCode;
  public String errorMsg;
  public String cachePath;
  public String fileName;
  public long fileSize;
  public long fileCTime;
  public long fileMTime;

  public TransDataEntity() {
  }

  public int getErrorCode() {
    return errorCode;
  }

  public void setErrorCode(int errorCode) {
    this.errorCode = errorCode;
  }

  /**
   * The string getters replace null with an empty string, but toString reads the fields directly
   * and prints a null as "null".
   */
  public String getErrorMsg() {
    return errorMsg == null ? "" : errorMsg;
  }

  public void setErrorMsg(String errorMsg) {
    this.errorMsg = errorMsg;
  }

  public String getCachePath() {
    return cachePath == null ? "" : cachePath;
  }

  public void setCachePath(String cachePath) {
    this.cachePath = cachePath;
  }

  public String getFileName() {
    return fileName == null ? "" : fileName;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public long getFileSize() {
    return fileSize;
  }

  public void setFileSize(long fileSize) {
    this.fileSize = fileSize;
  }

  public long getFileCTime() {
    return fileCTime;
  }

  public void setFileCTime(long fileCTime) {
    this.fileCTime = fileCTime;
  }

  public long getFileMTime() {
    return fileMTime;
  }

  public void setFileMTime(long fileMTime) {
    this.fileMTime = fileMTime;
  }

  @Override
  public String toString() {
    // The numeric size and time fields are wrapped in single quotes too, for example
    // fileSize='1024'.
    return "TransDataEntity{" + "errorCode=" + errorCode + ", errorMsg='" + errorMsg + '\''
      + ", cachePath='" + cachePath + '\'' + ", fileName='" + fileName + '\'' + ", fileSize='"
      + fileSize + '\'' + ", fileCTime='" + fileCTime + '\'' + ", fileMTime='" + fileMTime + '\''
      + '}';
  }
}
