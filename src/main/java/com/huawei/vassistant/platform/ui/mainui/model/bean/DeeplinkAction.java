/*
 * Opens a deep link URI with a VIEW intent, starting it through the keyguard-aware link helper.
 */
package com.huawei.vassistant.platform.ui.mainui.model.bean;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.util.KeyguardJumpLinkUtil;

public class DeeplinkAction implements Action {
    private static final String TAG = "DeeplinkAction";

    private String deeplink;

    public DeeplinkAction() {
    }

    @Override
    public void executeAction() {
        if (TextUtils.isEmpty(deeplink)) {
            // An empty link is logged and dropped without launching anything.
            VaLog.error(TAG, "deeplink error");
            return;
        }
        VaLog.debug(TAG, "executeAction: {}", deeplink);

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
        // NEW_TASK is required because the start uses the application context rather than an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // No package is set on this intent, so the helper receives null as the package.
        KeyguardJumpLinkUtil.startActivityForPackage(AppConfig.getAppContext(), intent,
            intent.getPackage());
    }

    public String getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }
}
