/*
 * Runs intention understanding for each agent through its own implementation instance, loaded by
 * reflection, and puts that instance's results back on the framework bus. Messages reach
 * processMessage on the module's handler thread. There they are looked up by agent id in a map
 * that addAgent fills and removeAgent empties, and messages for unknown agents are dropped. Each
 * instance gets a callback that sends results to the intention handler and start and text events
 * to the assistant controller. Two message types are acted on only when the shared flow state says
 * the interaction is still recognizing or is in the intention-understand state.
 */
package com.huawei.hiassistant.platform.framework.intentionunderstand;

import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.flow.BusinessFlowState;
import com.huawei.hiassistant.platform.base.module.IntentionUnderstandInterface;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.msg.MessageSparse;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;
import com.huawei.hiassistant.platform.framework.msg.HandlerThreadModule;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>意图理解</p>
 */
public class IntentionUnderstand extends HandlerThreadModule {
    private static final String TAG = "IntentionUnderstand";

    private static final String INTENTION_UNDERSTAND_CLASSNAME = "com.huawei.hiassistant.voice.intentionunderstand" +
            ".VoiceIntentionUnderstandImpl";

    /**
     * Keyed by agent id. It is a concurrent map because the base init calls addAgent for agent "1"
     * on the caller's thread, while later adds, removes and all lookups run on the handler thread.
     */
    private ConcurrentHashMap<String, IntentionUnderstandInterface> agentIntentionUnderstands = new ConcurrentHashMap<>();

    private IntentionUnderstandInterface intentionUnderstandImpl;

    /**
     * Passing TAG to the base constructor names the module's handler thread and starts it.
     */
    private IntentionUnderstand() {
        super(TAG);
    }

    /**
     * A new callback is built for each agent. Each event is re-sent on the bus with the agent id,
     * taken from the message header or the onStart argument, so the receiving module can route it
     * back to the same agent.
     */
    private IntentionUnderstandInterface.CallBack createUnderstandCallback() {
        return new IntentionUnderstandInterface.CallBack() {
            @Override
            public void onResult(AssistantMessage<?> msg) {
                FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_UNDERSTAND, PlatformModule.INTENTION_HANDLER,
                        303101, msg, msg.getHeader().getAgentId());
            }

            @Override
            public void onStart(String agentId) {
                FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_UNDERSTAND, PlatformModule.ASSISTANT_CONTROLLER,
                        103001, null, agentId);
            }

            @Override
            public void onTextResult(AssistantMessage<?> message, boolean isFinal) {
                FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_UNDERSTAND, PlatformModule.ASSISTANT_CONTROLLER,
                        303102, message, message.getHeader().getAgentId());
                Object body = message.getBody();
                // Only a final result whose body is a String becomes a display ASR message for the
                // intention handler. Partial results and non-String bodies go only to the
                // controller above and then log "unexpected object".
                if (body instanceof String && isFinal) {
                    String text = (String) body;
                    FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_UNDERSTAND, PlatformModule.INTENTION_HANDLER,
                            307113, VoiceKitMessage.buildDisplayAsrMessage(text, message.getHeader()),
                            message.getHeader().getAgentId());
                } else {
                    KitLog.debug(TAG, "unexpected object");
                }
            }
        };
    }

    @Override
    public void processMessage(AssistantMessage<?> msg) {
        if (msg == null) {
            return;
        }
        String agentId = msg.getHeader().getAgentId();
        int type = msg.getType();
        KitLog.info(TAG, "handMsg:name->" + MessageSparse.getName(type));
        // A message for an agent with no instance is logged and dropped. If the reflective load in
        // addAgent failed, no entry exists, so every later message for that agent ends here.
        if (!agentIntentionUnderstands.containsKey(agentId)) {
            KitLog.warn(TAG, "agentId with intentionUnderstandImpl is null, agentId: " + agentId);
            return;
        }
        Optional<IntentionUnderstandInterface> optionalIntentionUnderstand = Optional
                .ofNullable(agentIntentionUnderstands.get(agentId));
        switch (type) {
            // This type is accepted and ignored, which keeps it out of the unexpected-message
            // warning in the default branch.
            case 108005:
                break;
            case 302102:
            case 302103:
                optionalIntentionUnderstand
                        .ifPresent(intentionUnderstand -> intentionUnderstand.startIntentionUnderstand(msg));
                break;
            case 307105:
                // The result is passed to the agent's instance only while the flow state reports
                // this interaction as still recognizing. In any other state it is dropped, with
                // only the debug log.
                boolean isRecognizing = FrameworkBus.flowState().isRecognizing(InteractionIdInfo.build(msg));
                KitLog.debug(TAG, "receive nlu result, isRecognizing ={}", isRecognizing);
                if (isRecognizing) {
                    optionalIntentionUnderstand
                            .ifPresent(intentionUnderstand -> intentionUnderstand.handleIntentionUnderstandResult(msg));
                }
                break;
            case 307112:
                // The controller is notified only if the interaction's current flow state is
                // INTENTION_UNDERSTAND. In any other state this message has no effect.
                if (FrameworkBus.flowState().getCurrentState(
                        InteractionIdInfo.build(msg)) == BusinessFlowState.INTENTION_UNDERSTAND) {
                    FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_UNDERSTAND,
                            PlatformModule.ASSISTANT_CONTROLLER, 105001, null, agentId);
                }
                break;
            default:
                KitLog.warn(TAG, "handleMessage: unexpected message");
                break;
        }
    }

    @Override
    public void addAgent(String agentId) {
        // A duplicate add is ignored, so the existing instance and its callback are kept.
        if (agentIntentionUnderstands.containsKey(agentId)) {
            KitLog.info(TAG, "ignore this addAgent, agentId already exists->" + agentId);
            return;
        }
        KitLog.info(TAG, "addAgent, agentId: " + agentId);
        try {
            // The implementation class is found by name at run time and must have a public
            // constructor taking the agent id as a String. Any reflective failure below is only
            // logged, which leaves the agent without an entry.
            Class<?> clazz = Class.forName(INTENTION_UNDERSTAND_CLASSNAME);
            Class params[] = new Class[1];
            params[0] = String.class;
            Constructor constructor = clazz.getConstructor(params);
            IntentionUnderstandInterface intentionUnderstand =
                    (IntentionUnderstandInterface) constructor.newInstance(agentId);
            // The callback is set before the instance goes into the map, so processMessage can
            // never reach an instance that has no callback.
            intentionUnderstand.init(createUnderstandCallback());
            agentIntentionUnderstands.put(agentId, intentionUnderstand);
        } catch (ClassNotFoundException | NoSuchMethodException | InstantiationException
                | IllegalAccessException | InvocationTargetException e) {
            KitLog.error(TAG, "init exception" + e.getMessage());
        }
    }

    @Override
    public void removeAgent(String agentId) {
        if (!agentIntentionUnderstands.containsKey(agentId)) {
            KitLog.info(TAG, "removeAgent error, agentId no exists: " + agentId);
            return;
        }
        KitLog.info(TAG, "removeAgent agentId: " + agentId);
        // Once the entry is gone, processMessage drops every later message for this agent at the
        // containsKey check.
        agentIntentionUnderstands.remove(agentId);
    }

    @Override
    public boolean isNeedInstanceForAgent() {
        return true;
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void initInHandler() {
        KitLog.debug(TAG, "[platform init] init start");
    }
}
