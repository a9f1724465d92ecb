/*
 * Gives two kinds of login result one read-only view: uid, service country code, avatar URI, nick
 * name and access token. Each static from method returns null for a null source. Otherwise it
 * wraps the source in an anonymous adapter that reads the source again on every call instead of
 * storing the values.
 */
package com.huawei.hiscenario.smarthome;

import android.text.TextUtils;

import com.huawei.hms.support.hwid.result.AuthHuaweiId;

// adapt AuthHuaweiId and LoginInfo
public interface IAuthHuaweiId {
    String getUid();

    String getServiceCountryCode();

    String getAvatarUri();

    String getNickName();

    String getAccessToken();

    static IAuthHuaweiId from(AuthHuaweiId authId) {
        if (authId == null) {
            return null;
        }
        return new IAuthHuaweiId() {
            @Override
            public String getUid() {
                return authId.getUid();
            }

            @Override
            public String getServiceCountryCode() {
                return authId.getServiceCountryCode();
            }

            @Override
            public String getAvatarUri() {
                // Turns the avatar Uri into its string form on each call.
                return authId.getAvatarUri().toString();
            }

            @Override
            public String getNickName() {
                String displayName = authId.getDisplayName();
                // When the display name is null or empty the e-mail is returned instead; for
                // example, a display name of "" gives the account e-mail.
                return TextUtils.isEmpty(displayName) ? authId.getEmail() : displayName;
            }

            @Override
            public String getAccessToken() {
                return authId.getAccessToken();
            }
        };
    }

    /**
     * Here the user id serves as the uid and the service national code as the service country
     * code.
     */
    static IAuthHuaweiId from(LoginInfoEntity authId) {
        if (authId == null) {
            return null;
        }
        return new IAuthHuaweiId() {
            @Override
            public String getUid() {
                // Every getter except getAccessToken goes through getUserInfo(), so the login info
                // must hold user info before these are called.
                return authId.getUserInfo().getUserId();
            }

            @Override
            public String getServiceCountryCode() {
                return authId.getUserInfo().getServiceNationalCode();
            }

            @Override
            public String getAvatarUri() {
                return authId.getUserInfo().getHeadPictureUrl();
            }

            @Override
            public String getNickName() {
                return authId.getUserInfo().getNickName();
            }

            @Override
            public String getAccessToken() {
                return authId.getAccessToken();
            }
        };
    }
}
