package com.huawei.sdkhiai.translate.bean;

/**
 * 翻译结果对象.
 */
public class IDesTextBean extends TextBeanBase {
    /**
     * 句段的翻译文本.
     */
    private String mDesText;

    /**
     * 错误码,0表示没有错误.
     */
    private int mError = 0;

    /**
     * 获取句段的翻译文本.
     *
     * @return 句段的翻译文本
     */
    public String getDesText() {
        // Null until setDesText is called; the languages come from TextBeanBase.
        return mDesText;
    }

    /**
     * 获取错误码.
     *
     * @return 错误码
     */
    public int getError() {
        // Stays 0, meaning no error, unless setError is called.
        return mError;
    }

    /**
     * 设置句段的翻译文本.
     *
     * @param desText 句段的翻译文本
     */
    public void setDesText(String desText) {
        mDesText = desText;
    }

    /**
     * 设置错误码.
     *
     * @param error 错误码
     */
    public void setError(int error) {
        mError = error;
    }
}
