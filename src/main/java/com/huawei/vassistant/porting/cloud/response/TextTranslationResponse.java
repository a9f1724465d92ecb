/*
 * Holds a text translation reply as a list of events read from the JSON key "events", each
 * carrying its own payload of results.
 */
package com.huawei.vassistant.porting.cloud.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 文本翻译响应基类
 *
 */
public class TextTranslationResponse extends ResponseBase {
    /**
     * Stays null when the reply has no "events" key.
     */
    @SerializedName("events")
    public List<TextTranslationResponseEvent> mEvents;

    /**
     * 获取事件消息的数组
     *
     * @return 事件消息
     */
    public List<TextTranslationResponseEvent> getEvent() {
        return mEvents;
    }

    /**
     * 设置事件消息
     *
     * @param events 事件消息
     */
    public void setEvent(List<TextTranslationResponseEvent> events) {
        mEvents = events;
    }
}
