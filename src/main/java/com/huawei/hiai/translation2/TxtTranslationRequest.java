/*
 * Collects the source texts for a text translation request and names its fields for Gson
 * serialization. The constructors reject null languages. addOriTexts uses checkOriTexts to enforce
 * at most 100 texts and 5000 characters in total, and keeps a running character count in
 * mTotalLenght. The remaining members are plain getters and setters.
 */
package com.huawei.hiai.translation2;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TxtTranslationRequest {
    /**
     * checkOriTexts compares against the literals 100 and 5000, which equal these constants.
     * Changing a constant alone does not change the limit.
     */
    public static final int MAX_LIST_SIZE = 100;
    public static final int MAX_TOTAL_CONTENT_LENGTH = 5000;
    @SerializedName("desLanguage")
    public String mDesLanguage;
    @SerializedName("id")
    public int mId = 0;
    @SerializedName("isAllowSave")
    public boolean mIsAllowSave = false;
    @SerializedName("oriLanguage")
    public String mOriLanguage;
    @SerializedName("oriTexts")
    public List<String> mOriTexts = new ArrayList();
    /**
     * This is the sum of the String.length values of the texts accepted by addOriTexts. Texts
     * placed in the list by other means are not counted.
     */
    public int mTotalLenght = 0;
    @SerializedName("uuid")
    public String mUUID = null;

    /**
     * The source language is set to an empty string, so only the target language is checked for
     * null.
     */
    public TxtTranslationRequest(String desLanguage) {
        this.mOriLanguage = "";
        this.mDesLanguage = desLanguage;
        if (this.mDesLanguage == null) {
            throw new IllegalArgumentException("language can't be null");
        }
    }

    public TxtTranslationRequest(String oriLanguage, String desLanguage) {
        this.mOriLanguage = oriLanguage;
        this.mDesLanguage = desLanguage;
        if (this.mOriLanguage == null || this.mDesLanguage == null) {
            throw new IllegalArgumentException("languages can't be null");
        }
    }

    private boolean checkOriTexts(String oriText) {
        // A list already at 100 entries rejects any further text, even an empty string.
        if (this.mOriTexts.size() >= 100) {
            return false;
        }
        // The check allows a total of exactly 5000. With 4990 characters stored, a 10-character
        // text passes and an 11-character text fails.
        if (this.mTotalLenght + oriText.length() > 5000) {
            return false;
        }
        return true;
    }

    /**
     * Null text throws an exception, but text over either limit returns false and leaves the
     * request unchanged. Only accepted texts are appended and counted.
     */
    public boolean addOriTexts(String oriText) {
        if (oriText == null) {
            throw new IllegalArgumentException("oriText can't be null");
        } else if (!checkOriTexts(oriText)) {
            return false;
        } else {
            this.mOriTexts.add(oriText);
            this.mTotalLenght += oriText.length();
            return true;
        }
    }

    public String getDesLanguage() {
        return this.mDesLanguage;
    }

    public int getId() {
        return this.mId;
    }

    public String getOriLanguage() {
        return this.mOriLanguage;
    }

    /**
     * The backing list itself is returned, not a copy.
     */
    public List<String> getOriTexts() {
        return this.mOriTexts;
    }

    public int getOriTextsLength() {
        return this.mTotalLenght;
    }

    public String getUUID() {
        return this.mUUID;
    }

    public boolean isAllowSave() {
        return this.mIsAllowSave;
    }

    public void setDesLanguage(String desLanguage) {
        this.mDesLanguage = desLanguage;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public void setIsAllowSave(boolean isAllowSave) {
        this.mIsAllowSave = isAllowSave;
    }

    public void setOriLanguage(String oriLanguage) {
        this.mOriLanguage = oriLanguage;
    }

    public void setUUID(String uUID) {
        this.mUUID = uUID;
    }
}
