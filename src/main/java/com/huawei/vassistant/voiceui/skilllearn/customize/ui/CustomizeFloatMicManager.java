package com.huawei.vassistant.voiceui.skilllearn.customize.ui;

import android.widget.ImageView;

/**
 * 技能学习悬浮窗的麦克风按钮
 */
public class CustomizeFloatMicManager {
    private ImageView micView;

    /**
     * 绑定麦克风按钮，初始可点击
     *
     * @param voiceView 麦克风按钮
     */
    public void initMic(ImageView voiceView) {
        micView = voiceView;
        if (micView != null) {
            micView.setEnabled(true);
        }
    }

    /**
     * 识别中按钮置为按下态
     *
     * @param listening 是否在识别
     */
    public void setListening(boolean listening) {
        if (micView != null) {
            micView.setActivated(listening);
        }
    }
}
