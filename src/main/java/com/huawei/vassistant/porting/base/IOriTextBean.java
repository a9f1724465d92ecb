/*
 * Holds one source text to translate, plus optional source and target language codes, and parcels
 * them for transfer between processes. The text is fixed at construction and has no setter. Both
 * languages stay null until they are set. ITranslationRequest sums the lengths of these texts to
 * enforce its size limit.
 */
package com.huawei.vassistant.porting.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 数据bean,用于发送给应用平台的UI原始文本bean
 *
 */
public class IOriTextBean implements Parcelable {
    private String mOriText;
    private String mOriLanguage;
    private String mDesLanguage;

    /**
     * A null text is rejected because ITranslationRequest.canAdd calls length() on it. An empty
     * string is accepted and counts as 0 characters.
     */
    public IOriTextBean(String oriText) {
        mOriText = oriText;
        if (mOriText == null) {
            throw new IllegalArgumentException("oriText can't be null");
        }
    }

    /**
     * Reads in the same order writeToParcel writes: text, source language, target language.
     */
    protected IOriTextBean(Parcel in) {
        mOriText = in.readString();
        mOriLanguage = in.readString();
        mDesLanguage = in.readString();
    }

    public static final Creator<IOriTextBean> CREATOR = new Creator<IOriTextBean>() {
        @Override
        public IOriTextBean createFromParcel(Parcel in) {
            return new IOriTextBean(in);
        }

        @Override
        public IOriTextBean[] newArray(int size) {
            return new IOriTextBean[size];
        }
    };

    /**
     * 函数：getOriText
     * 获取原文本
     *
     */
    public String getOriText() {
        return mOriText;
    }

    /**
     * 函数：getOriLanguage
     * 获取原语种
     *
     */
    public String getOriLanguage() {
        return mOriLanguage;
    }

    /**
     * 函数：setOriLanguage
     * 设置原语种
     *
     * 参数 oriLanguage: String 原语种
     */
    public void setOriLanguage(String oriLanguage) {
        mOriLanguage = oriLanguage;
    }

    /**
     * 函数：getDesLanguage
     * 获取目标语言
     *
     */
    public String getDesLanguage() {
        return mDesLanguage;
    }

    /**
     * 函数：setDesLanguage
     * 设置目标语言
     *
     * 参数 desLanguage: String 目标语言
     */
    public void setDesLanguage(String desLanguage) {
        mDesLanguage = desLanguage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mOriText);
        dest.writeString(mOriLanguage);
        dest.writeString(mDesLanguage);
    }
}
