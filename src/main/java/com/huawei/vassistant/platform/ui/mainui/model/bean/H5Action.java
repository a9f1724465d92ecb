/*
 * Shows an H5 page by launching an in-app web activity, named by class string, with the url in the
 * operate_url extra.
 */
package com.huawei.vassistant.platform.ui.mainui.model.bean;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.util.KeyguardJumpLinkUtil;

public class H5Action implements Action {
    private static final String TAG = "H5Action";

    private String h5Url;

    public H5Action() {
    }

    @Override
    public void executeAction() {
        if (TextUtils.isEmpty(h5Url)) {
            // An empty url is logged and nothing is opened.
            VaLog.error(TAG, "h5Url error");
            return;
        }
        VaLog.debug(TAG, "executeAction: {}", h5Url);

        Context context = AppConfig.getAppContext();
        Intent intent = new Intent();
        // The target is named by a string, so renaming or moving that activity is not caught at
        // compile time.
        intent.setClassName(context, "com.huawei.vassistant.voiceui.opreate.OperateWebActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("operate_url", h5Url);
        // No package was set on the intent, so the helper receives null as the package argument.
        KeyguardJumpLinkUtil.startActivityForPackage(context, intent, intent.getPackage());
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }
}
