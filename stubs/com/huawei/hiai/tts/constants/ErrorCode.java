// Stand-in for the maker's HiAI engine/plugin SDK class com.huawei.hiai.tts.constants.ErrorCode:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiai.tts.constants;

public abstract class ErrorCode {
}
