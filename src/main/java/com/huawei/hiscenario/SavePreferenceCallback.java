package com.huawei.hiscenario;

import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.service.bean.recommend.RecommendPreferenceInfo;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hms.network.httpclient.Response;

/**
 * Once the cloud took the personalized recommendation settings, their switch value is the one
 * stored as "personalizedRecommendSwitch".
 */
public class SavePreferenceCallback extends NetResultCallback<String> {
    public final RecommendPreferenceInfo request;

    public SavePreferenceCallback(RecommendPreferenceInfo request) {
        this.request = request;
    }

    @Override
    public void onNetResponse(Response<String> response) {
        if (!response.isOK()) {
            FastLogger.error("save personalized recommend failed, code={}", response.getCode());
            return;
        }
        DataStore.getInstance().putString("personalizedRecommendSwitch", request.getSwitchValue());
    }

    @Override
    public void onFailure(Throwable throwable) {
        FastLogger.error("save personalized recommend failed");
    }
}
