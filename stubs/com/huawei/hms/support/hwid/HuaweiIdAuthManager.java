// Stand-in for the maker's HMS account kit class com.huawei.hms.support.hwid.HuaweiIdAuthManager: the
// service it gives asks the stand-in account service (com.huawei.hms.hwid.HwIdAccounts); a sign-in page's
// result holds the signed-in account, or none when the user backed out.
package com.huawei.hms.support.hwid;

import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.hwid.HwIdAccounts;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

public class HuaweiIdAuthManager {
    public static HuaweiIdAuthService getService(Context context, HuaweiIdAuthParams params) {
        return new HuaweiIdAuthService(context == null ? null : context.getApplicationContext());
    }

    public static Task<AuthHuaweiId> parseAuthResultFromIntent(Intent data) {
        AuthHuaweiId account = HwIdAccounts.fromResult(data);
        return account != null ? Task.succeeded(account)
            : Task.failed(new ApiException(ApiException.SIGN_IN_CANCELLED, "sign in cancelled"));
    }
}
