package com.huawei.hiassistant.platform.framework.intentionexecutor;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.module.ActionGroupInterface;
import com.huawei.hiassistant.platform.base.module.ActionsManagerInterface;
import com.huawei.hiassistant.platform.base.module.IntentionExecutorInterface;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 一个智能体的意图执行器：按"namespace.name"把每条指令交给平台UserInteractionActionGroup与接入方
 * ActionsManagerInterface实现（经META-INF/services登记）收集的@Action方法执行，方法所在的ActionGroup每个类一个实例
 */
public class AgentIntentionExecutor implements IntentionExecutorInterface {
    private static final String TAG = "AgentIntentionExecutor";

    /**
     * 执行开始/结束通知意图处理模块时的消息体：本地执行
     */
    private static final int EXECUTION_TYPE_LOCAL = 0;

    /**
     * The platform's own action group; the app's managers come after it, so their actions win.
     */
    private static final String PLATFORM_ACTION_GROUP =
            "com.huawei.hiassistant.platform.commonaction.abilityaction.UserInteractionActionGroup";

    private final String agentId;

    private final Map<String, Method> actionMethods = new HashMap<>();

    private final Map<Class<?>, ActionGroupInterface> actionGroups = new HashMap<>();

    private final Map<String, Object> sharedDataInDialog = new ConcurrentHashMap<>();

    private ConcurrentHashMap<String, Object> globalShareDataMap = new ConcurrentHashMap<>();

    private IntentionExecutorInterface.CallBack callBack;

    /**
     * The turn whose result waits until the speech an action handed to TTS has ended.
     */
    private volatile Session speakingSession;

    /**
     * The speeches the turn's directives handed to TTS (a Speak's, an action's own reply, a stream from its start
     * to its last chunk) whose end has not come, whichever of the turn's results handed them over: one that cuts an
     * earlier one short ends that one, and the turn waits for the last one's end.
     */
    private int speeches;

    public AgentIntentionExecutor(String agentId) {
        this.agentId = agentId;
        init(new IntentionExecutorCallBackImpl(agentId) {
            @Override
            public void onCommanderProcess(CommanderCode commanderCode, Object msgBody) {
                speeches += commanderCode == CommanderCode.SEND_SPEAK_DIRECTIVE
                        || commanderCode == CommanderCode.SEND_STREAM_SPEAK_DIRECTIVE && msgBody instanceof Intent
                        && SecureIntentUtil.getSecureIntentInt((Intent) msgBody, "streamState", -1) == 0 ? 1 : 0;
                super.onCommanderProcess(commanderCode, msgBody);
            }
        });
        collectPlatformActions();
        for (ActionsManagerInterface actionsManager : DirectivesManager.loadServices(ActionsManagerInterface.class)) {
            actionsManager.init();
            Map<String, Method> methods = actionsManager.getActionMethods();
            if (methods != null) {
                actionMethods.putAll(methods);
            }
        }
        KitLog.info(TAG, "agent " + agentId + " actions: " + actionMethods.size());
    }

    private void collectPlatformActions() {
        try {
            for (Method method : Class.forName(PLATFORM_ACTION_GROUP).getDeclaredMethods()) {
                Action action = method.getAnnotation(Action.class);
                if (action != null) {
                    actionMethods.put(action.nameSpace() + "." + action.name(), method);
                }
            }
        } catch (ClassNotFoundException e) {
            KitLog.error(TAG, "no platform action group");
        }
    }

    public void setGlobalShareDataMap(ConcurrentHashMap<String, Object> globalShareDataMap) {
        this.globalShareDataMap = globalShareDataMap;
        actionGroups.values().forEach(group -> group.setGlobalShareData(globalShareDataMap));
    }

    @Override
    public void init(IntentionExecutorInterface.CallBack executorCallBack) {
        this.callBack = executorCallBack;
    }

    private void executeMessage(AssistantMessage<?> message) {
        // A partial DM result (304112) is followed by the full one, which alone ends the turn; an
        // event's result (304103) runs within the turn without ending it.
        boolean isPartial = message.getType() == 304112 || message.getType() == 304103;
        message.getBody(VoiceKitMessage.class).ifPresent(voiceKitMessage -> execute(voiceKitMessage,
                voiceKitMessage.getSession() != null ? voiceKitMessage.getSession() : message.getHeader(), isPartial));
    }

    /**
     * Runs the directives in order, telling the controller and the intention handler when the
     * batch starts and ends, then reports the result of the turn (not for a partial result), or,
     * when a Speak or StreamingSpeak answered 1 or an action spoke its own reply (whatever it answered),
     * once the last speech has ended.
     */
    private void execute(VoiceKitMessage message, Session session, boolean isPartial) {
        List<HeaderPayload> directives = message.getDirectives();
        if (directives == null || directives.isEmpty()) {
            KitLog.info(TAG, "no directive to execute");
            if (!isPartial) {
                if (speeches > 0 && isSameTurn((Session) sharedDataInDialog.get("recognize_session"), session)) {
                    speakingSession = session;
                } else {
                    reportResult(session);
                }
            }
            return;
        }
        if (!isSameTurn((Session) sharedDataInDialog.get("recognize_session"), session)) {
            speeches = 0;
        }
        sharedDataInDialog.put("recognize_session", session);
        boolean hasDialogFinished = false;
        boolean waitsForSpeech = speeches > 0;
        notifyExecution(105015, session, null, EXECUTION_TYPE_LOCAL);
        for (HeaderPayload directive : new ArrayList<>(directives)) {
            if (directive == null || directive.getHeader() == null) {
                continue;
            }
            hasDialogFinished |= "UserInteraction.DialogFinished".equals(directive.getHeaderKey());
            boolean isSpeak = "UserInteraction.Speak".equals(directive.getHeaderKey())
                    || "UserInteraction.StreamingSpeak".equals(directive.getHeaderKey());
            int spoken = speeches;
            boolean result = executeDirective(directive);
            waitsForSpeech |= isSpeak ? result : speeches > spoken;
        }
        notifyExecution(105016, session, hasDialogFinished, EXECUTION_TYPE_LOCAL);
        if (!isPartial) {
            speakingSession = waitsForSpeech ? session : null;
            if (!waitsForSpeech) {
                reportResult(session);
            }
        }
    }

    /**
     * Whether a session is the turn's: the same interaction of the same session.
     */
    private static boolean isSameTurn(Session turn, Session session) {
        return turn != null && turn.getInteractionId() == session.getInteractionId()
                && TextUtils.equals(turn.getSessionId(), session.getSessionId());
    }

    private static void reportResult(Session session) {
        FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.INTENTION_HANDLER,
                105011, session);
    }

    private void notifyExecution(int type, Session session, Boolean isDialogFinished, int executionType) {
        FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.ASSISTANT_CONTROLLER, type,
                AssistantMessage.builder(isDialogFinished, session).build());
        FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.INTENTION_HANDLER, type,
                AssistantMessage.builder(executionType, session).build());
    }

    private boolean executeDirective(HeaderPayload directive) {
        String key = directive.getHeaderKey();
        Method method = actionMethods.get(key);
        if (method == null) {
            KitLog.info(TAG, "no action for " + key);
            return false;
        }
        try {
            Object group = getActionGroup(method.getDeclaringClass());
            Object result = method.getParameterCount() == 0 ? method.invoke(group)
                    : method.invoke(group, toArgument(method, directive.getPayload()));
            KitLog.debug(TAG, "action {} result {}", key, result);
            return Integer.valueOf(1).equals(result);
        } catch (IllegalAccessException | InstantiationException | NoSuchMethodException | IllegalArgumentException e) {
            KitLog.error(TAG, "action " + key + " not callable: " + e.getMessage());
        } catch (InvocationTargetException e) {
            KitLog.error(TAG, "action " + key + " failed: " + e.getTargetException());
        }
        return false;
    }

    /**
     * An action takes nothing, the payload as it came (Payload), as JSON (JsonObject), or parsed
     * into its own payload class.
     */
    private static Object toArgument(Method method, Payload payload) {
        Class<?> type = method.getParameterTypes()[0];
        if (payload == null || type.isInstance(payload)) {
            return payload;
        }
        JsonObject json = payload.getJsonObject();
        if (type == JsonObject.class) {
            return json;
        }
        return json == null ? null : GsonUtils.toBean(json, type);
    }

    private Object getActionGroup(Class<?> clazz)
            throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        ActionGroupInterface group = actionGroups.get(clazz);
        if (group == null) {
            group = (ActionGroupInterface) clazz.getDeclaredConstructor().newInstance();
            group.setGlobalShareData(globalShareDataMap);
            group.setSharedDataInDialog(sharedDataInDialog);
            actionGroups.put(clazz, group);
        }
        // init clears the stop of an aborted business.
        group.init(callBack);
        return group;
    }

    @Override
    public void commandCallReturn(AssistantMessage<?> message) {
        executeMessage(message);
    }

    @Override
    public void commandSendActionToExecutor(AssistantMessage<?> message) {
        executeMessage(message);
    }

    @Override
    public void commandDisResult(AssistantMessage<?> message) {
        executeMessage(message);
    }

    @Override
    public void commandBusinessAbort(AssistantMessage<?> message) {
        KitLog.info(TAG, "business abort, agent " + agentId);
        speakingSession = null;
        actionGroups.values().forEach(ActionGroupInterface::stop);
    }

    @Override
    public void commandEventResult(AssistantMessage<?> message) {
        executeMessage(message);
    }

    @Override
    public void commandTtsCompleted(AssistantMessage<?> message) {
        KitLog.debug(TAG, "tts completed");
        Session session = speakingSession;
        if (isSameTurn((Session) sharedDataInDialog.get("recognize_session"), message.getHeader()) && --speeches <= 0
                && session != null) {
            speakingSession = null;
            reportResult(session);
        }
    }

    @Override
    public void commandResult(AssistantMessage<?> message) {
        executeMessage(message);
    }

    @Override
    public void destroy() {
        actionGroups.values().forEach(ActionGroupInterface::clear);
        actionGroups.clear();
        sharedDataInDialog.clear();
    }

    @Override
    public void commandOmtTimerExpired(AssistantMessage<?> message) {
        KitLog.info(TAG, "omt timer expired");
    }

    /**
     * Nothing was said in time after an interrupt: its recognition is cancelled.
     */
    @Override
    public void commandInterruptTimerExpired(AssistantMessage<?> message) {
        callBack.onCommanderProcess(CommanderCode.CANCEL_INTERRUPT_RECOGNIZE,
                String.valueOf(message.getHeader().getInteractionId()));
    }

    @Override
    public void commandDismissGuardCompleted(AssistantMessage<?> message) {
        executeMessage(message);
    }

    @Override
    public void onUiMessageResult(AssistantMessage<?> msg) {
        executeMessage(msg);
    }

    /**
     * A full-duplex abort stops the directives being run.
     */
    @Override
    public void checkCurrentDirectiveSet() {
        actionGroups.values().forEach(ActionGroupInterface::stop);
    }
}
