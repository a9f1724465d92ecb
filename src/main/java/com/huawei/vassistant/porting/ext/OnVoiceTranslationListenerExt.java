/*
 * Receives voice translation responses and hands each one to the connector's handler thread. A
 * non-200 error code goes straight to the translation listener. Only responses marked final are
 * forwarded to onVoiceTranslateResult. State changes and TTS audio callbacks are accepted but do
 * nothing.
 */
package com.huawei.vassistant.porting.ext;

import android.text.TextUtils;

import com.huawei.vassistant.porting.base.ITranslationResponse;
import com.huawei.vassistant.phonebase.util.VaLog;
import com.huawei.vassistant.porting.service.listener.OnVoiceTranslationListener;

/**
 * 翻译结果回调监听实现
 *
 */
public class OnVoiceTranslationListenerExt extends TranslationListenerBase implements OnVoiceTranslationListener {
    public static final String TAG = "TranslationPorting_OnVoiceTranslationListenerExt";

    public TranslationAbilityConnectorExt translationAbility;

    public OnVoiceTranslationListenerExt(TranslationAbilityConnectorExt translationAbility) {
        this.translationAbility = translationAbility;
    }

    private void onVoiceTranslationComplete(ITranslationResponse response) {
        String finalType = response.getFinalType();
        // Interim responses, with a null finalType or any value other than "final", are dropped,
        // so only finished fragments reach the connector's result list.
        if (finalType != null && TextUtils.equals(finalType, "final")) {
            String translateText = getDes(response);
            String sourceText = getOri(response);
            translationAbility.onVoiceTranslateResult(response, sourceText, translateText);
        }
    }

    @Override
    public void onTranslationResult(ITranslationResponse response) {
        translationAbility.handler.post(() -> {
            VaLog.info(TAG, "onTranslationResult");
            if (response == null) {
                VaLog.error(TAG, "onTranslationResult break::response is null");
                return;
            }
            int errorCode = response.getErrorCode();
            if (errorCode != 200) {
                // Unlike the text listener, this passes on the real response code instead of a
                // fixed one.
                translationAbility.translationListener.onError(errorCode);
                return;
            }

            onVoiceTranslationComplete(response);
        });
    }

    @Override
    public void onTranslationState(int stateCode) {

    }

    @Override
    public void onTTSStream(byte[] audio, int errorCode) {

    }
}
