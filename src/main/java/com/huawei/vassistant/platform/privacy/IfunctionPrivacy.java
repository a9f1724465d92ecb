/*
 * Base for a per-feature privacy agreement, stored as an int under the subclass key: the feature
 * version once agreed, -999 once rejected, and 1 when nothing has been written.
 */
package com.huawei.vassistant.platform.privacy;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;

public abstract class IfunctionPrivacy {
    private final static int DEFAULT_VERSION = 1;
    /**
     * Negative, so the above-zero test in refreshFunctionPrivacy skips rejected entries, and it
     * never equals a positive function version.
     */
    private final static int DISAGREE_VERSION = -999;

    public abstract String getPrivacyKey();
    public abstract int getFunctionVersion();
    public abstract String getTag();

    /**
     * canPrivacyPass
     *
     * @return false 还未同意隐私 true 可以使用功能
     */
    public boolean canPrivacyPass() {
        if (!PrivacyHelper.isPrivacyAgreed()) {
            return false;
        }
        VaLog.d(getTag(), "canPrivacyPass: {} | {}", getFunctionVersion(), getUserAgreeVersion());
        // Example: with function version 2, a stored 1 fails and a stored 2 passes; global privacy
        // agreement is checked before either.
        return getFunctionVersion() == getUserAgreeVersion();
    }

    /**
     * getUserAgreeVersion
     *
     * @return getUserAgreeVersion
     */
    public int getUserAgreeVersion() {
        return AppManager.BaseStorage.APP_SHARE_KV_SECONDARY.getInt(getPrivacyKey(), DEFAULT_VERSION);
    }

    /**
     * 拒绝使用
     */
    public void rejectPrivacy() {
        VaLog.d(getTag(), "rejectPrivacy: {} -> {}", getPrivacyKey(), DISAGREE_VERSION);
        AppManager.BaseStorage.APP_SHARE_KV_SECONDARY.set(getPrivacyKey(), DISAGREE_VERSION);
    }

    /**
     * 允许使用
     */
    public void setPrivacyPassed() {
        VaLog.d(getTag(), "setPrivacyPassed: {} -> {}", getPrivacyKey(), getFunctionVersion());
        AppManager.BaseStorage.APP_SHARE_KV_SECONDARY.set(getPrivacyKey(), getFunctionVersion());
    }
}
