/*
 * Holds the tokens, authorization code, granted scopes and user profile of one login, as public
 * fields with plain accessors. IAuthHuaweiId.from(LoginInfoEntity) reads the access token directly
 * and every other identity value through mUserInfo. For that reason mUserInfo must be set before
 * those values are read.
 */
package com.huawei.hiscenario.smarthome;

import com.huawei.hms.support.api.entity.auth.Scope;

import java.util.Set;

public class LoginInfoEntity {
    public String mAccessToken;
    public String mTokenType;
    public String mRefreshToken;
    public String mAuthCode;
    public Set<Scope> mScopes;
    public GetUserInfoResponseEntity mUserInfo;

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String accessToken) {
        this.mAccessToken = accessToken;
    }

    public String getTokenType() {
        return mTokenType;
    }

    public void setTokenType(String tokenType) {
        this.mTokenType = tokenType;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.mRefreshToken = refreshToken;
    }

    public String getAuthCode() {
        return mAuthCode;
    }

    public void setAuthCode(String authCode) {
        this.mAuthCode = authCode;
    }

    /**
     * The getter returns the stored set itself, and the setter stores the set it is given.
     */
    public Set<Scope> getScope() {
        return mScopes;
    }

    public void setScope(Set<Scope> scope) {
        this.mScopes = scope;
    }

    public GetUserInfoResponseEntity getUserInfo() {
        return mUserInfo;
    }

    public void setUserInfo(GetUserInfoResponseEntity userInfo) {
        this.mUserInfo = userInfo;
    }
}
