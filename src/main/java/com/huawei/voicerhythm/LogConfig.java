/*
 * Compile-time switches for debug logging and performance logging across the package.
 */
package com.huawei.voicerhythm;

public class LogConfig {

  public final static boolean DEBUG = true;
  public final static boolean DEBUG_PER = false;

}
