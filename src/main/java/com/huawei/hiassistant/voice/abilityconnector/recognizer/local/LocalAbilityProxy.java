package com.huawei.hiassistant.voice.abilityconnector.recognizer.local;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.NoOpRecognizeAbility;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.RecognizeListener;

import java.util.Optional;

/**
 * On-device recognizer (type 1). It runs on the HiAI plugin's engine, which this build does not
 * hold (the plugin gate finds no engine), so its init reports error 7 and it never starts.
 */
public class LocalAbilityProxy extends NoOpRecognizeAbility {
    private static final String TAG = "LocalAbilityProxy";

    private final Optional<RecognizeListener> recognizeListener;

    public LocalAbilityProxy(RecognizeListener listener) {
        recognizeListener = Optional.ofNullable(listener);
    }

    @Override
    public int getAbilityType() {
        return ABILITY_TYPE_HIAI;
    }

    @Override
    public void initRecognizeEngine(Intent intent) {
        KitLog.warn(TAG, "no hiai engine");
        recognizeListener.ifPresent(listener -> listener.onError(new ErrorInfo(7, "no hiai plugin")));
    }
}
