// Stand-in for the maker's HiAI TTS SDK base class of constants (the project's Constants adds its own).
package com.huawei.hiai.tts.constants;

public abstract class BaseConstants {
}
