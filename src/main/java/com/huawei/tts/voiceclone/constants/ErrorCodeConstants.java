package com.huawei.tts.voiceclone.constants;

import com.huawei.hiai.tts.constants.ErrorCode;

/**
 * 错误码+片段含义
 */
public class ErrorCodeConstants extends ErrorCode {
}
