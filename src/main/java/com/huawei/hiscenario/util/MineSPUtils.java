/*
 * Decides whether scene prompts should show from values kept by SpUtils: the sync-tips pair keys
 * its stored flag by the UID string in HiScenario's shared data, and the three time checks compare
 * the current clock with a saved time.
 */
package com.huawei.hiscenario.util;

import android.content.Context;

import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.common.util.SpUtils;

public class MineSPUtils {

    public static void addSceneDataSyncTipsPop(Context context) {
        SpUtils.addSceneDataSyncTipsPop(context, (String) HiScenario.INSTANCE.getSharedData().get("UID"));
    }

    public static boolean getCanSceneDataSyncTipsPop(Context context) {
        return SpUtils.getCanSceneDataSyncTipsPop(context,
                (String) HiScenario.INSTANCE.getSharedData().get("UID"));
    }

    // 2 days
    public static boolean isNeedPopSceneRecommendDialog() {
        return System.currentTimeMillis() - SpUtils.getSceneRecommendDialogPopTime()
                >= 172800000L;
    }

    // 15 days
    public static boolean getRecommendSceneBannerNextTalkTime() {
        return System.currentTimeMillis() - SpUtils.getRecommendSceneBannerLastTalkTime()
                >= 1296000000L;
    }

    // 3 days
    public static boolean getRecommendSceneBannerShowTime() {
        // Unlike the two checks above, this is true while still inside the window, that is, less
        // than 259200000 ms since the last show.
        return System.currentTimeMillis() - SpUtils.getRecommendSceneBannerLastShowTime()
                < 259200000L;
    }
}
