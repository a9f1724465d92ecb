/*
 * Answers lock-screen questions from the KeyguardManager of the application context and can turn
 * the screen off through a reflective call on the power service. Each query casts the service to
 * KeyguardManager inside an Optional and answers false when the cast yields nothing, so an
 * unavailable service reads as unlocked and not secure.
 */
package com.huawei.vassistant.phonebase.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.SystemClock;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Optional;

/**
 * 锁屏相关工具类
 *
 */
public class KeyguardUtil {
    /**
     * 判断是否锁屏
     *
     * @return boolean true：设备锁屏状态
     */
    public static boolean checkDeviceLocked() {
        boolean isLocked = false;
        Optional<KeyguardManager> keyguard =
                ClassUtil.castNonNullToOptional(AppConfig.getAppContext().getSystemService(Context.KEYGUARD_SERVICE), KeyguardManager.class);
        // isDeviceLocked asks whether unlocking needs a PIN, pattern or password, unlike
        // isKeyguardLocked used below, which only asks whether the keyguard is showing.
        isLocked = keyguard.map(kls -> kls.isDeviceLocked())
                .orElse(false);
        VaLog.d("KeyguardUtil", "isLocked = {}", isLocked);
        return isLocked;
    }

    /**
     * 判断是否锁屏
     *
     * @return boolean true：锁屏状态
     */
    public static boolean checkKeyguardLocked() {
        boolean isLocked = false;
        Optional<KeyguardManager> keyguard =
                ClassUtil.castNonNullToOptional(AppConfig.getAppContext().getSystemService(Context.KEYGUARD_SERVICE), KeyguardManager.class);
        isLocked = keyguard.map(kls -> kls.isKeyguardLocked())
                .orElse(false);
        VaLog.d("KeyguardUtil", "isLocked = {}", isLocked);
        return isLocked;
    }

    /**
     * 是否支持锁屏密码
     *
     * @return true:支持
     */
    public static boolean hasSecureKeyguard() {
        return ClassUtil.castNonNullToOptional(AppConfig.getAppContext().getSystemService(Context.KEYGUARD_SERVICE), KeyguardManager.class)
                .map(kls -> kls.isKeyguardSecure())
                .orElse(false);
    }

    /**
     * 是否锁屏状态 并且支持锁屏密码
     *
     * @return true:锁屏状态 并且支持锁屏密码
     */
    public static boolean isLockedAndSecure() {
        // Both must hold: a showing keyguard without a secure lock gives false.
        return ClassUtil.castNonNullToOptional(AppConfig.getAppContext().getSystemService(Context.KEYGUARD_SERVICE), KeyguardManager.class)
                .map(kls -> kls.isKeyguardLocked() && kls.isKeyguardSecure())
                .orElse(false);
    }

    /**
     * 息屏
     */
    public static void sleepScreen() {
        //在这里使用反射机制
        //获取PowerManager服务
        Object powerService = AppConfig.getAppContext().getSystemService(Context.POWER_SERVICE);
        try {
            // Looked up by name with one long parameter; if it is missing or not callable, the
            // error is logged and the screen stays on.
            Method method = powerService.getClass().getMethod("goToSleep", long.class);
            // The current uptime is passed as the time of the sleep request.
            method.invoke(powerService, SystemClock.uptimeMillis());
        } catch (NoSuchMethodException e) {
            VaLog.error("KeyguardUtil", "[goToSleep] has the NoSuchMethodException");
        } catch (IllegalAccessException e) {
            VaLog.error("KeyguardUtil", "[goToSleep] has the IllegalAccessException");
        } catch (InvocationTargetException e) {
            VaLog.error("KeyguardUtil", "[goToSleep] has the InvocationTargetException");
        }
    }

}
