/*
 * Picks a wakeup engine implementation from one engine type read when the class loads, and builds
 * enrollment engines, wakeup engines and engine wrappers for it. For type 0 the enrollment engine
 * and wrapper are requested over the message bus, while the wakeup engine is built by reflection
 * from a class name. For type 3 the Huawei classes are constructed directly. For any other type
 * each factory method logs an error and returns an empty Optional, so callers must handle absence.
 */
package com.huawei.vassistant.wakeup.engine;

import android.content.Context;

import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.api.nuance.NuanceEvent;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.WakeupConfig;
import com.huawei.vassistant.wakeup.engine.huawei.HuaweiEngineWrapper;
import com.huawei.vassistant.wakeup.engine.huawei.HuaweiEnrollEngine;
import com.huawei.vassistant.wakeup.engine.huawei.HuaweiWakeupEngine;
import com.huawei.vassistant.wakeup.engine.huawei.WakeupEngineWrapperInterface;

import java.lang.reflect.InvocationTargetException;
import java.util.Optional;

/**
 * 唤醒引擎工厂
 *
 */
public class WakeupEngineFactory extends BaseWakeupEngineFactory {
    private static final String TAG = "WakeupEngineFactoryChina";
    private static final String NUANCEWAKEUPENGINE = "com.huawei.vassistant.nuance.NuanceWakeupEngine";
    /**
     * Public and non-final, so any assignment changes what every later factory call and
     * getEngineType return; IaUtils is consulted only once, at class initialization.
     */
    public static int engineType = IaUtils.getEngineType2();

    /**
     * 创建注册引擎
     * @param context context
     * @return Optional<EnrollEngineInterface>
     */
    public static Optional<EnrollEngineInterface> createEnrollEngine(Context context) {
        // Only enrollment is gated on sound trigger V2; the wakeup engine and wrapper factories do
        // not check it.
        if (!WakeupConfig.isSoundTriggerV2()) {
            VaLog.error(TAG, "error not WakeUpV2");
            return Optional.empty();
        }
        // 0: Nuance engine, 3: Huawei engine
        switch (engineType) {
            case 0:
                return VaMessageBus.askEvent(PhoneUnitName.NUANCE, NuanceEvent.CREATE_ENROLL_ENGINE).toOptional(EnrollEngineInterface.class);
            case 3:
                return Optional.of(new HuaweiEnrollEngine(context));
            default:
                VaLog.error(TAG, "invalid type!");
                return Optional.empty();
        }
    }

    /**
     * 创建唤醒引擎
     * @param context context
     * @return Optional<WakeupEngineInterface>
     */
    public static Optional<WakeupEngineInterface> createWakeupEngine(Context context) {
        switch (engineType) {
            case 0:
                return createNuanceWakeupEngine();
            case 3:
                return Optional.of(new HuaweiWakeupEngine(context));
            default:
                VaLog.error(TAG, "wakeupEngine invalid type!");
                return Optional.empty();
        }
    }

    /**
     * 创建引擎包装
     * @return Optional<WakeupEngineWrapperInterface>
     */
    public static Optional<WakeupEngineWrapperInterface> createEngineWrapper() {
        switch (engineType) {
            case 0:
                return VaMessageBus.askEvent(PhoneUnitName.NUANCE, NuanceEvent.CREATE_ENGINE_WRAPPER).toOptional(WakeupEngineWrapperInterface.class);
            case 3:
                // Hands back whatever HuaweiEngineWrapper.getInstance returns instead of
                // constructing a new object, unlike the enroll and wakeup cases.
                return Optional.of(HuaweiEngineWrapper.getInstance());
            default:
                VaLog.error(TAG, "wakeupEngine invalid type!");
                return Optional.empty();
        }
    }

    /**
     * 获取引擎类型
     *
     * @return int
     */
    public static int getEngineType() {
        return engineType;
    }

    public static Optional<WakeupEngineInterface> createNuanceWakeupEngine() {
        try {
            VaLog.info(TAG, "getNuanceWakeupEngine");
            // Needs a public no-argument constructor; the class is looked up by name, so this file
            // has no compile-time dependency on it.
            Object object = Class.forName(NUANCEWAKEUPENGINE).getConstructor().newInstance();
            // An object of the wrong type falls through to the empty result without an error log.
            if (object instanceof WakeupEngineInterface) {
                WakeupEngineInterface nuanceWakeupEngine = (WakeupEngineInterface) object;
                VaLog.info(TAG, "getNuanceWakeupEngine: finish");
                return Optional.of(nuanceWakeupEngine);
            }
        } catch (ClassNotFoundException | NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
            VaLog.error(TAG, "getNuanceWakeupEngine exception");
        }
        return Optional.empty();
    }
}
