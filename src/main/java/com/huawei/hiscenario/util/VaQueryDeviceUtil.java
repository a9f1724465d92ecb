/*
 * Handles the AI Life privacy consent step that a failed device query can lead to. When
 * AppUtils.isVassistant() is true and the code is -4 or -5, the codes VaQueryDeviceImpl publishes,
 * onShowPrivacyPage opens the service's privacy intent. onRequestPrivacyCallback then acts on the
 * answer: 1 reloads device info, -1 clears stored device data, and other codes are ignored.
 */
package com.huawei.hiscenario.util;

import android.app.Activity;

import com.huawei.ailife.service.kit.AiLifeServiceHelper;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.create.helper.SceneFragmentHelper;

import java.util.ArrayList;

public class VaQueryDeviceUtil {
    /**
     * 处理隐私授权结果回调
     *
     * @param resultCode result code 1 agree / -1 disagree
     */
    public static void onRequestPrivacyCallback(int resultCode) {
        if (resultCode == 1) {
            FastLogger.info(
                    "AiLifeServiceHelper connect successfully, user agree privacy, then query device data，result = {}",
                    resultCode);
            // Consent given, so device info is initialized again through SceneFragmentHelper.
            SceneFragmentHelper.initDeviceInfo();
        } else if (resultCode == -1) {
            // Consent refused: the same clearing as a failed connection in VaQueryDeviceImpl.
            DataStore.getInstance().removeString("CREATE_SCENE_DEVICE_INFO_KEY_");
            SceneFragmentHelper.setDataDeviceList(new ArrayList<>());
            FastLogger.error(
                    "AiLifeServiceHelper user disagree privacy ,then clear device data, result = {}.", resultCode);
        } else {
            FindBugs.nop();
        }
    }

    /**
     * 处理Va 返回的隐私弹框页面。这里VA返回的为Object对象
     *
     * @param activity activity page
     * @param result VA return result code
     */
    public static void onShowPrivacyPage(Activity activity, Object result) {
        if (!AppUtils.isVassistant()) {
            FastLogger.info("not in vassistant, do not show privacy page");
            return;
        }

        // The result is expected to hold the Integer code published with the event.
        int resultCode = (Integer) FindBugs.cast(result);
        if (resultCode == -4
                || resultCode == -5) {
            // 5021 is the request code that the privacy page's result carries back to the
            // activity.
            SafeIntentUtils.safeStartActivityForResult(activity, AiLifeServiceHelper.getPrivacyIntent(),
                    5021);
            FastLogger.info("AiLifeServiceHelper onShowPrivacyPage，result = {}", resultCode);
        }
    }
}
