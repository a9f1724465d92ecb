package com.huawei.hiassistant.platform.framework.commander.core;

import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.northinterface.VoiceKitSdkListener;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.abilityconnector.AsrAbilityCallback;
import com.huawei.hiassistant.platform.framework.abilityconnector.RecognizeAbilityCallback;
import com.huawei.hiassistant.platform.framework.abilityconnector.VisibleAbilityCallback;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;
import com.huawei.hiassistant.platform.framework.bus.msg.MessageHandlerInterface;
import com.huawei.hiassistant.platform.framework.commander.flow.AgentFlowRegistry;
import com.huawei.hiassistant.platform.framework.msg.PseudoMessageHandler;

import java.lang.reflect.Constructor;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 指挥模块：按类名创建框架各模块并注册到消息总线、给识别与可见即可说能力登记回调，应用退出时释放；保存SDK创建结果的监听
 */
public final class CommanderCleaner {
    private static final String TAG = "CommanderCleaner";

    private static final String PACKAGE = "com.huawei.hiassistant.platform.framework.";

    /**
     * The controller comes first: its constructor registers the message sender the others are
     * registered on.
     */
    private static final Map<PlatformModule, String> MODULE_CLASS_NAMES = new LinkedHashMap<>();

    static {
        MODULE_CLASS_NAMES.put(PlatformModule.ASSISTANT_CONTROLLER, PACKAGE + "commander.AssistantController");
        MODULE_CLASS_NAMES.put(PlatformModule.NORTH_INTERFACE, PACKAGE + "northinterface.NorthInterface");
        MODULE_CLASS_NAMES.put(PlatformModule.DATA_ACQUISITION, PACKAGE + "dataacquisition.DataAcquisitionMgr");
        MODULE_CLASS_NAMES.put(PlatformModule.DATA_PROCESS, PACKAGE + "dataprocess.DataProcess");
        MODULE_CLASS_NAMES.put(PlatformModule.INTENTION_UNDERSTAND, PACKAGE + "intentionunderstand.IntentionUnderstand");
        MODULE_CLASS_NAMES.put(PlatformModule.INTENTION_HANDLER, PACKAGE + "intentionhandler.IntentionHandler");
        MODULE_CLASS_NAMES.put(PlatformModule.INTENTION_EXECUTOR, PACKAGE + "intentionexecutor.IntentionExecutor");
        MODULE_CLASS_NAMES.put(PlatformModule.WAKE_UP, PACKAGE + "wakeup.WakeupMgr");
    }

    private static final CommanderCleaner INSTANCE = new CommanderCleaner();

    private final Map<PlatformModule, MessageHandlerInterface> modules = new LinkedHashMap<>();

    private volatile VoiceKitSdkListener initListener;

    private CommanderCleaner() {
    }

    public static CommanderCleaner getInstance() {
        return INSTANCE;
    }

    public void setListener(VoiceKitSdkListener listener) {
        this.initListener = listener;
    }

    public VoiceKitSdkListener getInitListener() {
        return initListener;
    }

    /**
     * Creates the modules once; later calls (each app start) find them running and return.
     */
    public synchronized void init() {
        // A new start ends the exit that let only white-listed messages through.
        AgentFlowRegistry.getInstance().setExiting(false);
        if (!modules.isEmpty()) {
            return;
        }
        for (Map.Entry<PlatformModule, String> entry : MODULE_CLASS_NAMES.entrySet()) {
            try {
                Constructor<?> constructor = Class.forName(entry.getValue()).getDeclaredConstructor();
                constructor.setAccessible(true);
                modules.put(entry.getKey(), (MessageHandlerInterface) constructor.newInstance());
            } catch (ReflectiveOperationException | ClassCastException e) {
                KitLog.error(TAG, "create module " + entry.getKey() + " failed: " + e.getMessage());
            }
        }
        if (FrameworkBus.msg() == null) {
            KitLog.error(TAG, "no message sender, modules not registered");
            modules.clear();
            return;
        }
        // The commander's own messages are only watched by listeners; a quiet handler keeps the bus
        // from making a new one for each of them.
        FrameworkBus.msg().registerHandler(PlatformModule.ASSISTANT_COMMANDER, new PseudoMessageHandler());
        modules.forEach((module, handler) -> FrameworkBus.msg().registerHandler(module, handler));
        modules.values().forEach(MessageHandlerInterface::init);
        ModuleInstanceFactory.Ability.recognize().registerCallback(new RecognizeAbilityCallback());
        ModuleInstanceFactory.Ability.visible().registerCallback(new VisibleAbilityCallback());
        ModuleInstanceFactory.Ability.asr().registerCallback(new AsrAbilityCallback());
        KitLog.info(TAG, "modules created: " + modules.size());
    }

    /**
     * Releases the modules after the app exit; a later create builds them again.
     */
    public synchronized void clean() {
        KitLog.info(TAG, "clean");
        modules.forEach((module, handler) -> {
            FrameworkBus.msg().removeMessageHandlerByModule(module);
            handler.destroy();
        });
        modules.clear();
    }
}
