/*
 * Bridges message-bus TTS events to one BaseTtsListener, filtered by a single utterance id.
 * onReceive dispatches on the event type and forwards progress bytes, finish and error events only
 * when the message content carries the matching id. Messages for other utterances are dropped
 * without a log, and event types it does not handle are logged as warnings.
 */
package com.huawei.vassistant.reader.player;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.northinterface.tts.BaseTtsListener;
import com.huawei.vassistant.phonebase.messagebus.VaEvent;
import com.huawei.vassistant.phonebase.messagebus.VaEventListener;
import com.huawei.vassistant.phonebase.messagebus.VaMessage;
import com.huawei.vassistant.phonebase.messagebus.event.VaEventInterface;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.phonebase.util.VaLog;

import java.util.Objects;

public class VaEventListenerImpl implements VaEventListener {
    public BaseTtsListener ttsListener;
    /**
     * The only id whose events are forwarded; content ids are compared with Objects.equals or
     * TextUtils.equals, so a null id matches only null content.
     */
    public String utteranceId;

    public VaEventListenerImpl(@NonNull BaseTtsListener ttsListener, String utteranceId) {
        this.ttsListener = ttsListener;
        this.utteranceId = utteranceId;
    }

    @Override
    public void onReceive(VaMessage message) {
        // A missing header counts as invalid input, and the message is rejected before its event
        // type is read.
        if (message == null || message.getHeader() == null) {
            VaLog.error("RP_VELI", "invalid parameters");
            return;
        }

        VaEventInterface type = message.getEventType();
        if (type == VaEvent.ON_TTS_DATA_PROGRESS) {
            // Progress content must be a Pair whose first item equals utteranceId and whose second
            // item is a byte[]; for example Pair("u1", bytes) is ignored when utteranceId is "u2".
            // The third argument passed on is always 0.
            message.findContent(Pair.class)
                    .filter(event -> Objects.equals(event.first, utteranceId))
                    .map(idAndContent -> idAndContent.second)
                    .flatMap(content -> ClassUtil.cast(content, byte[].class))
                    .ifPresent(bytes -> ttsListener.onTtsDataProgress(utteranceId, (byte[]) bytes, 0));
        } else if (type == VaEvent.ON_TTS_DATA_FINISH) {
            VaLog.info("RP_VELI", "ON_TTS_DATA_FINISH");
            // Finish content is just the id string; a different or missing id means nothing is
            // forwarded.
            message.findContent(String.class)
                    .filter(id -> TextUtils.equals(id, utteranceId))
                    .ifPresent(id -> ttsListener.onTtsDataFinish(utteranceId));
        } else if (type == VaEvent.ON_TTS_ERROR) {
            VaLog.info("RP_VELI", "ON_TTS_ERROR");
            message.findContent(Pair.class)
                    .filter(event -> Objects.equals(event.first, utteranceId))
                    .ifPresent(event -> {
                        // An error payload that is not a String becomes an empty message, and the
                        // error code is always reported as 0.
                        String eventMessage = ClassUtil.cast(event.second, String.class).orElse("");
                        ttsListener.onTtsError(0, eventMessage, utteranceId);
                    });
        } else {
            VaLog.warn("RP_VELI", "unknown message:" + message.getEventType());
        }
    }
}
