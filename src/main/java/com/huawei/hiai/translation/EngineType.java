/*
 * Integer engine kinds; the stub's cancel treats type 1, ENGINE_VOICE, as also stopping its queued
 * whole-clip voice run.
 */
package com.huawei.hiai.translation;

public class EngineType
{
  public static final int ENGINE_DETECT = 3;
  public static final int ENGINE_SPEECH = 4;
  public static final int ENGINE_TEXT = 0;
  public static final int ENGINE_TTS = 2;
  public static final int ENGINE_VOICE = 1;
}
