/*
 * Dispatches audio-plugin commands by path string to handlers that either enqueue an asynchronous
 * network request or push a text-to-speech message. Results go back through the
 * IHiscenarioServiceCallback: for network calls via the enqueued callback objects, for TTS
 * directly after the push. An unknown path gets a 403 "command not exist" reply. doService itself
 * always returns null, so every result travels through the callback.
 */
package com.huawei.hiscenario.aidl.strategy;

import android.content.Intent;
import android.os.RemoteException;

import com.google.gson.JsonObject;
import com.huawei.fgc.virtual.FGCException;
import com.huawei.fgc.virtual.VirtualApp;
import com.huawei.hiscenario.common.audio.AudioUtils;
import com.huawei.hiscenario.common.audio.callback.AudioNetResultCallBack;
import com.huawei.hiscenario.common.audio.callback.GetSearchedCitiesCallBack;
import com.huawei.hiscenario.common.audio.callback.QueryMusicChannelCallBack;
import com.huawei.hiscenario.common.audio.callback.QueryScenarioByDevIdAndTypeCallBack;
import com.huawei.hiscenario.common.audio.strategy.CommonStrategy;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.wisescenario.aidl.bean.PushMsg;
import com.huawei.hiscenario.core.IHiscenarioServiceCallback;
import com.huawei.hiscenario.create.helper.SceneFragmentHelper;
import com.huawei.hiscenario.service.bean.scene.InquiryReq;
import com.huawei.hiscenario.service.bean.scene.InquirySlot;
import com.huawei.hiscenario.network.service.NetworkService;

import java.util.ArrayList;

public class AudioPluginStrategy implements CommonStrategy {
    private static final String TAG = "AudioPlugin_Strategy";

    @Override
    public Intent doService(String path, String inputJson, IHiscenarioServiceCallback callback) {
        // Each case passes inputJson on to a public wrapper that delegates to a private handler.
        // queryChannelInfo takes no input.
        switch (path) {
            case "updateScenario":
                updateScenario(inputJson, callback);
                break;
            case "queryScenario":
                queryScenario(inputJson, callback);
                break;
            case "queryCity":
                queryCity(inputJson, callback);
                break;
            case "queryChannelInfo":
                queryChannelInfo(callback);
                break;
            case "enableTextToSpeech":
                enableTextToSpeech(inputJson, callback);
                break;
            default:
                getCommandError(callback);
        }
        return null;
    }

    /**
     * Parses the raw input as a JSON object and sends it as-is to queryScenarioByDevIdAndType.
     * Malformed JSON is reported through AudioUtils.onResponseError, and no request is sent.
     */
    private void queryScenarioByDevIdAndType(
            String inputJson, IHiscenarioServiceCallback callback) {
        JsonObject jsonBody = null;
        try {
            jsonBody = GsonUtils.fromJson(inputJson, JsonObject.class);
        } catch (GsonUtilException e) {
            FastLogger.error("parse inputJson error");
            AudioUtils.onResponseError(callback);
            return;
        }

        // enqueue returns immediately; the caller's callback is invoked later by
        // QueryScenarioByDevIdAndTypeCallBack.
        NetworkService.proxy().queryScenarioByDevIdAndType(jsonBody)
                .enqueue(new QueryScenarioByDevIdAndTypeCallBack<>(callback));
    }

    private void getSearchedCities(String inputJson, IHiscenarioServiceCallback callback) {
        FastLogger.info("AudioPlugin_StrategygetSearchedCities");

        // Slot order matters to the request: the raw input string is the first slot value, and the
        // fixed "0,20" string is the second.
        ArrayList<InquirySlot> slots = new ArrayList<>();
        slots.add(InquirySlot.builder().value(inputJson).build());
        slots.add(InquirySlot.builder().value("0,20").build());

        InquiryReq req = InquiryReq.builder().intent("hag-weather-city-list").slots(slots).build();

        NetworkService.proxy().inquiryGenericResponse(req)
                .enqueue(new GetSearchedCitiesCallBack<>(callback));
    }

    private void queryMusicChannelInfo(IHiscenarioServiceCallback callback) {
        FastLogger.info("AudioPlugin_StrategyqueryMusicChannelInfo");
        // Sends an inquiry with this intent and an empty slot list; no caller input is used.
        InquiryReq req =
                InquiryReq.builder()
                        .intent("ui.huawei.selectBackMusicInfo")
                        .slots(new ArrayList<>())
                        .build();

        FastLogger.debug("queryMusicChannelInfo.");
        NetworkService.proxy()
                .inquiry(req)
                .enqueue(new QueryMusicChannelCallBack<>(callback));
    }

    private void saveConfig(String inputJson, IHiscenarioServiceCallback callback) {
        JsonObject jsonBody = null;
        try {
            jsonBody = GsonUtils.fromJson(inputJson, JsonObject.class);
        } catch (GsonUtilException e) {
            FastLogger.error("parse inputJson error");
            AudioUtils.onResponseError(callback);
            return;
        }
        // Besides the caller's callback, the result callback receives a reference to
        // SceneFragmentHelper::deployScenario.
        NetworkService.proxy()
                .saveConfig(jsonBody)
                .enqueue(new AudioNetResultCallBack<>(SceneFragmentHelper::deployScenario,
                        callback));
    }

    private void enableTts(String message, IHiscenarioServiceCallback callback) {
        FastLogger.info("enableTts is invoked");
        // Builds the push message from the raw input string and sends it serialized as JSON.
        PushMsg pushMsg = AudioUtils.getTtsParams(message);
        try {
            VirtualApp.getInstance().notifyPushMessage((GsonUtils.toJson(pushMsg)));
        } catch (FGCException e) {
            FastLogger.error("notifyPushMessage failed");
            AudioUtils.onResponseError(callback);
            return;
        }
        // Success is reported right after notifyPushMessage returns without throwing; the method
        // does not wait for any later result.
        AudioUtils.onResponseOk(callback);
    }

    private void getCommandError(IHiscenarioServiceCallback callback) {
        // With no callback there is no one to tell, so an unknown command is ignored.
        if (callback == null) {
            return;
        }
        Intent result = new Intent();
        // The code goes in as the string "403", not an int, so receivers must read it as a string
        // extra.
        result.putExtra("code", "403");
        result.putExtra("message", "command not exist");
        try {
            callback.callback(result);
        } catch (RemoteException e) {
            FastLogger.error("callback failed");
        }
    }

    /**
     * The argument named path is the inputJson that doService received, and it is passed on
     * unchanged. The same holds for the other public wrappers.
     */
    public void updateScenario(String path, IHiscenarioServiceCallback callback) {
        this.saveConfig(path, callback);
    }

    public void queryScenario(String path, IHiscenarioServiceCallback callback) {
        this.queryScenarioByDevIdAndType(path, callback);
    }

    public void queryCity(String path, IHiscenarioServiceCallback callback) {
        this.getSearchedCities(path, callback);
    }

    public void queryChannelInfo(IHiscenarioServiceCallback callback) {
        this.queryMusicChannelInfo(callback);
    }

    public void enableTextToSpeech(String path, IHiscenarioServiceCallback callback) {
        this.enableTts(path, callback);
    }
}
