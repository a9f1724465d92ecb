package com.huawei.hiscenario.util.bubble.strategy;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.util.bubble.BubbleTitleFactory;

/**
 * The title of the app selection bubble: the names of the chosen apps that are still installed.
 */
public class AppTitleStrategy implements CommonTitleStrategy {
    @Override
    public void checkTitle(JsonArray titleParams, boolean isCondition, BubbleTitleFactory.BubbleTitleCallback callback) {
        CommonTitleStrategy.joinNames(titleParams, item -> {
            JsonElement packageName = item.get("packageName");
            return packageName == null || !packageName.isJsonPrimitive()
                || AppUtils.isApkInstalled(packageName.getAsString());
        }, callback);
    }
}
