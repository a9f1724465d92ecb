/*
 * Static helpers that turn the reader accessibility service on or off by its class name, pass the
 * listener to it, query its connection flag and clear a notification.
 */
package com.huawei.vassistant.reader.data.accessibility;

import android.app.NotificationManager;
import android.content.Context;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.AccessibilityUtils;

/**
 * 无障碍服务工具类
 *
 */
public class ReaderAccessibilityUtils {

    /**
     * 使能服务
     *
     * @param context 上下文
     */
    public static void enableService(Context context) {
        // The string is ReaderAccessibilityService's fully qualified class name, so it has to
        // change if that class is moved or renamed.
        AccessibilityUtils.enableAccessibilityService(context, "com.huawei.vassistant.reader.data.accessibility.ReaderAccessibilityService");
    }

    /**
     * 关闭服务
     *
     * @param context 上下文
     */
    public static void disableService(Context context) {
        AccessibilityUtils.disableAccessibilityService(context, "com.huawei.vassistant.reader.data.accessibility.ReaderAccessibilityService");
    }

    /**
     * 设置无障碍监听者
     *
     * @param listener listener
     */
    public static void setAccessibilityListener(AccessibilityListener listener) {
        ReaderAccessibilityService.setListener(listener);
    }

    /**
     * 取消通知
     */
    public static void cancelNotification() {
        // The notification with id 100 is cancelled only while no voice session is active. If the
        // system service is not a NotificationManager, nothing happens.
        if (!VoiceSession.isSessionActive()) {
            ClassUtil.cast(AppConfig.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE),
                NotificationManager.class).ifPresent(notificationManager -> notificationManager.cancel(100));
        }
    }

    /**
     * 判断服务是否活跃
     *
     * @return boolean true 是
     * false 否
     */
    public static boolean isServiceConnected() {
        return ReaderAccessibilityService.isServiceConnected();
    }
}
