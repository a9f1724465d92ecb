package com.huawei.hiscenario.common.audio.callback;

import android.content.Intent;

import com.huawei.hiscenario.common.audio.AudioUtils;
import com.huawei.hiscenario.common.audio.bean.ScenarioDeviceResp;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.core.IHiscenarioServiceCallback;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hms.network.httpclient.Response;

import java.util.Map;

/**
 * Answer of the audio plugin's saveConfig: the saved scenario is deployed locally first, then the
 * caller gets its id, card version and the versions of its virtual apps.
 *
 * @param <T> the saved scenario's answer
 */
public class AudioNetResultCallBack<T extends ScenarioDeviceResp> extends NetResultCallback<T> {
    private final Deployer deployer;

    private final IHiscenarioServiceCallback callback;

    public AudioNetResultCallBack(Deployer deployer, IHiscenarioServiceCallback callback) {
        this.deployer = deployer;
        this.callback = callback;
    }

    @Override
    public void onNetResponse(Response<T> response) {
        if (!response.isOK()) {
            FastLogger.error("HiscenarioService saveConfig is not ok, responseCode = {}", response.getCode());
            AudioUtils.onResponseError(callback);
            return;
        }
        FastLogger.info("HiscenarioService saveConfig successfully");
        T body = response.getBody();
        Map<String, String> vaIdAndVersions = body.getVaIdAndVersions();
        deployer.deploy(body.getScenarioId(), body.getVersion(), vaIdAndVersions, body.getCardVersion());
        Intent intent = new Intent();
        intent.putExtra(AudioUtils.RESULT, true);
        intent.putExtra("scenarioId", body.getScenarioId());
        intent.putExtra("cardVersion", body.getCardVersion());
        intent.putExtra("vaIdAndVersionsMap", GsonUtils.toJson(vaIdAndVersions));
        AudioUtils.reply(callback, intent);
    }

    @Override
    public void onFailure(Throwable throwable) {
        FastLogger.error("HiscenarioService cloud error, saveConfig failed.");
        AudioUtils.onResponseError(callback);
    }

    /**
     * Deploys a saved scenario: its id, version, virtual-app versions and card version.
     */
    public interface Deployer {
        void deploy(String scenarioId, String version, Map<String, String> vaIdAndVersions, int cardVersion);
    }
}
