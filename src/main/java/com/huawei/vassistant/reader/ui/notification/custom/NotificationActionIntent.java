/*
 * Builds the broadcast PendingIntents sent by the notification's buttons, its body and its
 * deletion. Each targets this app's package with its own action string, which
 * ReaderBroadcastReceiver filters on. All four share request code 0, but PendingIntent matching
 * compares the action, so they stay separate. FLAG_IMMUTABLE stops holders from altering the
 * wrapped intent.
 */
package com.huawei.vassistant.reader.ui.notification.custom;

import android.app.PendingIntent;
import android.content.Intent;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

/**
 * readr notification action intent
 *
 */
public class NotificationActionIntent {

    /**
     * get close intent
     *
     * @return close intent
     */
    public static PendingIntent getCloseIntent() {
        Intent intent = new Intent();
        intent.setAction("click_close");
        intent.setPackage("com.huawei.vassistant");
        // A later call with the same action and request code yields the existing PendingIntent
        // rather than a new one.
        return PendingIntent.getBroadcast(AppConfig.getAppContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * get play intent
     *
     * @return play intent
     */
    public static PendingIntent getPlayIntent() {
        Intent intent = new Intent();
        intent.setAction("click_play");
        intent.setPackage("com.huawei.vassistant");
        return PendingIntent.getBroadcast(AppConfig.getAppContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * get content intent
     *
     * @return content intent
     */
    public static PendingIntent getContentIntent() {
        Intent intent = new Intent();
        intent.setAction("click_content");
        intent.setPackage("com.huawei.vassistant");
        return PendingIntent.getBroadcast(AppConfig.getAppContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * getDeleteIntent
     *
     * @return getDeleteIntent
     */
    public static PendingIntent getDeleteIntent() {
        // Called every time a notification is built, so this warning is logged on each build.
        VaLog.w("NotificationActionIntent", "delete intent");
        Intent intent = new Intent();
        intent.setAction("click_delete");
        intent.setPackage("com.huawei.vassistant");
        return PendingIntent.getBroadcast(AppConfig.getAppContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }
}
