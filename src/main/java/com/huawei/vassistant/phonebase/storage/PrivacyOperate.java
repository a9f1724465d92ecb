/*
 * Reads the app_privacy_agree flag from the app's shared key-value storage, counts a missing entry
 * as not agreed, and logs the result.
 */
package com.huawei.vassistant.phonebase.storage;

import com.huawei.vassistant.phonebase.sdkframe.PlatformAppMgr;
import com.huawei.vassistant.phonebase.util.VaLog;

public class PrivacyOperate {
    public static boolean isPrivacyAgreed() {
        boolean privacyHasRead = PlatformAppMgr.Storage.appSharePrefsKv.getBoolean("app_privacy_agree", false);
        VaLog.info("PrivacyUtil", "isPrivacyAgreed : " + privacyHasRead);
        return privacyHasRead;
    }
}
