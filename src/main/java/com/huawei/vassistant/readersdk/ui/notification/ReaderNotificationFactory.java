package com.huawei.vassistant.readersdk.ui.notification;

import com.huawei.vassistant.readersdk.ui.api.ReaderControlPresenter;

/**
 * 创建阅读器状态栏通知
 */
public class ReaderNotificationFactory {
    private ReaderNotificationFactory() {
    }

    public static ReaderNotification create(ReaderControlPresenter presenter) {
        return new ReaderNotification(presenter);
    }
}
