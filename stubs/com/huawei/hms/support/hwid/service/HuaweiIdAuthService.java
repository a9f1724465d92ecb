// Stand-in for the maker's HMS account kit class com.huawei.hms.support.hwid.service.HuaweiIdAuthService.
// The account service it asks is the stand-in com.huawei.hms.hwid.HwIdAccounts: silent sign-in answers the
// signed-in HUAWEI ID (uid, name, access token) and fails when nobody has signed in; the sign-in intent opens
// the stand-in sign-in page (com.huawei.hms.hwid.SignInActivity).
package com.huawei.hms.support.hwid.service;

import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.hwid.HwIdAccounts;
import com.huawei.hms.hwid.SignInActivity;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public class HuaweiIdAuthService {
    public static final String SIGN_IN_ACTION = "com.huawei.hms.account.signIn";

    private final Context context;

    public HuaweiIdAuthService(Context context) {
        this.context = context;
    }

    public Task<AuthHuaweiId> silentSignIn() {
        AuthHuaweiId account = context == null ? null : HwIdAccounts.signedIn(context);
        return account != null ? Task.succeeded(account)
            : Task.failed(new ApiException(ApiException.SIGN_IN_REQUIRED, "sign in required"));
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(SIGN_IN_ACTION);
        return context == null ? intent : intent.setClassName(context, SignInActivity.class.getName());
    }
}
