/*
 * Groups source-text beans into one translation request that has a source language, a target
 * language and a numeric id, and parcels it for another process. add accepts a bean only while the
 * list holds fewer than 100 items and the summed text length stays at or below 5000 characters.
 * When a limit is hit it returns false instead of throwing. The list starts empty and the id is 0
 * until setId is called.
 */
package com.huawei.vassistant.porting.base;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用平台的数据访问对象，用于发送给应用平台的请求bean
 *
 */
public class ITranslationRequest implements Parcelable {

    /**
     * 一次请求中，所有内容长度的最大值
     */
    public static final int MAX_TOTAL_CONTENT_LENGTH = 5000;

    /**
     * 一次请求中，最大翻译文本数bean的数量
     */
    public static final int MAX_LIST_SIZE = 100;

    /**
     * bean List
     */
    private List<IOriTextBean> mOriTexts = new ArrayList<>();

    /**
     * 原语种
     */
    private String mOriLanguage;

    /**
     * 目标语种
     */
    private String mDesLanguage;

    /**
     * 请求ID
     */
    private int mId;

    /**
     * Fills the mOriTexts list already created by the field initializer, using IOriTextBean's
     * class loader so readList can find its CREATOR. The read order mirrors writeToParcel.
     */
    protected ITranslationRequest(Parcel in) {
        in.readList(mOriTexts, IOriTextBean.class.getClassLoader());
        mOriLanguage = in.readString();
        mDesLanguage = in.readString();
        mId = in.readInt();
    }

    public static final Creator<ITranslationRequest> CREATOR = new Creator<ITranslationRequest>() {
        @Override
        public ITranslationRequest createFromParcel(Parcel in) {
            return new ITranslationRequest(in);
        }

        @Override
        public ITranslationRequest[] newArray(int size) {
            return new ITranslationRequest[size];
        }
    };

    /**
     * 函数：构告函数，ITranslationRequest
     * 原语种设置为空
     *
     * 参数 desLanguage: String 目标语种
     */
    public ITranslationRequest(String desLanguage) {
        // Passes an empty string rather than null as the source language, so the null check in the
        // two-argument constructor passes.
        this("", desLanguage);
    }

    /**
     * 函数：构造函数，ITranslationRequest
     *
     * 参数 oriLanguage: String 原语种
     * 参数 desLanguage: String 目标语种
     */
    public ITranslationRequest(String oriLanguage, String desLanguage) {
        mOriLanguage = oriLanguage;
        mDesLanguage = desLanguage;
        mId = 0;
        // A null language on either side throws. Empty strings are allowed.
        if (mOriLanguage == null || mDesLanguage == null) {
            throw new IllegalArgumentException("languages can't be null");
        }
    }

    /**
     * 函数：add
     * 添加原文本bean
     *
     * 参数 oriTextBean: IOriTextBean 原文本bean
     */
    public boolean add(IOriTextBean oriTextBean) {
        // A null bean throws, while a bean that would break the count or length limit is refused
        // with false.
        if (oriTextBean == null) {
            throw new IllegalArgumentException("item can't be null");
        }

        boolean result = false;
        if (canAdd(oriTextBean)) {
            mOriTexts.add(oriTextBean);
            result = true;
        }

        return result;
    }

    /**
     * Checks the item count first, then recomputes the total on every call by summing all current
     * texts. Example: texts of 2000, 2500 and 400 characters total 4900, so a 100-character bean
     * fits at exactly 5000 but a 101-character one is refused. With 100 beans already present
     * nothing is accepted, not even an empty text.
     */
    private boolean canAdd(IOriTextBean oriTextBean) {
        boolean result = false;
        if (mOriTexts.size() < MAX_LIST_SIZE) {
            int totalLength = 0;
            for (IOriTextBean oriTextItem : mOriTexts) {
                totalLength += oriTextItem.getOriText().length();
            }
            if (totalLength + oriTextBean.getOriText().length() <= MAX_TOTAL_CONTENT_LENGTH) {
                result = true;
            }
        }

        return result;
    }

    /**
     * 函数：getOriTexts
     * 获取原文本bean List
     *
     */
    public List<IOriTextBean> getOriTexts() {
        // Returns the internal list itself, not a copy. Beans added directly through it skip the
        // checks in add.
        return mOriTexts;
    }

    /**
     * 函数：getOriLanguage
     * 获取原语言
     *
     */
    public String getOriLanguage() {
        return mOriLanguage;
    }

    /**
     * 函数：setOriLanguage
     * 设置原语言
     *
     * 参数 oriLanguage: String 原语言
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
     * 函数：getId
     * 获取请求ID
     *
     */
    public int getId() {
        return mId;
    }

    /**
     * 函数：setId
     * 设置请求ID
     *
     * 参数 id: int id
     */
    public void setId(int id) {
        mId = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList writes each bean through its own writeToParcel. The field order here must
        // match the Parcel constructor.
        dest.writeList(mOriTexts);
        dest.writeString(mOriLanguage);
        dest.writeString(mDesLanguage);
        dest.writeInt(mId);
    }
}
