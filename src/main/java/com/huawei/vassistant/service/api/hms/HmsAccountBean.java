/*
 * Carries account data: user name, access token, user id and a numeric login state. The getters
 * turn a null string into an empty one. Equality and hashing cover all four fields.
 */
package com.huawei.vassistant.service.api.hms;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * Hms账号信息Bean
 *
 */
public class HmsAccountBean {
    public String userName;
    public String accessToken;

    public String userId;

    /**
     * 登录状态
     */
    public int loginState = -1;

    @NonNull
    public String getUserName() {
        // Null becomes "", so callers get a non-null value as @NonNull declares; the field itself
        // may still be null.
        return userName == null ? "" : userName;
    }

    @NonNull
    public String getAccessToken() {
        return accessToken == null ? "" : accessToken;
    }

    @NonNull
    public String getUserId() {
        return userId == null ? "" : userId;
    }

    public boolean isLoggedIn() {
        // Only the value 2 counts as logged in; -1 and every other value return false.
        return loginState == 2;
    }

    public boolean hasContent() {
        // True when any string field is non-empty or the login state was set; a fresh bean returns
        // false.
        return !TextUtils.isEmpty(userId)
                || !TextUtils.isEmpty(userName)
                || !TextUtils.isEmpty(accessToken)
                || loginState != -1;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object instanceof HmsAccountBean) {
            HmsAccountBean hmsAccountBean = (HmsAccountBean) object;
            // Compares the raw fields, so a null name and an empty name are unequal even though
            // getUserName returns "" for both.
            return !(!Objects.equals(userId, hmsAccountBean.userId)
                    || !Objects.equals(userName, hmsAccountBean.userName)
                    || !Objects.equals(accessToken, hmsAccountBean.accessToken)
                    || !Objects.equals(loginState, hmsAccountBean.loginState));
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(userId, userName, accessToken, loginState);
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setLoginState(int isLogin) {
        this.loginState = isLogin;
    }
}
