package com.huawei.vassistant.drivemode.common.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.huawei.vassistant.drivemode.R;
import com.huawei.vassistant.phonebase.util.VassistantConfig;

public class NotificationChannels {

    private NotificationChannels() {
    }

    // 添加默认通知渠道
    public static void createDefaultChannel() {
        // Without a context, no channel is created and nothing is reported.
        Context context = VassistantConfig.getInstance().getContext();

        // Gated on the app's target SDK, since channels apply only to apps targeting O or later.
        if (context != null && context.getApplicationInfo() != null
                && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(
                    Context.NOTIFICATION_SERVICE);
            // Creating only when the id is absent makes repeated calls a no-op once the channel
            // exists.
            if (notificationManager != null
                    && notificationManager.getNotificationChannel("hwvassistant_default_channel") == null) {
                // 创建默认重要性的通知渠道
                NotificationChannel channel = new NotificationChannel("hwvassistant_default_channel",
                        context.getString(R.string.app_name_R10), NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }
        }
    }
}
