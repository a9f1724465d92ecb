/*
 * Picks and starts the reader's playback notification. The static flag is computed once, when the
 * class is first loaded, from the OS version and a media-session whitelist. When the flag holds,
 * createNotification returns a ReaderMediaSession directly. Otherwise it builds a custom
 * RemoteViews notification, using the Hm40 variant on newer systems, and hands it to
 * ReaderNotificationService before starting that service, so the service finds it when it starts.
 */
package com.huawei.vassistant.reader.ui.notification;

import android.content.Intent;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.EmuiUtil;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.reader.ui.notification.custom.ReaderNotification;
import com.huawei.vassistant.reader.ui.notification.custom.ReaderNotificationHm40;
import com.huawei.vassistant.reader.ui.notification.mediasession.ReaderMediaSession;

/**
 * notification factory
 *
 */
public class NotificationFactory {
    /**
     * Fixed for the life of the process; calling shouldUseMediaSession later does not change it.
     */
    public static final boolean useMediaSession = shouldUseMediaSession();

    /**
     * 创建读小说通知ui
     *
     * @return 创建出的读小说通知ui
     */
    public static NotificationInterface createNotification() {
        if (useMediaSession) {
            return new ReaderMediaSession();
        }
        NotificationInterface notification;
        if (EmuiUtil.isHm40OrLater()) {
            notification = new ReaderNotificationHm40();
        } else {
            notification = new ReaderNotification();
        }
        startNotificationService(notification);
        return notification;
    }

    public static boolean shouldUseMediaSession() {
        return RomVersionUtil.isHarmonyOsAtLeast31() && RomVersionUtil.isInMediaSessionWhiteList();
    }

    public static void startNotificationService(NotificationInterface notification) {
        VaLog.d("NotificationFactory", "startNotificationService");
        ReaderNotificationService.setNotification(notification);
        Intent intent = new Intent(AppConfig.getAppContext(), ReaderNotificationService.class);
        AppConfig.getAppContext().startService(intent);
    }
}
