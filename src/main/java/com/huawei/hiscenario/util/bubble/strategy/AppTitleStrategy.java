package com.huawei.hiscenario.util.bubble.strategy;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.huawei.hiscenario.common.dialog.bean.TitleParamsBean;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.detail.helper.TitleParamUtil;
import com.huawei.hiscenario.util.bubble.BubbleTitleFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The title of the app selection bubble: the chosen apps that are still installed, shown as the app dialog shows
 * them (its title params: {"text": appName, "id": {"pkg": packageName}}).
 */
public class AppTitleStrategy implements CommonTitleStrategy {
    @Override
    public void checkTitle(JsonArray titleParams, boolean isCondition, BubbleTitleFactory.BubbleTitleCallback callback) {
        List<TitleParamsBean> apps = new ArrayList<>();
        for (JsonElement element : titleParams) {
            TitleParamsBean app = element.isJsonObject() ? GsonUtils.fromJson(element, TitleParamsBean.class) : null;
            JsonElement packageName = app == null || app.getId() == null ? null : app.getId().get("pkg");
            if (app != null && (packageName == null || !packageName.isJsonPrimitive()
                || AppUtils.isApkInstalled(packageName.getAsString()))) {
                apps.add(app);
            }
        }
        callback.callback(TitleParamUtil.buildAppListShowVal(apps), apps.size());
    }
}
