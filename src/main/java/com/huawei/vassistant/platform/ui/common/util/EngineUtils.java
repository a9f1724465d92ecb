/*
 * Answers two questions for the voice engine: whether the enrolled wake-up model file named by
 * WakeupSettings exists on disk, and whether recognition still needs an account login.
 */
package com.huawei.vassistant.platform.ui.common.util;

import com.huawei.vassistant.base.util.AnonymizeUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.platform.ui.setting.WakeupSettings;

import java.io.File;

/**
 * 引擎工具类
 *
 */
public class EngineUtils {
    private static final String TAG = "EngineUtils";

    /**
     * 判断config文件本地是否存在。
     *
     * @return 结果
     */
    public static boolean isConfigExist() {
        // A null path counts as missing. Only a missing file is logged, with its path anonymized.
        String enrolledFilePath = WakeupSettings.getEnrolledModelFilePath();
        if (enrolledFilePath != null) {
            File configFile = new File(enrolledFilePath);
            boolean isExist = configFile.exists();
            if (!isExist) {
                VaLog.d(TAG, "dsp config not exist:{}", AnonymizeUtils.anonymize(enrolledFilePath));
            }
            return isExist;
        }
        return false;
    }

    /**
     * 识别引擎是否需要登录帐号：识别开关随登录状态变化，未开启时需先登录。
     *
     * @return 结果
     */
    public static boolean isAccountLoginRequired() {
        return !AppManager.SDK.isRecognizeEnable();
    }
}
