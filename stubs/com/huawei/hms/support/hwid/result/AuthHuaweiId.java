// Stand-in for the maker's HMS account kit class com.huawei.hms.support.hwid.result.AuthHuaweiId: a
// signed-in account, as the stand-in account service (com.huawei.hms.hwid.HwIdAccounts) answers it.
package com.huawei.hms.support.hwid.result;

import android.net.Uri;

public class AuthHuaweiId {
    public String uid = "";
    public String displayName = "";
    public String photoUriString = "";
    public String accessToken = "";
    public String serviceCountryCode = "";
    public String email = "";
    public int ageRangeFlag;

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getServiceCountryCode() {
        return serviceCountryCode;
    }

    public String getAvatarUriString() {
        return photoUriString;
    }

    public Uri getAvatarUri() {
        return photoUriString == null || photoUriString.isEmpty() ? null : Uri.parse(photoUriString);
    }

    public int getAgeRangeFlag() {
        return ageRangeFlag;
    }
}
