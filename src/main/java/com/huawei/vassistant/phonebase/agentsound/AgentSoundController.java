/*
 * Routes voice-list events from the message bus to the TTS manager through one lazily created
 * instance. The constructor fills a SwitchConsumer with handlers for the init, voice-list and
 * release event types. init() starts the TTS SDK and then subscribes the listener under the
 * XIAO_YI_APP unit, and release() unsubscribes it. Voice-list requests are handed to a worker
 * pool, which reads the app type from the request Intent and asks the TTS manager for that type's
 * voices.
 */
package com.huawei.vassistant.phonebase.agentsound;

import android.content.Intent;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.tools.SwitchConsumer;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.AgentSoundEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;

public class AgentSoundController {
    private static final String TAG = "AgentSoundController";

    /**
     * One listener object is kept, so the instance passed to registerListener is the same one
     * later passed to unregisterListener.
     */
    private final VaEventListener messageListener = createMessageListener();
    private final SwitchConsumer<VaMessage> messageConsumer = new SwitchConsumer<>();

    /**
     * Handlers are filled in here, before init() can subscribe the listener, so dispatchMessage
     * never runs against an empty consumer.
     */
    private AgentSoundController() {
        registerHandlers();
    }

    public static AgentSoundController getInstance() {
        return AgentSoundController.SingletonHolder.getInstance();
    }

    private static class SingletonHolder  {
        private static final AgentSoundController INSTANCE = new AgentSoundController();

        public static AgentSoundController getInstance() {
            return SingletonHolder.INSTANCE;
        }
    }

    private VaEventListener createMessageListener() {
        return this::dispatchMessage;
    }

    private void registerHandlers() {
        messageConsumer.register(AgentSoundEvent.INIT_SDK.type(), this::onInitSdk);
        messageConsumer.register(AgentSoundEvent.GET_VOICE_LIST.type(), this::handleVoiceListRequest);
        messageConsumer.register(AgentSoundEvent.RELEASE.type(), this::onRelease);
    }

    private void dispatchMessage(VaMessage message) {
        if (message == null) {
            VaLog.error(TAG, "process message is null");
            return;
        }
        // The incoming type is resolved through AgentSoundEvent.findEvent, and the resolved
        // event's type is the key looked up among those set in registerHandlers.
        messageConsumer.dispatch(AgentSoundEvent.findEvent(message.getEvent().type()).type(), message);
    }

    private void onInitSdk(VaMessage message) {
        init();
    }

    private void onRelease(VaMessage message) {
        release();
    }

    /**
     * init
     */
    public void init() {
        VaLog.d(TAG, "init");
        AgentSoundTtsManager.getInstance().initSdk();
        VaMessageBus.registerListener(PhoneUnitName.XIAO_YI_APP, messageListener);
    }

    /**
     * doRelease
     */
    public void release() {
        VaLog.d(TAG, "release");
        VaMessageBus.unregisterListener(PhoneUnitName.XIAO_YI_APP, messageListener);
    }

    private void handleVoiceListRequest(VaMessage vaMessage) {
         // Runs on the shared multi-thread pool, tagged with TAG, so the bus callback returns
         // without waiting for the TTS manager.
         AppExecutors.multiPool.execute(() -> {
             dispatchAppType(vaMessage);
        }, TAG);
    }

    private static void dispatchAppType(VaMessage vaMessage) {
        // A message without an Intent payload falls back to an empty Intent, so the request is
        // still forwarded with whatever the extra lookup yields.
        Intent intent = vaMessage.findPayload(Intent.class).orElse(new Intent());
        String appType = SecureIntentUtil.safeGetStringExtraOrNull(intent, "appTypeByIntent");
        AgentSoundTtsManager.getInstance().getVoiceList(appType);
    }
}
