package com.huawei.vassistant.voiceui.skilllearn.customize.ui;

import com.huawei.vassistant.BaseView;

/**
 * 技能学习悬浮窗的MVP约定
 */
public interface CustomizeFloatContract {
    /**
     * 悬浮窗视图
     */
    interface View extends BaseView<Presenter> {
        Presenter getPresenter();

        void setMicClickable(boolean clickable);

        void setMicEnabled(boolean enabled);

        void setRecognitionError();

        void setVolumeLevel(int soundLevel);
    }

    /**
     * 悬浮窗的语音识别控制
     */
    interface Presenter {
        void startWork();

        void cancelListening();

        void destroy();
    }
}
