/*
 * Connects the base translation connector to a text engine and a voice engine that share one
 * Authentication built from the app's package name and a TrsClient. The listener objects attached
 * in initialize receive this connector, so engine results come back to it. A voice session runs
 * startTranslation, then writeAudio for each chunk, then stopListening or cancelListening. Text
 * goes through startTextTranslationListening as one request per call. Most overrides call the base
 * method first and then forward to the matching engine.
 */
package com.huawei.vassistant.porting.ext;

import android.content.Context;

import com.huawei.vassistant.porting.base.IOriTextBean;
import com.huawei.vassistant.porting.base.ITranslationRequest;
import com.huawei.vassistant.common.bean.TranslationModel;
import com.huawei.vassistant.common.util.TranslationLanguage;
import com.huawei.vassistant.common.util.TranslationPrefs;
import com.huawei.vassistant.interaction.TranslationInterface;
import com.huawei.vassistant.phonebase.util.VaLog;
import com.huawei.vassistant.porting.service.auth.Authentication;
import com.huawei.vassistant.porting.service.engine.TextTranslationEngine;
import com.huawei.vassistant.porting.service.engine.VoiceTranslationEngine;
import com.huawei.vassistant.porting.service.trs.TrsClient;

public class TranslationAbilityConnectorExt extends TranslationAbilityConnectorBase {
    public static final String TAG = "TranslationPorting_TranslationAbilityConnectorExt";

    public TextTranslationEngine textTranslationEngine;
    public VoiceTranslationEngine voiceTranslationEngine;

    public TranslationAbilityConnectorExt(Context context) {
        super(context);
        String packageName = context.getPackageName();
        // A single Authentication instance is handed to both engines, so they hold the same
        // object.
        Authentication authentication = new Authentication(new TrsClient(packageName));
        voiceTranslationEngine = new VoiceTranslationEngine(packageName, authentication);
        textTranslationEngine = new TextTranslationEngine(packageName, authentication);
    }

    @Override
    public void cancelListening() {
        super.cancelListening();
        VaLog.info(TAG, "cancelListening");
        // The engine fields are public and can be cleared from outside, so each use checks for
        // null even though the constructor always sets them.
        if (voiceTranslationEngine != null) {
            voiceTranslationEngine.cancelTranslation();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        VaLog.info(TAG, "destroy");
        if (textTranslationEngine != null) {
            textTranslationEngine.destroy();
        }
        if (voiceTranslationEngine != null) {
            voiceTranslationEngine.destroy();
        }

    }

    @Override
    public void initialize() {
        // Only the callbacks are attached here, because the constructor already created both
        // engines.
        setCallbacks();
    }

    @Override
    public boolean isInitialized() {
        // This is true straight after construction and says nothing about whether setCallbacks has
        // run.
        return textTranslationEngine != null && voiceTranslationEngine != null;
    }

    @Override
    public void setCallbacks() {
        if (textTranslationEngine != null) {
            textTranslationEngine.setTranslateListener(new OnTextTranslationListenerExt(this));
        }
        if (voiceTranslationEngine != null) {
            voiceTranslationEngine.setOnTranslateListener(new OnVoiceTranslationListenerExt(this));
        }
    }

    @Override
    public void setListener(TranslationInterface listener) {
        // A null listener is ignored, so the previously set listener stays in place.
        if (listener != null) {
            translationListener = listener;
        }
    }

    @Override
    public void startTextTranslationListening(String text) {
        super.startTextTranslationListening(text);
        if (textTranslationEngine == null) {
            VaLog.error(TAG, "textTranslationEngine is null");
            return;
        }

        // The timer is started with 1 here, while stopListening starts it with 0.
        startTimer(1);
        // The request takes two language values converted from stored preferences, then gets a
        // single text item before being sent.
        ITranslationRequest textTranslationRequest = new ITranslationRequest(
                TranslationLanguage.b(TranslationPrefs.d()),
                TranslationLanguage.b(TranslationPrefs.a()));
        textTranslationRequest.add(new IOriTextBean(text));
        textTranslationEngine.translateText(textTranslationRequest);
    }

    @Override
    public void startTranslation(TranslationModel translationModel) {
        super.startTranslation(translationModel);
        VaLog.info(TAG, "startTranslation");
        // The two indexes go through different conversions, c for oriIndex and b for desIndex, and
        // the engine call gets a false flag. Pending tasks are handled with false only after the
        // engine has started.
        voiceTranslationEngine.startTranslation(
                TranslationLanguage.c(translationModel.oriIndex),
                TranslationLanguage.b(translationModel.desIndex), false);
        handlePendingTask(false);
    }

    @Override
    public void stopListening() {
        VaLog.info(TAG, "stopListening");
        // Only the first stop call does any work, because the flag is set before the engine is
        // told to stop, so a repeated or re-entrant call returns early.
        if (isRealStopListening) {
            VaLog.e(TAG, "is stop");
            return;
        }
        isRealStopListening = true;
        startTimer(0);
        handlePendingTask(true);
        if (voiceTranslationEngine != null) {
            voiceTranslationEngine.stopTranslation();
        }
    }

    @Override
    public void writeAudio(byte[] audioData) {
        if (voiceTranslationEngine == null) {
            VaLog.error(TAG, "textTranslationEngine is null");
            return;
        }

        // Audio reaches the engine before the base onAudioReceive hook sees it.
        voiceTranslationEngine.writeAudio(audioData);
        onAudioReceive(audioData);
    }
}
