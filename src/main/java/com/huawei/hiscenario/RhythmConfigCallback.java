package com.huawei.hiscenario;

import android.os.Handler;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hms.network.httpclient.Response;

import java.util.List;

/**
 * The rhythm the cloud made for a music-and-light trial: it is played on the chosen lights at once;
 * without one the trial ends (message 3613 to the page).
 */
public class RhythmConfigCallback extends NetResultCallback<JsonObject> {
    private static final int MSG_TRIAL_END = 3613;

    private final List<String> deviceIds;

    private final String musicId;

    private final Handler handler;

    public RhythmConfigCallback(List<String> deviceIds, String musicId, Handler handler) {
        this.deviceIds = deviceIds;
        this.musicId = musicId;
        this.handler = handler;
    }

    @Override
    public void onNetResponse(Response<JsonObject> response) {
        JsonObject body = response.isSuccessful() ? response.getBody() : null;
        JsonElement rhythmAddr = body == null ? null : body.get("rhythmAddr");
        if (rhythmAddr == null || !rhythmAddr.isJsonPrimitive()) {
            FastLogger.error("generate rhythm conf failed, code={}", response.getCode());
            handler.sendEmptyMessage(MSG_TRIAL_END);
            return;
        }
        MusicLightHelper.playMusicAndLight(rhythmAddr.getAsString(), deviceIds, musicId);
    }

    @Override
    public void onFailure(Throwable throwable) {
        FastLogger.error("generate rhythm conf failed");
        handler.sendEmptyMessage(MSG_TRIAL_END);
    }
}
