/*
 * Holds one token of a poem as a text and pinyin pair. The getters turn null into an empty string,
 * so drawing code can pass the values straight to Canvas.drawText. isPunctuation classifies the
 * token from the raw fields.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.poem.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

/**
 * 诗人接口数据的contentList的bean
 *
 */
@Keep
public class PoemContent {
    private String pinyin;
    private String text;

    /**
     * getPinyin
     *
     * @return String
     */
    public String getPinyin() {
        return pinyin == null ? "" : pinyin;
    }

    /**
     * getText
     *
     * @return String
     */
    public String getText() {
        return text == null ? "" : text;
    }

    /**
     * isPunctuation
     *
     * @return boolean
     */
    public boolean isPunctuation() {
        // Reads the raw fields rather than the getters. A token with text "，" and null pinyin is
        // punctuation. A token with pinyin and text is not. A token with both empty is not.
        return TextUtils.isEmpty(this.pinyin) && !TextUtils.isEmpty(this.text);
    }

    /**
     * setPinyin
     *
     * @param pinyin pinyin
     */
    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    /**
     * setText
     *
     * @param text text
     */
    public void setText(String text) {
        this.text = text;
    }
}
