/*
 * Holds a signed-in account's profile: uid, display name, photo URI, age range flag, access token,
 * phone number and email. The uid, name and photo getters return an empty string instead of null.
 * The sized avatar getter appends a size query suffix to the photo URI. Login state and minor or
 * child status are worked out from the stored fields, not stored separately, so the fields must be
 * set before those checks are asked.
 */
package com.huawei.vassistant.commonservice.api.hms;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.secure.android.common.encrypt.hash.SHA;

import java.util.Objects;

/**
 * Hms Account Bean
 *
 */
public class HmsAccountBean {

    /**
     * 头像尺寸 (&size=160)
     */
    public static final int SIZE_SMALL = 0;
    /**
     * 头像尺寸 (&size=360)
     */
    public static final int SIZE_MIDDLE = 1;
    /**
     * 头像尺寸 (&size=1080)
     */
    public static final int SIZE_LARGE = 2;

    private static final int MINOR_ACCOUNT = 1;
    private static final int CHILD_ACCOUNT = 2;

    /**
     * Marks the age range as not known. isLogin treats any other value as a sign of a logged-in
     * account.
     */
    private static final int UNKOWN = -1;

    /**
     * Indexed by SIZE_SMALL, SIZE_MIDDLE and SIZE_LARGE, so those constants must stay 0 to 2 in
     * this order.
     */
    private static final String[] SIZE_ARR = {
        "&size=160",
        "&size=360",
        "&size=1080",
    };

    private String uid;
    private String displayName;
    private String photoUriString;
    private int ageRangeFlag = UNKOWN;
    private String accessToken;
    private String phoneNumber;
    private String email;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o instanceof HmsAccountBean) {
            HmsAccountBean account = (HmsAccountBean) o;
            // Also compares the access token, which hashCode leaves out. The contract still holds,
            // because equal beans always have equal values in every hashed field.
            return Objects.equals(uid, account.uid)
                && Objects.equals(displayName, account.displayName)
                && Objects.equals(photoUriString, account.photoUriString)
                && Integer.valueOf(ageRangeFlag).equals(account.ageRangeFlag)
                && Objects.equals(accessToken, account.accessToken);
        }

        return false;

    }

    public String getAccessToken() {
        return accessToken;
    }

    public int getAgeRangeFlag() {
        return ageRangeFlag;
    }

    @NonNull
    public String getDisplayName() {
        return displayName == null ? "" : displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * @return can't return null
     */
    @NonNull
    public String getPhotoUriString() {
        return photoUriString == null ? "" : photoUriString;
    }

    @NonNull
    public String getUid() {
        return uid == null ? "" : uid;
    }

    /**
     * 返回uid的SHA-256哈希值
     * @return String
     */
    @NonNull
    public String getUidHash() {
        // Hashes getUid(), so a null uid is hashed as the empty string.
        return SHA.sha256Encrypt(getUid());
    }

    @Override
    public int hashCode() {
        return Objects.hash(uid, displayName, photoUriString, ageRangeFlag);
    }

    public boolean isChildAccount() {
        return ageRangeFlag == CHILD_ACCOUNT;
    }

    /**
     * 是否已登录
     *
     * @return 是否已登录
     */
    public boolean isLogin() {
        // Any one non-empty uid, name or photo field, or a known age range, counts as logged in. A
        // set access token, phone number or email alone does not.
        return !TextUtils.isEmpty(uid)
            || !TextUtils.isEmpty(displayName)
            || !TextUtils.isEmpty(photoUriString)
            || ageRangeFlag != UNKOWN;
    }

    public boolean isMinorAccount() {
        // Child accounts also count as minors, so this is true for flag 1 and for flag 2.
        return ageRangeFlag == MINOR_ACCOUNT || isChildAccount();
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAgeRangeFlag(int ageRangeFlag) {
        this.ageRangeFlag = ageRangeFlag;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPhotoUriString(String photoUriString) {
        this.photoUriString = photoUriString;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * 获取对应尺寸头像
     *
     * @param size 头像尺寸
     * @return headIconString
     */
    @NonNull
    public String getPhotoUriString(int size) {
        if (photoUriString == null) {
            return "";
        }

        // A size outside the array falls back to the bare URI. For example, size 1 gives
        // photoUriString + "&size=360", while size 5 or -1 gives photoUriString unchanged.
        if (size >= SIZE_SMALL && size < SIZE_ARR.length) {
            return photoUriString + SIZE_ARR[size];
        } else {
            return photoUriString;
        }
    }

}
