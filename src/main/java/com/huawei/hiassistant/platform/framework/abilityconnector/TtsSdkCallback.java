package com.huawei.hiassistant.platform.framework.abilityconnector;

import android.os.Bundle;
import android.os.Parcelable;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.module.ability.TtsAbilityInterface;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;

/**
 * TTS能力回调：把一个北向客户端的播报事件打包成Bundle（callbackMethod、clientId）发给北向接口，
 * 由北向接口交给该客户端注册的BaseTtsListener
 */
public class TtsSdkCallback implements TtsAbilityInterface.Callback {
    private final String clientId;

    private final String instanceId;

    public TtsSdkCallback(String clientId, Object instanceId) {
        this.clientId = clientId;
        this.instanceId = String.valueOf(instanceId);
    }

    private void send(String callbackMethod, Bundle bundle) {
        Bundle data = bundle == null ? new Bundle() : new Bundle(bundle);
        data.putString("callbackMethod", callbackMethod);
        if (!data.containsKey("clientId")) {
            data.putString("clientId", clientId);
        }
        data.putString("instanceId", instanceId);
        FrameworkBus.msg().sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.NORTH_INTERFACE, 107009, data);
        // The end of a turn's speech (finished, failed, cancelled) is told to the executor: the last one ends the turn.
        Parcelable session = data.getParcelable("recognize_session");
        if (session instanceof Session
                && ("onTtsFinish".equals(callbackMethod) || "onTtsError".equals(callbackMethod))) {
            FrameworkBus.msg().sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.INTENTION_EXECUTOR, 107002,
                    session);
        }
    }

    @Override
    public void onInit() {
        send("onInit", null);
    }

    @Override
    public void onCanceled(Bundle bundle) {
        send("onTtsFinish", bundle);
    }

    @Override
    public void onTtsStart(Bundle bundle) {
        send("onTtsStart", bundle);
    }

    @Override
    public void onPhonemeProgress(Bundle bundle, String source, int index, String pinyin) {
        Bundle data = bundle == null ? new Bundle() : new Bundle(bundle);
        data.putString("data", pinyin);
        data.putInt("type", index);
        data.putString("extend", source);
        send("onPhonemeProgress", data);
    }

    @Override
    public void onPhonemeFinish(Bundle bundle, String source) {
        Bundle data = bundle == null ? new Bundle() : new Bundle(bundle);
        data.putString("extend", source);
        send("onPhonemeFinish", data);
    }

    @Override
    public void onTtsFinish(Bundle bundle) {
        send("onTtsFinish", bundle);
    }

    @Override
    public void onTtsInterrupted(Bundle bundle) {
        send("onTtsFinish", bundle);
    }

    @Override
    public void onTtsError(int errorCode, String message, Bundle bundle) {
        Bundle data = bundle == null ? new Bundle() : new Bundle(bundle);
        data.putInt("errorCode", errorCode);
        data.putString("errorMsg", message);
        send("onTtsError", data);
    }

    @Override
    public void onTtsProgressChanged(Bundle bundle, int progress) {
        Bundle data = bundle == null ? new Bundle() : new Bundle(bundle);
        data.putInt("progress", progress);
        send("onTtsProgressChanged", data);
    }

    @Override
    public void onTtsDataProgress(Bundle bundle, byte[] ttsData, int offset) {
        Bundle data = bundle == null ? new Bundle() : new Bundle(bundle);
        data.putByteArray("audioData", ttsData);
        send("onTtsDataProgress", data);
    }

    @Override
    public void onTtsDataFinish(Bundle bundle) {
        send("onTtsDataFinish", bundle);
    }

    @Override
    public void onFormatChange(String formatName, Bundle bundle) {
        Bundle data = new Bundle();
        data.putString("utteranceId", formatName);
        data.putBundle("audioFormat", bundle);
        send("onFormatChange", data);
    }

    @Override
    public void onDownloadTtsToneEngine(Bundle bundle) {
        send("onDownloadTtsToneEngine", bundle);
    }
}
