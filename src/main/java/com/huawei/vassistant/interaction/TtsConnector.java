/*
 * Routes translation TTS requests either to the assistant SDK or to TranslateTtsEngine after
 * checking the text and language. Constructing it starts the engine's init early, so a first
 * engine request often finds the service ready.
 */
package com.huawei.vassistant.interaction;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.util.TranslationLanguage;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.service.BaseSoundConstant;
import com.huawei.vassistant.translation.presenter.MainContract;

/**
 * tts引擎对接类
 */
public class TtsConnector implements MainContract.TTSConnector {
    private Context context;

    public TtsConnector(Context context) {
        VaLog.debug("TtsConnector", "TtsConnector constructor", new Object[0]);
        this.context = context;
        TranslateTtsEngine.getInstance().init();
    }

    @Override
    public void speak(String text, Intent params) {
        if (params == null || TextUtils.isEmpty(text)) {
            VaLog.error("TtsConnector", "params or inputText is null");
            return;
        }
        String ttsLang = SecureIntentUtil.getStringExtra(params, "language");
        // Rejects a missing language and any language for which getLanguageIndex returns -1.
        if (TextUtils.isEmpty(ttsLang) || TranslationLanguage.getLanguageIndex(ttsLang) == -1) {
            VaLog.error("TtsConnector", "invalid language");
            return;
        }
        // Overwrites any caller value, so the engine always plays on STREAM_TTS.
        params.putExtra("streamType", BaseSoundConstant.STREAM_TTS);
        if (TranslationLanguage.isSdkTtsLanguage(ttsLang)) {
            AppManager.SDK.speak(text, params);
        } else {
            TranslateTtsEngine.getInstance().speak(text, params);
        }
    }

    @Override
    public void stop() {
        // Both paths are stopped because the caller does not record which one spoke.
        AppManager.SDK.stopSpeak();
        TranslateTtsEngine.getInstance().stop();
    }

    /**
     * Empty; the engine singleton is left running and only its own destroy shuts it down.
     */
    @Override
    public void destroy() {
    }
}
