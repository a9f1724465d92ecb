/*
 * Carries one translation history record (row id, source language code and text, target language
 * code and text) and moves it across process boundaries as a Parcelable. The Parcel constructor
 * and writeToParcel read and write the five fields in one fixed order, and CREATOR routes
 * unparcelling through that constructor. TranslationHistoryManager fills these beans from database
 * rows and builds rows from them.
 */
package com.huawei.vassistant.common.history;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 语音翻译历史信息bean
 *
 */
public class TranslationHistoryBean implements Parcelable {
    /**
     * Row id from the ID column; stays 0 on a bean built with the default constructor until setId
     * is called.
     */
    private int mId;
    /**
     * Source language code; TranslationHistoryManager refuses to insert a bean whose source or
     * target code is -1.
     */
    private int mOriDex;
    private String mOriText;
    private int mDesDex;
    private String mDesText;

    /**
     * 序列化相关
     */
    public TranslationHistoryBean(Parcel in) {
        // Reads must follow the write order in writeToParcel exactly, because a Parcel carries no
        // field names; swapping two reads would shift every later value into the wrong field.
        mId = in.readInt();
        mOriDex = in.readInt();
        mOriText = in.readString();
        mDesDex = in.readInt();
        mDesText = in.readString();
    }

    /**
     * 默认构造函数
     */
    public TranslationHistoryBean() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so no content flags are reported.
        return 0;
    }

    /**
     * 获取翻译目的语言编码
     * @return int
     */
    public int getDesDex() {
        return mDesDex;
    }

    /**
     * 获取翻译目的语言文本内容
     * @return String
     */
    public String getDesText() {
        return mDesText;
    }

    /**
     * 获取历史记录id
     * @return int
     */
    public int getId() {
        return mId;
    }

    /**
     * 获取翻译源语言编码
     * @return int
     */
    public int getOriDex() {
        return mOriDex;
    }

    /**
     * 获取翻译源语言文本内容
     * @return String
     */
    public String getOriText() {
        return mOriText;
    }

    /**
     * 设置翻译目的语言设置
     * @param int desDex
     */
    public void setDesDex(int desDex) {
        mDesDex = desDex;
    }

    /**
     * 设置翻译目的语言文本内容
     * @param: String desText
     */
    public void setDesText(String desText) {
        mDesText = desText;
    }

    /**
     * 设置历史记录id
     * @param int id
     */
    public void setId(int id) {
        mId = id;
    }

    /**
     * 设置翻译源语言编码
     * @param int oriDex
     */
    public void setOriDex(int oriDex) {
        mOriDex = oriDex;
    }

    /**
     * 设置翻译源语言文本内容
     * @param: String oriText
     */
    public void setOriText(String oriText) {
        mOriText = oriText;
    }

    /**
     * 写入Parcel，序列化
     * @param dest, flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeInt(mOriDex);
        dest.writeString(mOriText);
        dest.writeInt(mDesDex);
        dest.writeString(mDesText);
    }

    public static final Creator<TranslationHistoryBean> CREATOR = new Creator<TranslationHistoryBean>() {
        @Override
        public TranslationHistoryBean createFromParcel(Parcel in) {
            return new TranslationHistoryBean(in);
        }

        @Override
        public TranslationHistoryBean[] newArray(int size) {
            // Array elements start as null; Parcel uses this when unparcelling typed arrays of
            // beans.
            return new TranslationHistoryBean[size];
        }
    };
}
