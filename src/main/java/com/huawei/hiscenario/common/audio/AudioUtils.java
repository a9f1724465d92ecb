package com.huawei.hiscenario.common.audio;

import android.content.Intent;
import android.os.RemoteException;

import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.core.IHiscenarioServiceCallback;
import com.huawei.wisescenario.aidl.bean.Params;
import com.huawei.wisescenario.aidl.bean.PushMsg;

import java.util.UUID;

/**
 * Replies of the audio plugin's commands (extra "result", true or false) and the push that turns
 * the assistant's voice over bluetooth on or off.
 */
public final class AudioUtils {
    /**
     * Extra of every reply: whether the command succeeded.
     */
    public static final String RESULT = "result";

    /**
     * Extra of the answer's body (a JSON text).
     */
    public static final String CONTENT = "content";

    private AudioUtils() {
    }

    /**
     * A global-setting push for the bluetooth_toggle_intelligent_voice key with value as its new
     * value; each push gets a fresh trace id.
     */
    public static PushMsg getTtsParams(String value) {
        Params params = Params.builder().settingMode("global")
            .key("bluetooth_toggle_intelligent_voice")
            .value(value)
            .build();
        return PushMsg.builder().app("-#HISCENARIO#-")
            .traceId(UUID.randomUUID().toString())
            .endpoint("Settings.systemSetting")
            .isPushAction(false)
            .params(params)
            .type("Local.Java")
            .build();
    }

    public static void onResponseOk(IHiscenarioServiceCallback callback) {
        reply(callback, new Intent().putExtra(RESULT, true));
    }

    /**
     * A plain failure: result false, no code, message or content.
     */
    public static void onResponseError(IHiscenarioServiceCallback callback) {
        reply(callback, new Intent().putExtra(RESULT, false));
    }

    public static void reply(IHiscenarioServiceCallback callback, Intent intent) {
        try {
            callback.callback(intent);
        } catch (RemoteException e) {
            FastLogger.error("callback failed");
        }
    }
}
