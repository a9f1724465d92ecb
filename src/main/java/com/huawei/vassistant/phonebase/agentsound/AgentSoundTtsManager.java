/*
 * Fetches the list of agent TTS voices from a cloud TTS SDK and forwards it to the app over the
 * message bus. getVoiceList runs initSdk first if the SDK is not marked initialized, builds a
 * voice-list intent and calls queryVoiceList, returning that call's result code at once. The
 * voices arrive later in VaAgentTtsCallback.onVoiceQuery, which parses the JSON and replies to
 * XIAO_YI_APP with GET_VOICE_LIST. The manager, callback and flag are public, unsynchronized
 * fields of the single instance, shared by every caller.
 */
package com.huawei.vassistant.phonebase.agentsound;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.kit.tts.interfaces.IHwTTsCallback;
import com.huawei.kit.tts.sdk.TTSCloudManager;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.AgentSoundEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bean.agent.AgentTtsResponseInfo;
import com.huawei.vassistant.phonebase.bean.agent.AgentTtsSoundInfo;
import com.huawei.vassistant.phonebase.util.AuthUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.service.api.emui.EmuiService;

import java.util.List;
import java.util.UUID;

/**
 * Holds one shared TTSCloudManager. It is created on the first initSdk call, which getVoiceList
 * also makes while the SDK is not initialized. sdkInitialized turns true only when doInit returns 100.
 */
public class AgentSoundTtsManager {
    /**
     * Null until the first initSdk; after that the same object is reused, also when a failed init
     * is retried.
     */
    public TTSCloudManager ttsCloudManager;

    /**
     * Set to a new VaAgentTtsCallback each time initSdk reaches doInit, but the manager only holds
     * the callback present when it was first constructed.
     */
    public IHwTTsCallback ttsCallback;

    public boolean sdkInitialized = false;

    /**
     * The static INSTANCE is created when this holder class is first initialized, normally through
     * getInstance.
     */
    public static class SingletonHolder {
        public static final AgentSoundTtsManager INSTANCE = new AgentSoundTtsManager();

        public static AgentSoundTtsManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 获取单例
     *
     * @return AgentSoundTtsManager实例
     */
    public static AgentSoundTtsManager getInstance() {
        return AgentSoundTtsManager.SingletonHolder.getInstance();
    }

    /**
     * Each call gets a fresh random utteranceId; appType goes to parseIntOrDefault with 1 as the
     * default, so "3" is stored as the int 3.
     */
    public final Intent buildVoiceListIntent(String appType) {
        Bundle bundle = new Bundle();
        bundle.putString("utteranceId", UUID.randomUUID().toString());
        bundle.putInt("appType", NumberUtil.parseIntOrDefault(appType, 1));
        Intent intent = new Intent();
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Builds the doInit parameters: keys from AuthUtils, the device UDID from EmuiService, fixed
     * "zh" language and app name, "pad" or "phone" from isTabletDevice, a 3000 connect-time value
     * and the address from getTrsAddress2.
     */
    public final Intent buildInitIntent() {
        Bundle bundle = new Bundle();
        bundle.putString("ak", AuthUtils.authKeyOne);
        bundle.putString("sk", AuthUtils.authKeyTwo);
        bundle.putString("deviceId", VoiceRouter.createService(EmuiService.class).getUdidCompatible());
        bundle.putString("language", "zh");
        bundle.putString("appName", "com.huawei.vassistant");
        bundle.putString("deviceCategory", IaUtils.isTabletDevice() ? "pad" : "phone");
        bundle.putInt("requestConnectTime", 3000);
        bundle.putString("asUrl", IaUtils.getTrsAddress2(AppConfig.getAppContext()));
        Intent intent = new Intent();
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * 查询音色列表
     *
     * @param appType 应用类型
     * @return 查询结果码
     */
    public int getVoiceList(String appType) {
        VaLog.info("AgentSoundTtsManager", "appType:{}", appType);
        // initSdk's result is not checked, so queryVoiceList still runs after a failed init; the
        // manager exists either way because initSdk creates it before doInit.
        if (!sdkInitialized) {
            initSdk();
        }
        // Null or empty appType becomes "1", the same value used as the parse default.
        if (TextUtils.isEmpty(appType)) {
            VaLog.error("AgentSoundTtsManager", "getVoiceList appType is null");
            appType = "1";
        }
        Intent intent = buildVoiceListIntent(appType);
        return ttsCloudManager.queryVoiceList(intent);
    }

    /**
     * 初始化sdk
     *
     * @return sdk初始化结果码
     */
    public int initSdk() {
        // A call after a successful init returns -1 without running doInit again, and the existing
        // manager and callback are kept. After a failed init, a later call runs doInit again.
        if (ttsCloudManager != null && sdkInitialized) {
            VaLog.error("AgentSoundTtsManager", "The AgentSoundTtsManager SDK is initialized repeatedly.");
            return -1;
        }
        ttsCallback = new VaAgentTtsCallback();
        if (ttsCloudManager == null) {
            ttsCloudManager = new TTSCloudManager(AppConfig.getAppContext(), ttsCallback);
        }
        Intent intent = buildInitIntent();
        int ret = ttsCloudManager.doInit(intent);
        // Only code 100 counts as success; any other code leaves the flag false so the next
        // getVoiceList retries init.
        sdkInitialized = ret == 100;
        return ret;
    }

    /**
     * 音色SDK相关回调
     */
    public class VaAgentTtsCallback implements IHwTTsCallback {
        /**
         * Each early return below sends no reply, so a listener waiting for GET_VOICE_LIST hears
         * nothing when parsing fails, errorCode is nonzero or the list is null or empty.
         */
        @Override
        public void onVoiceQuery(String s) {
            VaLog.debug("AgentSoundTtsManager", "onVoiceQuery:{}", s);
            IHwTTsCallback.super.onVoiceQuery(s);
            AgentTtsResponseInfo agentTtsResponseInfo = GsonUtils.fromJson(s, AgentTtsResponseInfo.class);
            if (agentTtsResponseInfo == null) {
                VaLog.error("AgentSoundTtsManager", "onVoiceQuery agentTtsResponseInfo is null");
                return;
            }
            if (agentTtsResponseInfo.getErrorCode() != 0) {
                VaLog.error("AgentSoundTtsManager", "onVoiceQuery failed:{}", agentTtsResponseInfo.getErrorMsg());
                return;
            }
            List<AgentTtsSoundInfo> agentTtsSoundInfoList = agentTtsResponseInfo.getData();
            if (agentTtsSoundInfoList == null || agentTtsSoundInfoList.isEmpty()) {
                VaLog.error("AgentSoundTtsManager", "agentTtsSoundInfoList is null");
                return;
            }
            for (AgentTtsSoundInfo agentTtsSoundInfo : agentTtsSoundInfoList) {
                VaLog.info("AgentSoundTtsManager", "agentTtsSoundInfo:{}", agentTtsSoundInfo.toString());
            }
            VaLog.info("AgentSoundTtsManager", "agentTtsSoundInfoList size:{}", agentTtsSoundInfoList.size());
            VaMessageBus.replyTo(PhoneUnitName.XIAO_YI_APP, AgentSoundEvent.GET_VOICE_LIST, agentTtsSoundInfoList);
        }

        /**
         * Only delegates to the interface default; no message-bus reply is sent on errors.
         */
        @Override
        public void onError(String sessionId, String message) {
            IHwTTsCallback.super.onError(sessionId, message);
        }
    }
}
