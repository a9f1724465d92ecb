/*
 * Reports the scenario count from a device inquiry and caches the returned scenarios as JSON text
 * in DataStore. The cache key is the value of the request's first slot. A non-OK reply and a
 * transport failure both report CLOUD_SIDE_ERROR.
 */
package com.huawei.hiscenario;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.huawei.hiscenario.callbacks.QueryScenarioCountWithDeviceIdResult;
import com.huawei.hiscenario.common.code.HiScenarioCode;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.service.bean.message.ScenesAndCount;
import com.huawei.hiscenario.service.bean.scene.InquiryReq;
import com.huawei.hiscenario.service.bean.scene.InquirySlot;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hms.network.httpclient.Response;

public final class SceneCountCallback extends NetResultCallback<ScenesAndCount>{
    private final QueryScenarioCountWithDeviceIdResult resultCallback;
    /**
     * Kept only to derive the cache key in onNetResponse.
     */
    private final InquiryReq req;

    public SceneCountCallback(InquiryReq req, QueryScenarioCountWithDeviceIdResult callback) {
        this.req = req;
        resultCallback = callback;
    }

    @Override
    public void onNetResponse(Response<ScenesAndCount> response) {
        if (response.isOK()) {
            ScenesAndCount scenesAndCount = response.getBody();
            int size = scenesAndCount.getSize();
            JsonArray scenarios = scenesAndCount.getScenarios();
            // The key is the whole slot value, not a single device id. For a plain device count it
            // is the JSON array text, such as ["d1","d2"].
            String devId = ((InquirySlot) req.getSlots().get(0)).getValue();
            // The count is still reported when nothing is cached because the key is empty or the
            // scenarios are missing.
            if(!TextUtils.isEmpty(devId) && scenarios != null){
                DataStore.getInstance().putString(devId, scenarios.toString());
            }
            resultCallback.onSuccess(size);
        } else {
            FastLogger.error(
                    "queryScenarioCountWithDeviceId fail, responseCode={}",
                    response.getCode());
            HiScenarioCode cloudSideError = HiScenarioCode.CLOUD_SIDE_ERROR;
            resultCallback.onFailure(cloudSideError.getCode(),
                    cloudSideError.getMsg());
        }
    }

    @Override
    public void onFailure(Throwable cause) {
        FastLogger.error("queryScenarioListWithDeviceId fail");
        HiScenarioCode cloudSideError = HiScenarioCode.CLOUD_SIDE_ERROR;
        resultCallback.onFailure(cloudSideError.getCode(), cloudSideError.getMsg());
    }
}
