package com.huawei.hiscenario.common.audio.callback;

import android.content.Intent;

import com.huawei.hiscenario.common.audio.AudioUtils;
import com.huawei.hiscenario.common.audio.bean.GenericResponse;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.core.IHiscenarioServiceCallback;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hiscenario.util.ScenarioCommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the audio plugin's queryCity: the found cities go to the caller as a JSON array under
 * "content".
 *
 * @param <T> the city inquiry's answer
 */
public class GetSearchedCitiesCallBack<T extends GenericResponse> extends NetResultCallback<T> {
    private final IHiscenarioServiceCallback callback;

    public GetSearchedCitiesCallBack(IHiscenarioServiceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onNetResponse(Response<T> response) {
        if (!response.isOK()) {
            FastLogger.error("HiscenarioService Querying cities is not OK, responseCode = {}", response.getCode());
            AudioUtils.onResponseError(callback);
            return;
        }
        List<String> cities = new ArrayList<>();
        ScenarioCommonUtil.getCities(response.getBody(), cities);
        Intent intent = new Intent();
        intent.putExtra(AudioUtils.RESULT, true);
        intent.putExtra(AudioUtils.CONTENT, GsonUtils.toJson(cities));
        AudioUtils.reply(callback, intent);
    }

    @Override
    public void onFailure(Throwable throwable) {
        FastLogger.error("HiscenarioService cloud error, queryCity failed.");
        AudioUtils.onResponseError(callback);
    }
}
