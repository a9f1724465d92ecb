/*
 * Carries the result of a translation request back to the caller: translated text beans, the
 * language pair, a type string, an error code, the originating request and audio timing values. A
 * response is created in one of two ways. The public constructor marks success by setting the code
 * to ERROR_OK. createError sets only the given code and leaves every other field at its default.
 * Its writer and Parcel constructor share one field order, nesting the request as a parcelable and
 * the text beans as a list.
 */
package com.huawei.vassistant.porting.base;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ITranslationResponse implements Parcelable {
    /**
     * 实时翻译类型
     */
    public static final String TYPE_PARTIAL = "partial";

    /**
     * 整句翻译类型
     */
    public static final String TYPE_FINAL = "final";

    /**
     * 是否为实时翻译
     */
    private boolean mIsHivoice;

    /**
     * bean List
     */
    private List<IDesTextBean> mDesTexts = new ArrayList<>();

    /**
     * 原语种
     */
    private String mOriLanguage;

    /**
     * 目标语种
     */
    private String mDesLanguage;

    /**
     * 翻译类型
     */
    private String mFinalType;
    /**
     * The request this response answers. It may be null, and writeParcelable and readParcelable
     * carry a null value through unchanged.
     */
    private ITranslationRequest mRequest;
    /**
     * Set only by a constructor, since no setter exists, so a response's code is fixed once it is
     * created.
     */
    private int mErrorCode;
    private long mDuration;
    private long mAudiotimesize;

    /**
     * Private, so callers choose between the success constructor and createError.
     */
    private ITranslationResponse(int errorCode) {
        mErrorCode = errorCode;
    }

    /**
     * Constructs a new ITranslationResponse with an error code.
     *
     * @param errorCode the error code
     * @return an ITranslationResponse
     */
    public static final ITranslationResponse createError(int errorCode) {
        // Only mErrorCode is set. The text list is empty and the other fields are null, false or
        // 0.
        return new ITranslationResponse(errorCode);
    }

    /**
     * Constructs a new ITranslationResponse with the default statue to success.
     *
     * 正常时errorCode就是接口返回Code
     */
    public ITranslationResponse() {
        // Delegates with 200, the code every response built this way starts with.
        this(ErrorCode.ERROR_OK);
    }

    public boolean getIsHivoice() {
        return mIsHivoice;
    }

    /**
     * 函数：setIsHivioce
     * 设置是否是实时交传
     */
    public void setIsHivioce(boolean isHivoice) {
        this.mIsHivoice = isHivoice;
    }

    /**
     * 函数：getRequest
     * 获取请求bean
     *
     */
    public ITranslationRequest getRequest() {
        return mRequest;
    }

    /**
     * 函数：setRequest
     * 设置请求bean
     *
     * 参数 request: ITranslationRequest 请求bean
     */
    public void setRequest(ITranslationRequest request) {
        mRequest = request;
    }

    /**
     * 函数：getDesTexts
     * 获取bean List
     *
     */
    public List<IDesTextBean> getDesTexts() {
        return mDesTexts;
    }

    /**
     * 函数：setDesTexts
     * 设置bean List
     *
     * 参数 desTexts: List<IDesTextBean>bean List
     */
    public void setDesTexts(List<IDesTextBean> desTexts) {
        // Replaces the list reference. A null argument makes getDesTexts return null, and
        // writeList then writes a null list.
        mDesTexts = desTexts;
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
     * 获取目标语种
     *
     */
    public String getDesLanguage() {
        return mDesLanguage;
    }

    /**
     * 函数：setDesLanguage
     * 设置目标语种
     *
     * 参数 desLanguage: String 目标语种
     */
    public void setDesLanguage(String desLanguage) {
        mDesLanguage = desLanguage;
    }

    /**
     * 函数：getFinalType
     * 获取翻译类型
     *
     */
    public String getFinalType() {
        return mFinalType;
    }

    /**
     * 函数：setFinalType
     * 设置翻译类型
     *
     * 参数 type: String 翻译类型
     */
    public void setFinalType(String type) {
        mFinalType = type;
    }

    /**
     * 函数：getErrorCode
     * 获取错误code码
     *
     */
    public int getErrorCode() {
        return mErrorCode;
    }

    /**
     * 函数：getDuration
     * 获取当前音频时长
     *
     */
    public long getDuration() {
        return mDuration;
    }

    /**
     * 函数：setDuration
     * 设置音频时长
     */
    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    /**
     * audiotimesize
     *
     */
    public long getAudiotimesize() {
        return mAudiotimesize;
    }

    /**
     * audiotimesize
     */
    public void setAudiotimesize(Long audiotimesize) {
        // The Long argument is unboxed on assignment, so passing null throws NullPointerException.
        this.mAudiotimesize = audiotimesize;
    }

    /**
     * Field order must mirror writeToParcel: request, text list, error code, source language,
     * target language, type, duration.
     */
    protected ITranslationResponse(Parcel in) {
        mRequest = in.readParcelable(ITranslationRequest.class.getClassLoader());
        // Appends into the list created by the field initializer. IDesTextBean's class loader lets
        // readList find that bean's CREATOR.
        in.readList(mDesTexts, IDesTextBean.class.getClassLoader());
        mErrorCode = in.readInt();
        mOriLanguage = in.readString();
        mDesLanguage = in.readString();
        mFinalType = in.readString();
        mDuration = in.readLong();
    }

    public static final Creator<ITranslationResponse> CREATOR = new Creator<ITranslationResponse>() {
        @Override
        public ITranslationResponse createFromParcel(Parcel in) {
            return new ITranslationResponse(in);
        }

        @Override
        public ITranslationResponse[] newArray(int size) {
            return new ITranslationResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is passed on so the nested request is written under the same parcelable-write
        // flags as this response.
        dest.writeParcelable(mRequest, flags);
        dest.writeList(mDesTexts);
        dest.writeInt(mErrorCode);
        dest.writeString(mOriLanguage);
        dest.writeString(mDesLanguage);
        dest.writeString(mFinalType);
        dest.writeLong(mDuration);
    }
}
