/*
 * Holds three minimum version-code thresholds as long constants, rising from 1000000000 to
 * 2000000000.
 */
package com.huawei.hiai.translation;

public class Constants
{
  public static final long MIN_CHINA_PLUGIN_APK_VERSION_CODE = 1000000000L;
  public static final long MIN_OVERSEA_APK_VERSION_CODE = 1800000000L;
  public static final long MIN_OVERSEA_PLUGIN_APK_VERSION_CODE = 2000000000L;
}
