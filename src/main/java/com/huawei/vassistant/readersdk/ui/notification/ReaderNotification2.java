package com.huawei.vassistant.readersdk.ui.notification;

import android.app.Notification;

/**
 * What ReaderNotificationService needs of the reader's notification: the one it starts in the
 * foreground with, null when there is nothing to show.
 */
public interface ReaderNotification2 {
    Notification getNotification();
}
