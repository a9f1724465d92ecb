package com.huawei.sdkhiai.translate.bean;

/**
 * 输入对象的基类.
 */
public class TextBeanBase {
    private String mDesLanguage;

    private String mOriLanguage;

    /**
     * 获取目标文本的语言.
     *
     * @return 目标文本的语言
     */
    public String getDesLanguage() {
        return mDesLanguage;
    }

    /**
     * 获取原始文本的语言.
     *
     * @return 原始文本的语言
     */
    public String getOriLanguage() {
        return mOriLanguage;
    }

    /**
     * 设置目标文本的语言.
     *
     * @param desLanguage 目标文本的语言
     */
    public void setDesLanguage(String desLanguage) {
        mDesLanguage = desLanguage;
    }

    /**
     * 设置原始文本的语言.
     *
     * @param oriLanguage 原始文本的语言
     */
    public void setOriLanguage(String oriLanguage) {
        mOriLanguage = oriLanguage;
    }

    /**
     * 构造函数.
     *
     * @param oriLanguage 原始文本的语言
     * @param desLanguage 目标文本的语言
     */
    public TextBeanBase(String oriLanguage, String desLanguage) {
        // Stores both languages as given. No null or language-code check is done here.
        mOriLanguage = oriLanguage;
        mDesLanguage = desLanguage;
    }

    /**
     * Leaves both languages null. OriTextBean and IDesTextBean call it implicitly, so their
     * languages stay null until the setters run.
     */
    public TextBeanBase() {
    }
}
