/*
 * Relays text-to-speech engine callbacks onto the app message bus, mostly keyed by ttsId so that
 * receivers can match each event to one utterance. onInit marks the TTS engine as ready on the
 * shared AiProviderProxy and notifies the optional init listener; later callbacks only post
 * events. Start, complete, data-finish and error go to every unit, audio data and format changes
 * go to BASE and SERVICE only, and tone and download status go to UI only.
 */
package com.huawei.vassistant.base.sdkframe.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;

import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.northinterface.Constants;
import com.huawei.hiassistant.platform.base.northinterface.tts.BaseTtsListener;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface;
import com.huawei.vassistant.base.sdkframe.VoicekitInitListener;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;

import java.util.Arrays;
import java.util.Optional;

/**
 * 说明：语音引擎状态监听
 */

public class TtsListener extends BaseTtsListener {
    private static final String TAG = "HWVATtsListener";
    public AiProviderProxy aiProviderProxy;
    public VoicekitInitListener initListener;
    /**
     * Final and set to false by the only constructor, so it is false for every instance.
     */
    public final boolean enabled;

    /**
     * TtsListener构造方法
     *
     * @param aiProviderProxy aiProviderProxy
     * @param initListener InitListener
     */
    public TtsListener(AiProviderProxy aiProviderProxy, VoicekitInitListener initListener) {
        enabled = false;
        this.aiProviderProxy = aiProviderProxy;
        this.initListener = initListener;
    }

    /**
     * Unlike the recognizer listener, there is no guard, so the event is posted and the flag set
     * on every onInit; aiProviderProxy must be non-null because it is used without a check.
     */
    @Override
    public void onInit() {
        super.onInit();
        VaLog.d(TAG, "onInit");
        VaMessageBus.postEvent(VaUnitName.BASE, VaEvent.ON_INIT_TTS_ENGINE);
        aiProviderProxy.setTtsEngineInit(true);
        Optional.ofNullable(initListener).ifPresent(VoicekitInitListener::onTtsSuccess);
    }

    /**
     * The flag argument is not forwarded and super is not called; only the (ttsId, data) pair
     * reaches the BASE and SERVICE units.
     */
    @Override
    public void onTtsDataProgress(String ttsId, byte[] data, int flag) {
        VaMessageBus.postToAll(Arrays.asList(new VaUnitNameInterface[]{VaUnitName.BASE, VaUnitName.SERVICE}),
                new VaMessage(VaEvent.ON_TTS_DATA_PROGRESS, new Pair<>(ttsId, data)));
    }

    @Override
    public void onTtsComplete(String ttsId) {
        super.onTtsComplete(ttsId);
        VaMessageBus.post(VaUnitName.ALL, new VaMessage(VaEvent.ON_TTS_COMPLETE, ttsId));
    }

    @Override
    public void onTtsStart(Intent intent) {
        super.onTtsStart(intent);
        // Tone events are posted only when the extra is present; a bad value falls back to
        // DEFAULT_TONE_COLOR through the safe getter.
        if (intent.hasExtra("toneColor")) {
            int toneColor = SecureIntentUtil.safeGetIntExtra(intent,
                    "toneColor",
                    Constants.Tts.DEFAULT_TONE_COLOR);
            UiPayload uiPayload = new UiPayload();
            // A fresh Intent carries only the tone color, so no other extras from the engine's
            // intent reach the UI.
            uiPayload.setIntent(new Intent().putExtra("toneColor", toneColor));
            VaMessageBus.post(VaUnitName.UI, new VaMessage(VaEvent.ON_TTS_TONE, uiPayload));
        }
    }

    @Override
    public void onTtsStart(String ttsId) {
        super.onTtsStart(ttsId);
        VaMessageBus.post(VaUnitName.ALL, new VaMessage(VaEvent.ON_TTS_START, ttsId));
    }

    @Override
    public void onTtsDataFinish(String ttsId) {
        super.onTtsDataFinish(ttsId);
        VaMessageBus.post(VaUnitName.ALL, new VaMessage(VaEvent.ON_TTS_DATA_FINISH, ttsId));
    }

    /**
     * Progress updates are dropped here and super is not called, so no unit sees playback
     * progress.
     */
    @Override
    public void onTtsProgressChanged(String utteranceId, int progress) {
    }

    @Override
    public void onTtsError(int errorCode, String errorMessage, String ttsId) {
        super.onTtsError(errorCode, errorMessage, ttsId);
        // errorCode goes to super but is left out of the posted pair, which holds only ttsId and
        // the message.
        VaMessageBus.post(VaUnitName.ALL, new VaMessage(VaEvent.ON_TTS_ERROR, new Pair<>(ttsId,
                errorMessage)));
    }

    @Override
    public void onDownloadTtsToneEngine(int status, String ttsId) {
        super.onDownloadTtsToneEngine(status, ttsId);
        // The status goes first in the pair and ttsId second, sent only to the UI unit.
        VaMessageBus.post(VaUnitName.UI, new VaMessage(VaEvent.DOWNLOAD_TTS_TONE_ENGINE,
                new Pair<>(status, ttsId)));
    }

    @Override
    public void onFormatChange(String format, Bundle bundle) {
        super.onFormatChange(format, bundle);
        VaMessageBus.postToAll(Arrays.asList(new VaUnitNameInterface[]{VaUnitName.BASE, VaUnitName.SERVICE}),
                new VaMessage(VaEvent.ON_FORMAT_CHANGE, new Pair<>(format, bundle)));
    }
}
