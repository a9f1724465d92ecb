package com.huawei.hiscenario.common.audio.callback;

import android.content.Intent;

import com.huawei.hiscenario.common.audio.AudioUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.core.IHiscenarioServiceCallback;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hms.network.httpclient.Response;

import java.util.Objects;

/**
 * Answer of the audio plugin's queryScenarioByDevIdAndType: the device's scenarios, the body
 * passed on unparsed under "content"; a failed request is answered with a plain failure.
 *
 * @param <T> the answer's body
 */
public class QueryScenarioByDevIdAndTypeCallBack<T> extends NetResultCallback<T> {
    private final IHiscenarioServiceCallback callback;

    public QueryScenarioByDevIdAndTypeCallBack(IHiscenarioServiceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onNetResponse(Response<T> response) {
        if (!response.isOK()) {
            FastLogger.error("HiscenarioService queryScenarioByDevIdAndType is not OK, responseCode = {}", response.getCode());
            AudioUtils.onResponseError(callback);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(AudioUtils.RESULT, true);
        intent.putExtra(AudioUtils.CONTENT, Objects.toString(response.getBody(), null));
        AudioUtils.reply(callback, intent);
    }

    @Override
    public void onFailure(Throwable throwable) {
        FastLogger.error("HiscenarioService cloud error, queryScenarioByDevIdAndType failed.");
        AudioUtils.onResponseError(callback);
    }
}
