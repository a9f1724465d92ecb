package com.huawei.vassistant.callcontrol.recognizer;

/**
 * 语音错误错误码
 */
public class SpeechError {
}
