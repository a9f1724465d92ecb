/*
 * Picks the wake phrase. A user-set value from the primary shared key-value store is used when it
 * is non-empty; otherwise a fixed default is chosen by IaUtils.isHonorDevice().
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.IaUtils;

public class RegionEngineUtils {
    @NonNull
    public static String getDefaultTriggerWord() {
        return IaUtils.isHonorDevice() ? "\u4f60\u597d YOYO" : "\u5c0f\u827a\u5c0f\u827a";
    }

    public static String getTriggerWord() {
        String userDefinedWord = AppManager.BaseStorage.APP_SHARE_KV_PRIMARY.getString("oneshot_user_defined_trigger_word");
        // TextUtils.isEmpty treats null and "" alike, so an unset key also gives the default.
        return TextUtils.isEmpty(userDefinedWord) ? getDefaultTriggerWord() : userDefinedWord;
    }
}
