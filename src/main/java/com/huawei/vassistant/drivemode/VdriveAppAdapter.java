/*
 * Prepares the shared voice kit for the car app and moves recording control between this app and
 * the SDK. handleMessage removes the floating window, then either creates the kit from scratch or,
 * if the SDK is already ready, takes recording parameters back. handleRelease hands them all to
 * the SDK. kitInitialized is the shared flag: initKit sets it, and refreshRecognizePara sets it to
 * the opposite of isAllForSdk.
 */
package com.huawei.vassistant.drivemode;

import android.content.Intent;

import com.huawei.vassistant.base.sdkframe.VoicekitInitListener;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.sdkframe.PhoneAiProvider;
import com.huawei.vassistant.voiceui.mainui.floatmic.BaseFloatWindowManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class VdriveAppAdapter {
    /**
     * The holder class makes the shared instance on its first use, following the class
     * initialisation rules of Java.
     */
    public static class SingletonHolder {
        public static final VdriveAppAdapter instance = new VdriveAppAdapter();

        public static VdriveAppAdapter getInstance() {
            return instance;
        }
    }

    public VdriveAppAdapter() {
    }

    public static VdriveAppAdapter getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Default listener used by handleMessage; it only logs the three init outcomes.
     */
    public VoicekitInitListener initListener = new VoicekitInitListener() {
        @Override
        public void onAiEngineSucess() {
            VaLog.d("VdriveAppAdapter", "AiEngine init Success");
        }

        @Override
        public void onFail() {
            VaLog.d("VoicekitInitListener", "voicekit init onFail");
        }

        @Override
        public void onKitFrameSuccess() {
            VaLog.d("VdriveAppAdapter", "KitFrame init Success");
        }
    };
    /**
     * True after initKit or after refreshRecognizePara(false), and false after
     * refreshRecognizePara(true); it records the call that was made, not whether creation
     * succeeded.
     */
    public AtomicBoolean kitInitialized = new AtomicBoolean(false);


    public final void initKit(VoicekitInitListener listener) {
        VaLog.d("VdriveAppAdapter", "initKit");
        kitInitialized.set(true);
        PhoneAiProvider phoneAiProvider = AppManager.SDK;
        Intent startRecognitionPara = phoneAiProvider.buildRecognizeIntent();
        startRecognitionPara.removeExtra("intentForSdk");
        //初始化
        phoneAiProvider
                .setSdkPara(phoneAiProvider.buildSdkIntent())
                .setRecognizePara(startRecognitionPara)
                .setTtsPara(phoneAiProvider.buildTtsIntent())
                .create(listener, true);
    }

    public boolean isKitInitialized() {
        return kitInitialized.get();
    }


    public void handleMessage() {
        VaLog.d("VdriveAppAdapter", "onHandleMesssage");
        //立即移除当前的桌面浮窗
        BaseFloatWindowManager.getInstance().removeFloatWindowViewImmediately("VdriveAppAdapter");
        PhoneAiProvider phoneAiProvider = AppManager.SDK;
        boolean isSdkReady = phoneAiProvider.isSdkReady();
        if (!isSdkReady) {
            //未初始化的情况下，先releaseAiEngine()，再走正常初始化
            phoneAiProvider.releaseAiEngine();
            initKit(initListener);
        } else {
            refreshRecognizePara(false);
        }
    }

    public void handleRelease() {
        VaLog.d("VdriveAppAdapter", "onReleaseMesssage");
        PhoneAiProvider provider = AppManager.SDK;
        // When the SDK is not ready, nothing is handed to the SDK and the flag is left alone.
        if (provider.isSdkReady()) {
            refreshRecognizePara(true);
        }
    }

    /**
     * 更新录音参数
     *
     * @param isAllForSdk 录音参数是否全部交给sdk
     */
    public final void refreshRecognizePara(boolean isAllForSdk) {
        VaLog.d("VdriveAppAdapter", "refreshRecognizePara, isAllForSdk: {}", isAllForSdk);
        // The flag flips before the provider call, so isKitInitialized reports the new mode even
        // while the refresh is running.
        kitInitialized.set(!isAllForSdk);
        PhoneAiProvider provider = AppManager.SDK;
        provider.refreshRecognizePara(isAllForSdk);
    }
}
