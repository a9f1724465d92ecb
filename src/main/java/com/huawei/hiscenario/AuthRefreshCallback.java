package com.huawei.hiscenario;

import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

/**
 * The result of a silent Huawei ID sign-in (AuthRefreshHelper.refreshAuth).
 */
public interface AuthRefreshCallback {
    void onSuccess(AuthHuaweiId authHuaweiId);

    /**
     * The sign-in failed; service is the one that tried (null when none could be made).
     */
    void onFailure(HuaweiIdAuthService service, Exception exception);
}
