/*
 * Carries one source text segment with the inherited language fields, and rejects null text.
 */
package com.huawei.sdkhiai.translate.bean;

/**
 * 输入对象.
 */
public class OriTextBean extends TextBeanBase {
    /**
     * 句段的原始文本.
     */
    private String mOriText;

    /**
     * 构造函数.
     *
     * @param oriText 句段的原始文本
     */
    public OriTextBean(String oriText) {
        mOriText = oriText;
        // Because of the throw, no instance with null text is ever returned; an empty string is
        // still accepted.
        if (mOriText == null) {
            throw new IllegalArgumentException("oriText can't be null");
        }
    }

    /**
     * 获取句段的原始文本.
     *
     * @return 原始文本内容
     */
    public String getOriText() {
        return mOriText;
    }
}
