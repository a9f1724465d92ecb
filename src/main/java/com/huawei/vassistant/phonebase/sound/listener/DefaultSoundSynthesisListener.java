/*
 * Completion callback for sound synthesis: whatever the outcome, it refreshes the response sounds
 * held by SoundProxy and saves the current tone-to-sound map as JSON in the app preferences under
 * key_sound_processed.
 */
package com.huawei.vassistant.phonebase.sound.listener;

import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.service.SoundProxy;
import com.huawei.vassistant.phonebase.sound.ResponseProcessorManager;

/**
 * 默认合成结果回调
 *
 */
public class DefaultSoundSynthesisListener implements OnSoundSynthesisListener {
    @Override
    public void onSynthesisResult(boolean isSuccess, int errCode, String errInfo) {
        VaLog.d("DefaultSoundSynthesisListener", "isSuccess:{}", isSuccess);
        // This runs on failure too, since isSuccess is only logged.
        SoundProxy.getInstance().refreshResponseSounds();
        AppManager.BaseStorage.appSharePrefsKv.set("key_sound_processed",
            GsonUtils.toJson(ResponseProcessorManager.getInstance().getToneSoundMap()));
    }
}
