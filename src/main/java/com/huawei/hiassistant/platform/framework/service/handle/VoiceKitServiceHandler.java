/*
 * Runs on its own handler thread as one shared module and turns two bus messages into
 * ServiceEventHandler callbacks. initInHandler must run before processMessage, because it builds
 * the dispatch tables that processMessage reads. Message 210006 maps to onSpeakFinished through a
 * no-argument command, and 210005 maps to onEventMessageFinished through a consumer. Any other id
 * is logged and ignored.
 */
package com.huawei.hiassistant.platform.framework.service.handle;

import com.huawei.hiassistant.platform.base.messagebus.SwitchCommand;
import com.huawei.hiassistant.platform.base.messagebus.SwitchConsumer;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.msg.MessageSparse;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.msg.HandlerThreadModule;

public class VoiceKitServiceHandler extends HandlerThreadModule {
    /**
     * 日志TAG
     */
    private static final String TAG = "VoiceKitServiceHandler";

    private SwitchCommand commands;
    private SwitchConsumer<AssistantMessage<?>> consumers;

    private VoiceKitServiceHandler() {
        super("VoiceKitServiceHandler");
    }

    /**
     * 是否需要为每个Agent单独实例化
     *
     * @return false
     */
    @Override
    public boolean isNeedInstanceForAgent() {
        // Returning false means one instance serves every agent.
        return false;
    }

    /**
     * 注册到SwitchConsumer
     */
    private void initProcessMsg() {
        commands = new SwitchCommand();
        consumers = new SwitchConsumer<>();

        // Command handlers take no arguments and consumer handlers receive the message. Ids are
        // registered as ints but looked up as strings in processMessage.
        commands.addCommand(210006, this::processSpeakFinish);
        consumers.addCommand(210005,
                this::processEventMessageFinish);
    }

    private void processEventMessageFinish(AssistantMessage<?> message) {
        ServiceEventHandler.getInstance().onEventMessageFinished();

    }

    /**
     * 播报结束
     */
    private void processSpeakFinish() {
        ServiceEventHandler.getInstance().onSpeakFinished();
    }


    /**
     * InitModule
     */
    @Override
    public void initInHandler() {
        KitLog.debug(TAG, "[platform init] init start");
        initProcessMsg();
    }


    @Override
    public void processMessage(AssistantMessage<?> message) {
        if (message == null) {
            return;
        }
        int msgId = message.getType();
        KitLog.info("VoiceKitServiceHandler", "pcsMsg:name->" + MessageSparse.getName(msgId));

        // Commands are tried first, and a true result means the id was handled, so consumers are
        // not consulted.
        if (commands.process(String.valueOf(msgId))) {
            return;
        }
        if (consumers.process(String.valueOf(msgId), message)) {
            return;
        }
        KitLog.debug(TAG, "Message ID is unknown：{} msgName->{}", msgId,MessageSparse.getName(msgId));
    }
}
