/*
 * Receives text translation responses and moves each one onto the connector's handler thread.
 * There it either reports a failure or forwards the source and target languages and texts to the
 * connector's onTextTranslationResult. The texts are extracted with getOri and getDes from
 * TranslationListenerBase.
 */
package com.huawei.vassistant.porting.ext;

import com.huawei.vassistant.porting.base.ITranslationResponse;
import com.huawei.vassistant.phonebase.util.VaLog;
import com.huawei.vassistant.porting.service.listener.OnTextTranslateListener;

/**
 * 翻译结果回调监听实现
 *
 */
public class OnTextTranslationListenerExt extends TranslationListenerBase implements OnTextTranslateListener {
    public static final String TAG = "TranslationPorting_TextTranslationListenerExt";

    public TranslationAbilityConnectorExt translationAbility;

    public OnTextTranslationListenerExt(TranslationAbilityConnectorExt translationAbility) {
        this.translationAbility = translationAbility;
    }

    private void onTextTranslationComplete(ITranslationResponse response) {
        translationAbility.onTextTranslationResult(response.getOriLanguage(), response.getDesLanguage(),
                getOri(response), getDes(response));
    }

    @Override
    public void onTranslationResult(ITranslationResponse response) {
        // Posting to the handler runs the checks and the forwarding on the same looper that runs
        // the connector's timeout message.
        translationAbility.handler.post(() -> {

            VaLog.info(TAG, "onTranslationResult#ITranslationResponse");
            if (response == null) {
                VaLog.error(TAG, "onTranslationResult break::response is null");
                return;
            }
            int errorCode = response.getErrorCode();
            // Any code other than 200 becomes error 25, whatever the real code is; this is the
            // same code that a text timeout reports.
            if (errorCode != 200) {
                translationAbility.translationListener.onError(25);
                return;
            }

            onTextTranslationComplete(response);
        });
    }
}
