/*
 * Integer command codes for debugging, ranging from 8000 to 8012. As interface fields they are
 * implicitly public static final.
 */
package com.obrevo.entities;

public interface TestStartGameInfoCode {
  /**
   * 调试用命令
   */
  int SEND_DATA_TO_GAME_CUSTOM = 8000;
  int SEND_DATA_TO_GAME_WITH_KEY_CUSTOM = 8001;
  int SET_BITRATE_GEAR = 8002;
  int SET_BITRATE_AUTO_BITRATE_ADJUST = 8003;
  int SEND_DPI = 8004;
  int SEND_GPS = 8005;
  int SET_CLOUD_IME_HEIGHT = 8006;
  int SET_FPS = 8007;
  /**
   * Declared out of numeric order; 8012 is the highest code.
   */
  int CHANGE_RESOLUTION_PHONE_FOLD = 8012;
  int SET_BITRATE_RANGE = 8008;
  int SET_VIDEO_AREA = 8009;
  int SET_GAME_STATICS_DATA_VISIBLE = 8010;
  int sendCustomStrToClipboard = 8011;
}
