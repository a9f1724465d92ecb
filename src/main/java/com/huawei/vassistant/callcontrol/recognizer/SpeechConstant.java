package com.huawei.vassistant.callcontrol.recognizer;

/**
 * 语音常量定义
 *
 */
public class SpeechConstant {
}
