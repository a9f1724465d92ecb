/*
 * Holds a simultaneous voice translation reply as a list of directives under the JSON key
 * "directives", each wrapping one result.
 */
package com.huawei.vassistant.porting.cloud.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 语音同声翻译响应基类
 *
 */
public class VoiceTranslationGetResponse extends ResponseBase {
    /**
     * Stays null when the reply has no "directives" key.
     */
    @SerializedName("directives")
    public List<VoiceTranslationGetResponseDirective> mDirectives;

    /**
     * 获取语音翻译指令
     *
     * @return 语音翻译指令
     */
    public List<VoiceTranslationGetResponseDirective> getDirective() {
        return mDirectives;
    }

    /**
     * 设置语音翻译指令
     *
     * @param directives 语音同传翻译指令
     */
    public void setDirectives(List<VoiceTranslationGetResponseDirective> directives) {
        mDirectives = directives;
    }
}
