package com.huawei.vassistant.voiceui.skilllearn.customize.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.vassistant.voiceui.skilllearn.customize.CustomizeController;
import com.huawei.vassistant.voiceui.skilllearn.customize.SimulationLearn;

/**
 * 学习时铺满屏幕的透明层：拦截用户的手势，交给模拟学习识别并记录
 */
public class CustomizeFloatBackgroundView extends View {
    private final CustomizeController controller;

    public CustomizeFloatBackgroundView(Context context, CustomizeController controller) {
        super(context);
        this.controller = controller;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (controller != null) {
            SimulationLearn learn = controller.getSimulationLearn();
            learn.getScaleGestureDetector().onTouchEvent(event);
            learn.getGestureDetector().onTouchEvent(event);
        }
        return true;
    }
}
