package com.huawei.vassistant.voiceui.setting.oneshot;

/**
 * 唤醒词训练动画的贝塞尔曲线控制点 {x1, y1, x2, y2}
 */
public class OneShotTrainingConstant {
    public static final float[] ENTER_CURVE = {0.0f, 0.0f, 0.2f, 1.0f};

    public static final float[] EXIT_CURVE = {0.4f, 0.0f, 1.0f, 1.0f};

    public static final float[] TRAINING_CURVE = {0.2f, 0.0f, 0.2f, 1.0f};

    public static final float[] KEY_FRAME_CURVE = {0.2f, 0.0f, 0.2f, 1.0f};

    public static final float[] SHAKE_CURVE = {0.33f, 0.0f, 0.67f, 1.0f};

    public static final float[] STEP_CURVE = {0.2f, 0.0f, 0.2f, 1.0f};

    public static final float[] BEZIER_CONTROL_POINTS = {0.33f, 0.0f, 0.67f, 1.0f};

    private OneShotTrainingConstant() {
    }
}
