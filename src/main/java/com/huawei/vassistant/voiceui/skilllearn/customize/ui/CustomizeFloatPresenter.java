package com.huawei.vassistant.voiceui.skilllearn.customize.ui;

import android.content.Intent;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

/**
 * 技能学习悬浮窗的Presenter：开始和取消语音识别
 */
public class CustomizeFloatPresenter implements CustomizeFloatContract.Presenter {
    private static final String TAG = "CustomizeFloatPresenter";

    private final CustomizeFloatContract.View view;

    private final CustomizeFloatMicManager micManager;

    private boolean listening;

    public CustomizeFloatPresenter(CustomizeFloatContract.View view, CustomizeFloatMicManager micManager) {
        this.view = view;
        this.micManager = micManager;
        view.setPresenter(this);
    }

    @Override
    public void startWork() {
        VaLog.d(TAG, "startWork");
        view.setMicEnabled(true);
        listening = true;
        micManager.setListening(true);
        AppManager.SDK.recognizeVoice(new Intent());
    }

    @Override
    public void cancelListening() {
        VaLog.d(TAG, "cancelListening:{}", listening);
        if (!listening) {
            return;
        }
        listening = false;
        micManager.setListening(false);
        AppManager.SDK.cancelRecognize();
    }

    @Override
    public void destroy() {
        cancelListening();
    }
}
