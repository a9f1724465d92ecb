// Stand-in for the maker's HiAI TTS SDK base class of error code constants (the project's
// ErrorCodeConstants adds its codes).
package com.huawei.hiai.tts.constants;

public abstract class ErrorCode {
}
