/*
 * A message-bus unit that drives the shared translation TTS engine through four event types: init,
 * speak, cancel and a deferred destroy. A destroy request is not carried out at once; it is posted
 * to a handler and runs 2000 ms later. An init that arrives within that time removes the pending
 * destroy, so the engine stays alive. On builds where RomVersionUtil reports an SDK below 23,
 * every event is dropped before it is dispatched.
 */
package com.huawei.vassistant.common.util;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.messagebus.BaseVaUnit;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface;
import com.huawei.vassistant.interaction.TranslateTtsEngine;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.util.RomVersionUtil;
import com.huawei.vassistant.phonebase.util.SecureIntentUtil;
import com.huawei.vassistant.phonebase.util.VaLog;

public class TranslationActionUnit extends BaseVaUnit {
    private static final String TAG = "TranslationActionUnit";

    private static final int REQUEST_DESTROY_ENGINE = 100;
    private static final int DELAY_TIME = 2000;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates this
     * unit. Only message code 100 is acted on; it destroys the engine.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg == null) {
                VaLog.warn(TAG, "msg is null");
                return;
            }
            if (msg.what == REQUEST_DESTROY_ENGINE) {
                VaLog.debug(TAG, "destroy translation engine");
                TranslateTtsEngine.getInstance().destroy();
            }
        }
    };

    @Override
    public void process(@NonNull VaMessage vaMessage) {
        if (vaMessage == null) {
            VaLog.error(TAG, "vaMessage is null");
            return;
        }
        if (RomVersionUtil.isEmuiSdkBelow23()) {
            VaLog.info(TAG, "Below 10.1, ignore translationTts message");
            return;
        }
        String eventType = vaMessage.getEvent().type();
        VaLog.info(TAG, "receive event:" + eventType);
        switch (eventType) {
            case "INIT_TRANSLATION_ENGINE":
                TranslateTtsEngine.getInstance().init();
                // Removing every queued destroy message keeps an earlier destroy request from
                // tearing down the engine that was just initialised. For example, DESTROY at 0 s
                // followed by INIT at 1 s cancels the destroy that was due at 2 s.
                handler.removeMessages(REQUEST_DESTROY_ENGINE);
                break;
            case "START_TRANSLATION_TTS":
                // When the message has no Intent payload, an empty Intent is spoken instead, so
                // speak finds no extras and no text.
                Intent translationIntent = vaMessage.getPayload(Intent.class).orElse(new Intent());
                speak(translationIntent);
                break;
            case "CANCEL_TRANSLATION_TTS":
                TranslateTtsEngine.getInstance().stop();
                break;
            case "DESTROY_TRANSLATION_ENGINE":
                // Each destroy event queues its own delayed message, and a later INIT clears all
                // of them at once.
                handler.sendEmptyMessageDelayed(REQUEST_DESTROY_ENGINE, DELAY_TIME);
                break;
            default:
                VaLog.warn(TAG, "ignore event:" + eventType);
        }
    }

    public final void speak(Intent intent) {
        // Nothing is spoken while TranslationUtils says the switch prompt is needed.
        if (TranslationUtils.isNeedPromptHiAiSwitchOff()) {
            return;
        }
        // The caller sets this flag when the soft keyboard is showing; a missing flag counts as
        // false.
        if (SecureIntentUtil.getBooleanExtra(intent, "isSoftInputShow", false)) {
            VaLog.info(TAG, "isSoftInputShow, skip speak");
            return;
        }
        // The text may be null when the extra is absent. The full intent is still passed on with
        // it.
        String speechText = SecureIntentUtil.getStringExtra(intent, "text");
        TranslateTtsEngine.getInstance().speak(speechText, intent);
    }

    @Override
    public VaUnitNameInterface unitName() {
        return PhoneUnitName.TRANSLATION;
    }

    @Override
    public boolean isRunInMainThread() {
        return true;
    }
}
