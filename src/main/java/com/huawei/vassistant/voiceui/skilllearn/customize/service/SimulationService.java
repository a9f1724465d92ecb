package com.huawei.vassistant.voiceui.skilllearn.customize.service;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

import com.huawei.vassistant.base.util.VaLog;

/**
 * 技能学习的无障碍服务，学习期间开启，记录正在学习的应用
 */
public class SimulationService extends AccessibilityService {
    private static final String TAG = "SimulationService";

    private static volatile String learningPackageName;

    public static void setLearningPackageName(String packageName) {
        learningPackageName = packageName;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Clicks are simulated by the learning overlay; events only matter in the learned app.
        if (event != null && learningPackageName != null) {
            VaLog.d(TAG, "event:{}", event.getEventType());
        }
    }

    @Override
    public void onInterrupt() {
        VaLog.i(TAG, "onInterrupt");
    }
}
