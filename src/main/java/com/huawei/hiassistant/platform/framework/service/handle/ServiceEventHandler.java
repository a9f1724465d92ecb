package com.huawei.hiassistant.platform.framework.service.handle;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.northinterface.service.CallServiceListener;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.ArrayDeque;
import java.util.Optional;

/**
 * Takes the intents other apps hand the voice kit service (callVoice, decision results) and passes
 * them to the app's CallServiceListener one at a time: the next waits until the last one's event
 * message or speech has finished. Without a created SDK the app is asked to create it first, and
 * the intents wait until the engine is up; an engine error drops them.
 */
public class ServiceEventHandler {
    private static final String TAG = "ServiceEventHandler";

    private static final ServiceEventHandler INSTANCE = new ServiceEventHandler();

    private final ArrayDeque<Intent> pendingIntents = new ArrayDeque<>();

    private boolean isHandling = false;

    public static ServiceEventHandler getInstance() {
        return INSTANCE;
    }

    public synchronized void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        pendingIntents.add(intent);
        dispatchNext();
    }

    public synchronized void onEventMessageFinished() {
        isHandling = false;
        dispatchNext();
    }

    public synchronized void onSpeakFinished() {
        isHandling = false;
        dispatchNext();
    }

    public synchronized void checkAiEngineInit() {
        dispatchNext();
    }

    public synchronized void handleEngineError() {
        KitLog.warn(TAG, "engine error, drop " + pendingIntents.size() + " intents");
        pendingIntents.clear();
        isHandling = false;
    }

    private void dispatchNext() {
        if (isHandling || pendingIntents.isEmpty()) {
            return;
        }
        Optional<CallServiceListener> listener =
            Optional.ofNullable(IAssistantConfig.getInstance().getCallServiceListener());
        if (!ModuleInstanceFactory.State.platformState().isSdkCreated()) {
            KitLog.info(TAG, "sdk not created, notify app create sdk");
            listener.ifPresent(CallServiceListener::onCreateSdk);
            return;
        }
        Intent intent = pendingIntents.poll();
        isHandling = listener.isPresent();
        listener.ifPresent(callBack -> callBack.onCallService(intent));
    }
}
