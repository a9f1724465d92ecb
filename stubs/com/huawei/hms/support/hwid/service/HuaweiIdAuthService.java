// Stand-in for the maker's HMS account kit class com.huawei.hms.support.hwid.service.HuaweiIdAuthService.
// There is no account service here: silent sign-in fails, and the sign-in intent names the HMS
// sign-in action, which no installed app handles.
package com.huawei.hms.support.hwid.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public class HuaweiIdAuthService {
    public static final String SIGN_IN_ACTION = "com.huawei.hms.account.signIn";

    public Task<AuthHuaweiId> silentSignIn() {
        return Task.failed(new ApiException(ApiException.SERVICE_UNAVAILABLE, "account service unavailable"));
    }

    public Intent getSignInIntent() {
        return new Intent(SIGN_IN_ACTION);
    }
}
