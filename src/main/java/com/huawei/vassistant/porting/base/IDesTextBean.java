/*
 * Carries one translated text, its source and target language codes and a per-item check code, as
 * a Parcelable that can be passed between processes. writeToParcel and the Parcel constructor must
 * keep the same field order: text, source language, target language, then error.
 * ITranslationResponse holds a list of these beans and parcels them through writeList and
 * readList.
 */
package com.huawei.vassistant.porting.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 返回请求目标文本
 *
 */
public class IDesTextBean implements Parcelable {
    private String mDesText;
    private String mOriLanguage;
    private String mDesLanguage;
    /**
     * Starts at 0, so a bean built with the no-argument constructor that never gets setError
     * reports 0, not ErrorCode.ERROR_OK.
     */
    private int mError = 0;

    public IDesTextBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * would put values into the wrong fields.
     */
    protected IDesTextBean(Parcel in) {
        mDesText = in.readString();
        mOriLanguage = in.readString();
        mDesLanguage = in.readString();
        mError = in.readInt();
    }

    /**
     * Parcel.readList and readParcelable find this CREATOR through the class loader and use it to
     * rebuild beans on the receiving side.
     */
    public static final Creator<IDesTextBean> CREATOR = new Creator<IDesTextBean>() {
        @Override
        public IDesTextBean createFromParcel(Parcel in) {
            return new IDesTextBean(in);
        }

        @Override
        public IDesTextBean[] newArray(int size) {
            return new IDesTextBean[size];
        }
    };

    public String getDesText() {
        return mDesText;
    }

    public void setDesText(String desText) {
        mDesText = desText;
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

    /**
     * 函数：getError
     * 云端返回参数取出译文check错误码
     *
     */
    public int getError() {
        return mError;
    }

    /**
     * 函数：setError
     * 云端返回参数设置译文check错误码
     *
     *
     * 参数 error: int error
     */
    public void setError(int error) {
        mError = error;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and an int, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDesText);
        dest.writeString(mOriLanguage);
        dest.writeString(mDesLanguage);
        dest.writeInt(mError);
    }
}
