/*
 * Routes speech either through the base voice TTS or through a translation TTS, depending on the
 * "language" extra. The Speak action itself is delegated unchanged to the base class.
 */
package com.huawei.vassistant.phoneaction.actions;

import android.content.Intent;

import androidx.annotation.Nullable;

import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.vassistant.phoneaction.actions.base.BaseSpeakActionGroup;
import com.huawei.vassistant.phoneaction.payload.common.Speak;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.TranslationTtsUtil;

public class SpeakActionGroup extends BaseSpeakActionGroup {
    @Override
    public void sendTextToSpeak(String text, @Nullable Intent extra) {
        String lang = "";
        // With no extra, or no "language" key, lang stays empty or becomes null.
        // TranslationTtsUtil.useVoiceKitTts then decides the route for that value.
        if (extra != null) {
            lang = extra.getStringExtra("language");
        }
        if (TranslationTtsUtil.useVoiceKitTts(lang)) {
            super.sendTextToSpeak(text, extra);
        } else {
            TranslationTtsUtil.sendToTranslationTts(text, lang, true, AppManager.RECOGNIZE.isSoftInputShow());
        }
    }

    @Override
    @Action(name = "Speak", nameSpace = "UserInteraction")
    public int speak(Speak speak) {
        return super.speak(speak);
    }
}
