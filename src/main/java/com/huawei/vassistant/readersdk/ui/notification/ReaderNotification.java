package com.huawei.vassistant.readersdk.ui.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.huawei.vassistant.base.util.AppLog;
import com.huawei.vassistant.base.util.ContextHolder2;
import com.huawei.vassistant.readersdk.bean.content.ReadInfo;
import com.huawei.vassistant.readersdk.ui.api.ReaderControlPresenter;
import com.huawei.vassistant.readersdk.ui.model.ReaderViewModel;
import com.huawei.vassistant.readersdk.R;

import java.util.List;

/**
 * 朗读状态栏通知: 标题为当前文章，进度条为朗读进度；ReaderNotificationService以它前台运行，点击进入NotificationEmptyActivity。
 */
public class ReaderNotification implements ReaderNotification2 {
    private static final String TAG = "ReaderNotification";

    private static final String CHANNEL_ID = "hwvassistant_default_channel";

    private static final int NOTIFICATION_ID = 100;

    private final ReaderControlPresenter presenter;

    private boolean isShowing;

    private int progress;

    private int max = 100;

    private float speed = 1.0f;

    public ReaderNotification(ReaderControlPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Notification getNotification() {
        Context context = ContextHolder2.getContext();
        if (context == null) {
            return null;
        }
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name_R10),
                NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(null, null);
            manager.createNotificationChannel(channel);
        }
        Intent click = new Intent(context, NotificationEmptyActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ReaderViewModel model = presenter == null ? null : presenter.getReaderViewModel();
        String title = model == null ? "" : model.getCurrentReadInfo().map(ReadInfo::getTitle).orElse("");
        return new Notification.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_ball)
            .setContentTitle(title)
            .setProgress(max, progress, false)
            .setSubText(speed + "x")
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setContentIntent(PendingIntent.getActivity(context, 0, click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
            .build();
    }

    /**
     * 启动前台服务显示通知
     */
    public void show() {
        Context context = ContextHolder2.getContext();
        if (context == null) {
            return;
        }
        isShowing = true;
        try {
            context.startForegroundService(new Intent(context, ReaderNotificationService.class));
        } catch (IllegalStateException | SecurityException e) {
            AppLog.error(TAG, "show error {}", e.getClass());
        }
    }

    /**
     * 停止前台服务并移除通知
     */
    public void hide() {
        Context context = ContextHolder2.getContext();
        isShowing = false;
        if (context == null) {
            return;
        }
        context.stopService(new Intent(context, ReaderNotificationService.class));
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager != null) {
            manager.cancel(NOTIFICATION_ID);
        }
    }

    public void update(ReaderViewModel model, List<Integer> updateTypes) {
        if (model != null) {
            progress = model.getProgress();
        }
        refresh();
    }

    public void updateProgress(int progress) {
        this.progress = progress;
        refresh();
    }

    public void updateDuration(int max, int duration) {
        this.max = max;
        refresh();
    }

    /**
     * 跳转后的进度，负数为上一行/下一行，不改变进度
     */
    public void notifySeek(long seekTo) {
        if (seekTo >= 0) {
            updateProgress((int) seekTo);
        }
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        refresh();
    }

    private void refresh() {
        Context context = ContextHolder2.getContext();
        if (!isShowing || context == null) {
            return;
        }
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        Notification notification = getNotification();
        if (manager != null && notification != null) {
            manager.notify(NOTIFICATION_ID, notification);
        }
    }
}
