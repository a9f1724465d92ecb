package com.huawei.hiassistant.platform.base.multipintentions;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.VoiceBusinessFlowCache;

/**
 * Keeps the last displayed ASR text and the last spoken text of the dialog, and passes the speak
 * text of a flow through before it is spoken.
 */
public class MultiIntentionManager {
    private static final String TAG = "MultiIntentionManager";
    private static volatile String lastDisplayAsrText = "";
    private static volatile String lastSpeakText = "";

    private MultiIntentionManager() {
    }

    /**
     * Text to speak for ttsId in the given flow (null when none is recorded). Nothing in a flow
     * marks text to leave out, so the text is kept, null as "".
     */
    public static String filter(VoiceBusinessFlowCache.VoiceFlowInfo flowInfo, String ttsId, String text,
        Session session) {
        KitLog.debug(TAG, "filter ttsId=" + ttsId + ", hasFlow=" + (flowInfo != null));
        return text == null ? "" : text;
    }

    public static String getLastDisplayAsrText() {
        return lastDisplayAsrText;
    }

    public static void setLastDisplayAsrText(String text) {
        lastDisplayAsrText = text;
    }

    public static void setLastSpeakText(String text) {
        lastSpeakText = text;
    }
}
