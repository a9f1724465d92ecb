package com.huawei.hiscenario;

import com.huawei.hiscenario.features.musiclight.MusicLightActivity;
import android.content.Context;
import android.os.Handler;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.MusicLightHelper;
import com.huawei.hiscenario.MusicLightSceneHelper;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.features.musiclight.bean.LightInfo;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.ui.view.CardRecyclerView.CardMoveListener;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.wisescenario.musiclight.bean.ModeInfo;
import com.huawei.wisescenario.musiclight.http.MusicLightService;

import java.util.ArrayList;
import java.util.List;

/**
 * Tries a light mode on the chosen lights: the cloud makes the rhythm of the mode for the page's
 * music, then the music plays with the lights. The detail page's handler gets 15 when the trial
 * runs and 3612 when it could not start.
 */
public final class LightTrialHelper {
    private static final int MSG_TRYING = 15;

    private static final int MSG_NETWORK_FAILED = 3612;

    private LightTrialHelper() {
    }

    public static void startTrial(Context context, ModeInfo mode, CardMoveListener host, Handler handler) {
        MusicLightActivity activity = (MusicLightActivity) host;
        List<String> ids = new ArrayList<>();
        if (activity.selectedLights != null) {
            for (LightInfo light : activity.selectedLights) {
                ids.add(light.getDevId());
            }
        }
        String musicId = activity.lightModeInfo == null ? null : activity.lightModeInfo.getMusicId();
        // Other players get a focus loss before the trial plays.
        MusicLightHelper.probeAudioFocus(context);
        JsonObject body = MusicLightSceneHelper.buildLightModeJson(mode, ids, musicId);
        MusicLightService.proxy().generateRhythmConf(body).enqueue(new RhythmCallback(ids, musicId, handler));
    }

    /**
     * Stops the playing trial by taking the music focus.
     */
    public static void stopTrial(Context context) {
        MusicLightHelper.probeAudioFocus(context);
    }

    public static final class RhythmCallback extends NetResultCallback<JsonObject> {
        public final List<String> ids;
        public final String musicId;
        public final Handler handler;

        public RhythmCallback(List<String> ids, String musicId, Handler handler) {
            this.ids = ids;
            this.musicId = musicId;
            this.handler = handler;
        }

        @Override
        public void onNetResponse(Response<JsonObject> response) {
            JsonObject body = response.isOK() ? response.getBody() : null;
            JsonElement resourceId = body == null ? null : body.get("resourceId");
            if (resourceId == null || resourceId.isJsonNull()) {
                FastLogger.error("generate rhythm failed");
                handler.sendEmptyMessage(MSG_NETWORK_FAILED);
                return;
            }
            MusicLightHelper.playMusicAndLight(resourceId.getAsString(), ids, musicId);
            handler.sendEmptyMessage(MSG_TRYING);
        }

        @Override
        public void onFailure(Throwable throwable) {
            FastLogger.error("generate rhythm failed");
            handler.sendEmptyMessage(MSG_NETWORK_FAILED);
        }
    }
}
