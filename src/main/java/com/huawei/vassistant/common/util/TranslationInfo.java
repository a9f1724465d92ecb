package com.huawei.vassistant.common.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * TranslationInfo
 *
 */
public class TranslationInfo implements Parcelable {
    /**
     * voice translation.
     */
    public static final int VOICE_TRANSLATION = 0;

    /**
     * text translation.
     */
    public static final int TEXT_TRANSLATION = 1;

    /**
     * Parcelable requires a static CREATOR to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<TranslationInfo> CREATOR =
        new Parcelable.Creator<TranslationInfo>() {
            @Override
            public TranslationInfo createFromParcel(Parcel source) {
                return new TranslationInfo(source);
            }

            @Override
            public TranslationInfo[] newArray(int size) {
                return new TranslationInfo[size];
            }
        };
    private String mOriTxt;
    private String mDesTxt;
    private int mOriLanguage;
    private int mDesLanguage;
    private int mErrorCode;
    /**
     * Defaults to empty, but after unparcelling it is null if null was written.
     */
    private String mTtsRole = "";

    /**
     * Identifies a voice or text translation result.
     */
    private int mTranslationStyle = VOICE_TRANSLATION;

    /**
     * Texts start null, and languages and error code start at 0.
     */
    public TranslationInfo() {

    }

    /**
     * Reads must follow writeToParcel's exact order. A new field has to be added at the same
     * position in both.
     */
    private TranslationInfo(Parcel in) {
        mOriTxt = in.readString();
        mDesTxt = in.readString();
        mOriLanguage = in.readInt();
        mDesLanguage = in.readInt();
        mErrorCode = in.readInt();
        mTtsRole = in.readString();
        mTranslationStyle = in.readInt();
    }

    /**
     * Gets des language.
     *
     * @return the des language
     */
    public int getDesLanguage() {
        return mDesLanguage;
    }

    /**
     * Gets des txt.
     *
     * @return the des txt
     */
    public String getDesTxt() {
        return mDesTxt;
    }

    /**
     * Gets error code.
     *
     * @return the error code
     */
    public int getErrorCode() {
        return mErrorCode;
    }

    /**
     * Gets ori language.
     *
     * @return the ori language
     */
    public int getOriLanguage() {
        return mOriLanguage;
    }

    /**
     * Gets ori txt.
     *
     * @return the ori txt
     */
    public String getOriTxt() {
        return mOriTxt;
    }

    public int getTranslationStyle() {
        return mTranslationStyle;
    }

    public String getTtsRole() {
        return mTtsRole;
    }

    /**
     * Sets des language.
     *
     * @param desLanguage the des language
     */
    public void setDesLanguage(int desLanguage) {
        this.mDesLanguage = desLanguage;
    }

    /**
     * Sets des txt.
     *
     * @param desTxt the des txt
     */
    public void setDesTxt(String desTxt) {
        this.mDesTxt = desTxt;
    }

    /**
     * Sets error code.
     *
     * @param errorCode the error code
     */
    public void setErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
    }

    /**
     * Sets ori language.
     *
     * @param oriLanguage the ori language
     */
    public void setOriLanguage(int oriLanguage) {
        this.mOriLanguage = oriLanguage;
    }

    /**
     * Sets ori txt.
     *
     * @param oriTxt the ori txt
     */
    public void setOriTxt(String oriTxt) {
        this.mOriTxt = oriTxt;
    }

    /**
     * Expected to be VOICE_TRANSLATION or TEXT_TRANSLATION. No other value is rejected.
     */
    public void setTranslationStyle(int translationStyle) {
        this.mTranslationStyle = translationStyle;
    }

    public void setTtsRole(String role) {
        this.mTtsRole = role;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents.
        return 0;
    }

    @Override
    public String toString() {
        // Includes both texts. The error code, role and style are left out.
        return "oriLanguage = " + mOriLanguage + " mOriTxt = " + mOriTxt + " desLanguage = " + mDesLanguage +
            " mDesTxt = " + mDesTxt;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(mOriTxt);
        parcel.writeString(mDesTxt);
        parcel.writeInt(mOriLanguage);
        parcel.writeInt(mDesLanguage);
        parcel.writeInt(mErrorCode);
        parcel.writeString(mTtsRole);
        parcel.writeInt(mTranslationStyle);
    }
}
