/*
 * Holds the user profile returned for a login, as one public field per property plus a getter and
 * setter pair for each. Each annotated field and both of its accessors carry the same JSONField
 * key, and the annotation is kept at run time, so reflection over either the fields or the
 * accessors finds one key per property. mUnionId and its accessors carry no key at all.
 * LoginInfoEntity keeps an instance as its user info, and IAuthHuaweiId reads the user id, service
 * national code, head picture URL and nick name from it.
 */
package com.huawei.hiscenario.smarthome;

import androidx.annotation.Keep;

@Keep
public class GetUserInfoResponseEntity {
    /**
     * JSONField here is the annotation declared in this package. Int properties stay 0 until set.
     */
    @JSONField(name = "userState")
    public int mUserState;

    @JSONField(name = "siteId")
    public int mSiteId;

    @JSONField(name = "openId")
    public String mOpenId;

    @JSONField(name = "headPictureURL")
    public String mHeadPictureUrl;

    @JSONField(name = "nickName")
    public String mNickName;

    @JSONField(name = "userId")
    public String mUserId;

    /**
     * Key and field name differ: srvNationalCode maps to mServiceNationalCode, which IAuthHuaweiId
     * returns as the service country code. It is kept apart from nationalCode below.
     */
    @JSONField(name = "srvNationalCode")
    public String mServiceNationalCode;

    @JSONField(name = "loginUserName")
    public String mLoginUserName;

    /**
     * Key and field name differ here too: ageGroupFlag maps to mAgeRange. Renaming the field
     * leaves the key unchanged.
     */
    @JSONField(name = "ageGroupFlag")
    public int mAgeRange;

    @JSONField(name = "gender")
    public int mGender;

    @JSONField(name = "nationalCode")
    public String mNationalCode;

    /**
     * This is the only property with no JSONField key, so annotation lookups skip it.
     */
    public String mUnionId;

    public GetUserInfoResponseEntity() {
    }

    /**
     * Each getter and setter repeats its field's key so all three members name the same property.
     */
    @JSONField(name = "userState")
    public int getUserState() {
        return mUserState;
    }

    @JSONField(name = "userState")
    public void setUserState(int userState) {
        mUserState = userState;
    }

    @JSONField(name = "siteId")
    public int getSiteId() {
        return mSiteId;
    }

    @JSONField(name = "siteId")
    public void setSiteId(int siteId) {
        mSiteId = siteId;
    }

    @JSONField(name = "openId")
    public String getOpenId() {
        return mOpenId;
    }

    @JSONField(name = "openId")
    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    @JSONField(name = "headPictureURL")
    public String getHeadPictureUrl() {
        return mHeadPictureUrl;
    }

    @JSONField(name = "headPictureURL")
    public void setHeadPictureUrl(String headPictureUrl) {
        mHeadPictureUrl = headPictureUrl;
    }

    @JSONField(name = "nickName")
    public String getNickName() {
        return mNickName;
    }

    @JSONField(name = "nickName")
    public void setNickName(String nickName) {
        mNickName = nickName;
    }

    @JSONField(name = "userId")
    public String getUserId() {
        return mUserId;
    }

    @JSONField(name = "userId")
    public void setUserId(String userId) {
        mUserId = userId;
    }

    @JSONField(name = "srvNationalCode")
    public String getServiceNationalCode() {
        return mServiceNationalCode;
    }

    @JSONField(name = "srvNationalCode")
    public void setServiceNationalCode(String serviceNationalCode) {
        mServiceNationalCode = serviceNationalCode;
    }

    @JSONField(name = "loginUserName")
    public String getLoginUserName() {
        return mLoginUserName;
    }

    @JSONField(name = "loginUserName")
    public void setLoginUserName(String loginUserName) {
        mLoginUserName = loginUserName;
    }

    @JSONField(name = "ageGroupFlag")
    public int getAgeRange() {
        return mAgeRange;
    }

    @JSONField(name = "ageGroupFlag")
    public void setAgeRange(int ageRange) {
        mAgeRange = ageRange;
    }

    @JSONField(name = "gender")
    public int getGender() {
        return mGender;
    }

    @JSONField(name = "gender")
    public void setGender(int gender) {
        mGender = gender;
    }

    @JSONField(name = "nationalCode")
    public String getNationalCode() {
        return mNationalCode;
    }

    @JSONField(name = "nationalCode")
    public void setNationalCode(String nationalCode) {
        mNationalCode = nationalCode;
    }

    public String getUnionId() {
        return mUnionId;
    }

    public void setUnionId(String unionId) {
        this.mUnionId = unionId;
    }
}
