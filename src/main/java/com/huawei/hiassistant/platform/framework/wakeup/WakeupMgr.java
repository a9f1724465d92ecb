/*
 * Manages a wakeup engine on a handler thread, routing bus messages by id to init, recycle,
 * recover, switch-update and audio-write handlers. Message 206027 must arrive before audio or
 * recovery have any effect: it stores the init Intent and creates FreeWakeupProxy or
 * WakeupAbilityProxy according to wakeup_mode, and later handlers reach that engine through
 * wakeupImpl. Audio from 301101 or 306107 reaches the engine only when it is non-empty and an
 * engine exists. Message 108035 recycles and re-initializes with the saved Intent, while 106017
 * only recycles.
 */
package com.huawei.hiassistant.platform.framework.wakeup;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.bean.AudioDataMessage;
import com.huawei.hiassistant.platform.base.messagebus.SwitchCommand;
import com.huawei.hiassistant.platform.base.messagebus.SwitchConsumer;
import com.huawei.hiassistant.platform.base.module.ability.WakeupAbilityInterface;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;
import com.huawei.hiassistant.platform.framework.msg.HandlerThreadModule;
import com.huawei.hiassistant.voice.abilityconnector.wakeup.WakeupAbilityProxy;
import com.huawei.hiassistant.voice.wakeup.FreeWakeupProxy;

import java.util.Optional;

/**
 * 唤醒功能处理模块
 *
 */
public class WakeupMgr extends HandlerThreadModule {

    private static final String WAKEUP_ABILITY_PROXY_CLASSNAME =
            "com.huawei.hiassistant.voice.abilityconnector.wakeup.WakeupAbilityProxy";
    private static final String FREE_WAKEUP_ABILITY_PROXY_CLASSNAME =
            "com.huawei.hiassistant.voice.wakeup.FreeWakeupProxy";

    private static final String TAG = "WakeupMgr";
    private SwitchCommand commands;
    private SwitchConsumer<AssistantMessage<?>> consumers;
    /**
     * Null until initWakeup succeeds. Every handler that touches the engine null-checks it, so
     * messages that arrive before initialization are ignored.
     */
    private WakeupAbilityInterface wakeupImpl;
    /**
     * Kept from initWakeup so that recoverWakeup can re-initialize the engine with the same
     * parameters.
     */
    private Intent wakeupParam;

    private WakeupMgr() {
        super("WakeupMgr");
    }

    /**
     * Whether a separate instance is needed for each agent.
     *
     * @return false
     */
    @Override
    public boolean isNeedInstanceForAgent() {
        return false;
    }

    private void initProcessMsg() {
        commands = new SwitchCommand();
        consumers = new SwitchConsumer<>();
        commands.addCommand(106017, this::recycleWakeup);
        consumers.addCommand(206027, this::initWakeup);
        consumers.addCommand(106023,
                this::updateFreeWakeupSwitch);
        consumers.addCommand(301101,
                this::processCommandDataAcquisitionResult);
        consumers.addCommand(306107,
                this::writeWakeupAudio);
        commands.addCommand(108035, this::recoverWakeup);
    }

    /**
     * 初始化唤醒模块
     *
     * @param msg {@link AssistantMessage}
     */
    private void initWakeup(AssistantMessage<?> msg) {
        KitLog.info(TAG, "initWakeup");
        // A message without an Intent body falls back to an empty Intent, which has no wakeup_mode
        // and so selects WakeupAbilityProxy.
        wakeupParam = msg.getBody(Intent.class).orElse(new Intent());
        try {
            boolean isFreeWakeup =
                    TextUtils.equals(SecureIntentUtil.getSecureIntentString(wakeupParam,
                            "wakeup_mode"), "free_wakeup_mode");
            Object object;
            if (isFreeWakeup) {
                // If instantiation throws, the catch below logs the error and wakeupImpl keeps its
                // previous value.
                object = FreeWakeupProxy.class.newInstance();
            } else {
                object = WakeupAbilityProxy.class.newInstance();
            }
            // The callback matches the chosen proxy, FreeWakeupCallback in free-wakeup mode and
            // WakeupAbilityCallback otherwise, and it is registered before the engine is
            // initialized.
            if (object instanceof WakeupAbilityInterface) {
                wakeupImpl = (WakeupAbilityInterface) object;
                wakeupImpl.registerCallback(
                        isFreeWakeup ? new FreeWakeupCallback() : new WakeupAbilityCallback());
                wakeupImpl.initWakeupEngine(wakeupParam);
            }

        } catch (InstantiationException | IllegalAccessException e) {
            KitLog.error(TAG, "init exception" + e.getMessage());
        }
    }

    private void processCommandDataAcquisitionResult(AssistantMessage<?> msg) {
        // If getTargetInstance does not resolve the body to an AudioDataMessage, the optional is
        // empty and the message is dropped with a warning.
        Optional<AudioDataMessage> audioDataOpt =
                BaseUtils.getTargetInstance(msg.getBody(), AudioDataMessage.class);
        AudioDataMessage audioDataMessage = audioDataOpt.orElse(null);
        if (audioDataMessage == null) {
            KitLog.warn(TAG, "handleAudioRecognize audioDataMessage is null");
            return;
        }
        // Zero-size data is skipped. This path passes only the buffers to writeAudio, whereas
        // writeWakeupAudio also passes the audio type.
        if (audioDataMessage.getSize() > 0) {
            Optional.ofNullable(wakeupImpl).ifPresent(
                    wakeupAbilityInterface -> wakeupAbilityInterface.writeAudio(audioDataMessage.getBuffers()));
        }
    }

    private void recoverWakeup() {
        KitLog.info(TAG, "recoverWakeup");
        // The engine is recycled before it is re-initialized, and if initWakeup never ran, both
        // steps are skipped.
        Optional.ofNullable(wakeupImpl).ifPresent(WakeupAbilityInterface::recycleWakeupEngine);
        Optional.ofNullable(wakeupImpl)
                .ifPresent(wakeupAbilityInterface -> wakeupAbilityInterface.initWakeupEngine(wakeupParam));
    }

    /**
     * 释放唤醒引擎
     */
    private void recycleWakeup() {
        Optional.ofNullable(wakeupImpl).ifPresent(WakeupAbilityInterface::recycleWakeupEngine);
    }

    /**
     * 更新免唤醒开关
     *
     * @param msg msg
     */
    private void updateFreeWakeupSwitch(AssistantMessage<?> msg) {
        KitLog.debug(TAG, "updateFreeWakeupSwitch");
        Object result = msg.getBody();
        if (!(result instanceof Intent)) {
            return;
        }
        Intent freeWakeupIntent = (Intent) result;
        // Only an intent that carries the switch key updates the stored common parameter, and an
        // intent without it leaves the previous value in place.
        if (freeWakeupIntent.hasExtra("Constants.UserData.FreeWakeupSwitch")) {
            boolean isFreeWakeupOn =
                    SecureIntentUtil.getSecureIntentBoolean(freeWakeupIntent,
                            "Constants.UserData.FreeWakeupSwitch", false);
            KitLog.info(TAG, "FREE_WAKEUP_SWITCH : " + isFreeWakeupOn);
            VoiceKitSdkContext.getInstance()
                    .setCommonParam("Constants.UserData.FreeWakeupSwitch", isFreeWakeupOn);
        }
    }

    private void writeWakeupAudio(AssistantMessage<?> msg) {
        msg.getBody(AudioDataMessage.class).ifPresent(data -> {
            if (data.getSize() > 0) {
                Optional.ofNullable(wakeupImpl).ifPresent(
                        wakeupAbilityInterface -> wakeupAbilityInterface.writeAudio(data.getBuffers(), data.getType()));
            }
        });
    }

    /**
     * initInHandler
     */
    @Override
    public void initInHandler() {
        // Builds the dispatch tables that processMessage dereferences, so it must run before any
        // message is processed.
        initProcessMsg();
    }

    @Override
    public void processMessage(AssistantMessage<?> msg) {
        if (msg == null) {
            return;
        }
        int msgId = msg.getType();
        // Commands are tried before consumers, and unknown ids are dropped without logging.
        if (commands.process(String.valueOf(msgId))) {
            return;
        }
        consumers.process(String.valueOf(msgId), msg);
    }
}
