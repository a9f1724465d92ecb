// Stand-in for the maker's TTS kit class com.huawei.kit.tts.bean.AsInitParams:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.kit.tts.bean;

public class AsInitParams {
}
