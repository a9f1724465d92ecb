/*
 * Maps device category codes to device kinds, each of which carries a type name and an integer
 * device type. valueOfTypeCode resolves a code string to a kind and returns UNKNOWN for empty
 * input or when nothing matches.
 */
package com.huawei.wakeup.coordination.nearby;

import android.text.TextUtils;

public enum HwDeviceType {
  HW_TV("tv", "09C;0A8", 150),
  HW_MTV("mtv", "A01", 230),
  HW_HOME_PANEL("home_panel", "A10", 220),
  HW_SMART_SPEAKER("huaweispeaker", "00A;0AE;0A7", 210),
  HW_PHONE("phone", "00E;09D", 50),
  HW_PAD("pad", "011;09E", 40),
  HW_CAR("car", "083", 240),
  HW_WATCH("watch", "06D;085", 110),
  UNKNOWN("unknown", "unknown", -1),
  ;

  private String typeName;
  private String deviceCategory;
  private int deviceType;

  HwDeviceType(String typeName, String deviceCategory, int deviceType) {
    this.typeName = typeName;
    this.deviceCategory = deviceCategory;
    this.deviceType = deviceType;
  }

  public static HwDeviceType valueOfTypeCode(String hwDeviceTypeStr) {
    if (TextUtils.isEmpty(hwDeviceTypeStr)) {
      return UNKNOWN;
    }
    for (HwDeviceType hwDeviceType : values()) {
      // The test is a substring check against the semicolon-separated category list, run in
      // declaration order, so the first containing constant wins. For example, "0A8" returns
      // HW_TV, and "0A7" passes the TV, MTV and home-panel entries and returns HW_SMART_SPEAKER.
      if (hwDeviceType.deviceCategory.contains(hwDeviceTypeStr)) {
        return hwDeviceType;
      }
    }
    return UNKNOWN;
  }

  public String getDeviceCategory() {
    return deviceCategory;
  }

  public int getDeviceType() {
    return deviceType;
  }

  public String getTypeName() {
    return typeName;
  }
}
