/*
 * Classifies a vibration message by its leading keyword into one of three vibration kinds, or NULL
 * when none fits.
 */
package com.obrevo.entities;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public enum OpenVibrateEnum {
  NULL("null", "解析震动类型失败"),
  WAVE("Waveform", "波形震动"),
  ONE_SHOT("OneShot", "Oneshot震动"),
  PRE_BAKED("Prebaked", "Prebaked震动"),
  ;
  public final String key;
  public final String explain;

  OpenVibrateEnum(String key, String explain) {
    this.key = key;
    this.explain = explain;
  }

  /**
   * Tests prefixes in declaration order, so "OneShot,200" gives ONE_SHOT, while null, empty or
   * unmatched text gives NULL.
   */
  public static OpenVibrateEnum create(final String vibrateMsg) {
    if (!TextUtils.isEmpty(vibrateMsg)) {
      OpenVibrateEnum[] enums = OpenVibrateEnum.values();
      for (OpenVibrateEnum loopValue : enums) {
        if (vibrateMsg.startsWith(loopValue.key)) {
          return  loopValue;
        }
      }
    }
    return OpenVibrateEnum.NULL;
  }

  @Override
  @NonNull
  public String toString() {
    // The label reads VibrateEnum rather than the enum's own name.
    return "VibrateEnum{" +
      "key='" + key + '\'' +
      ", explain='" + explain + '\'' +
      '}';
  }
}
