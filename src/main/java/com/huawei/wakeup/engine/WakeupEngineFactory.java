/*
 * Creates the enrollment and wakeup engines for the engine type read from VAssistantConfig. Only
 * ENGINE_TYPE_NUANCE is handled; any other type throws IllegalArgumentException. Every call
 * returns a new engine object.
 */
package com.huawei.wakeup.engine;

import com.huawei.vassistant.VAssistantConfig;
import com.huawei.vassistant.util.VALog;
import com.huawei.wakeup.engine.nuance.NuanceEnrollEngine;
import com.huawei.wakeup.engine.nuance.NuanceWakeupEngine;

/**
 * 提供注册，唤醒相关引擎对外接口
 *
 */
public class WakeupEngineFactory {
    /**
     * 当前使用nuance版本引擎
     */
    public static final int ENGINE_TYPE_NUANCE = 0;

    private static final String TAG = "WakeupEngineFactory";

    /**
     * Read once when the class initializes, so a later change to the configured engine type is not
     * seen by this factory.
     */
    private static int mEngineType = VAssistantConfig.getEngineType();

    private WakeupEngineFactory() {
    }

    /**
     * 获取当前注册引擎
     *
     * @return 返回当前注册引擎
     */
    public static IEnrollEngine getCurrentEnrollEngine() {
        // Stays null when wakeup V2 is off. In that case the method only logs, so callers must
        // handle a null engine.
        IEnrollEngine enrollEngine = null;
        if (VAssistantConfig.isWakeupV2()) {
            switch (mEngineType) {
                case ENGINE_TYPE_NUANCE:
                    enrollEngine = new NuanceEnrollEngine();
                    break;
                default:
                    throw new IllegalArgumentException("invalid type!");
            }
        } else {
            VALog.e(TAG, "error not WakeUpV2");
        }
        return enrollEngine;
    }

    /**
     * 获取当前的唤醒引擎
     *
     * @return 返回当前唤醒引擎
     */
    public static IWakeupEngine getCurrentWakeupEngine() {
        // Unlike the enrollment getter, this one has no wakeup V2 check.
        switch (mEngineType) {
            case ENGINE_TYPE_NUANCE:
                return new NuanceWakeupEngine();
            default:
                throw new IllegalArgumentException("invalid type!");
        }
    }
}
