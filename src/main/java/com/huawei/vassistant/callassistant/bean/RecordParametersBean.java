/*
 * Carries the title, the recorded text and the recording source that are passed on together to
 * build a text summary.
 */
package com.huawei.vassistant.callassistant.bean;

import com.huawei.vassistant.callassistant.acquisition.RecordSource;

/**
 * 生成文本摘要所需要的参数集，包括标题和录音文本
 *
 */
public class RecordParametersBean {
    public String title;
    public String content;
    public RecordSource source;

    public RecordParametersBean(String title, String content, RecordSource source) {
        this.title = title;
        this.content = content;
        this.source = source;
    }

    /**
     * 获取录音的内容
     *
     * @return String
     */
    public String getContent() {
        return content;
    }

    /**
     * 获取当前录音的标题
     *
     * @return String
     */
    public String getTitle() {
        return title;
    }

    /**
     * 获取录音来源
     *
     * @return 录音来源
     */
    public RecordSource getSource() {
        // A null source falls back to VOICE_CALL, so getSource never returns null even though the
        // public field may be null.
        if (source == null) {
            return RecordSource.VOICE_CALL;
        }
        return source;
    }
}
