/*
 * Builds and keeps updated one ongoing notification that shows reading playback: a custom layout
 * with a play/pause button, a close button, a source line, a status line, a circular progress
 * image and a remaining-time label. showNotification must run first, since it creates the layout,
 * the progress drawable and the notification, and createNotificationChannel assigns the manager.
 * Every later update changes the shared RemoteViews and then reposts the same Notification object
 * under one fixed id. Clicks on the layout, the content and the dismiss action go out as
 * package-scoped broadcasts with fixed action strings. If posting fails, a notification-exception
 * event goes to the reader unit over the message bus.
 */
package com.huawei.vassistant.reader.ui.view;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.reader.R;
import com.huawei.vassistant.reader.ReaderEvent;

import java.util.Locale;
import java.util.Optional;

/**
 * 小欧播报
 *
 */
public class ReaderNotification {
    private static final String TAG = "ReaderNotification";
    private static final String CHANNEL_ID = "hwvassistant_default_channel";
    private static final String CLICK_DELETE = "click_delete";
    private static final String CLICK_PLAY = "click_play";
    private static final String CLICK_CONTENT = "click_content";
    private static final String CLICK_CLOSE = "click_close";
    private static final String PACKAGE_NAME = "com.huawei.vassistant";
    /**
     * Serves both as the drawable's initial maximum and as the value refreshView gives to both
     * progress and maximum, so the ring draws full.
     */
    private static final int DEFAULT_VALUE = 100;
    /**
     * Minutes per hour, used by formatLeftTime to split a minute count.
     */
    private static final int MIDDLE_VALUE = 60;
    private static final float TWO_DP = 2f;
    private static final float THIRTY_DP = 30f;
    private static final int PENDING_INTENT_PARAM = 0;
    /**
     * The drawable gets this as its start angle, so the arc begins at the top of the ring.
     */
    private static final int START_ANGLE = -90;
    /**
     * One fixed id, so each post replaces the shown notification rather than adding another, and
     * cancel removes it.
     */
    private static final int NOTIFICATION_ID = 100;
    public RemoteViews remoteViews;
    public CustomProgressDrawable progressDrawable;
    public Context context;
    /**
     * Assigned only inside createNotificationChannel and cleared by removeNotification;
     * isNotificationReady needs it to be non-null.
     */
    public NotificationManager notificationManager;
    public Notification notification;
    /**
     * Total progress units from setSourceAndMaxProgress; while it is 0, updateProgress shows no
     * remaining time.
     */
    public int maxProgress;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public ReaderNotification(Context context) {
        this.context = context;
    }

    public final PendingIntent buildDeleteIntent() {
        VaLog.debug(TAG, "delete intent");
        Intent intent = new Intent();
        intent.setAction(CLICK_DELETE);
        intent.setPackage(PACKAGE_NAME);
        return PendingIntent.getBroadcast(AppConfig.getAppContext(), PENDING_INTENT_PARAM,
                intent, PENDING_INTENT_PARAM);
    }

    public final PendingIntent buildPlayIntent() {
        Intent intent = new Intent();
        intent.setAction(CLICK_PLAY);
        intent.setPackage(PACKAGE_NAME);
        return PendingIntent.getBroadcast(AppConfig.getAppContext(), PENDING_INTENT_PARAM,
                intent, PENDING_INTENT_PARAM);
    }

    public final PendingIntent buildContentIntent() {
        Intent intent = new Intent();
        intent.setAction(CLICK_CONTENT);
        intent.setPackage(PACKAGE_NAME);
        return PendingIntent.getBroadcast(AppConfig.getAppContext(), PENDING_INTENT_PARAM,
                intent, PENDING_INTENT_PARAM);
    }

    public final PendingIntent buildCloseIntent() {
        Intent intent = new Intent();
        intent.setAction(CLICK_CLOSE);
        intent.setPackage(PACKAGE_NAME);
        return PendingIntent.getBroadcast(AppConfig.getAppContext(), PENDING_INTENT_PARAM,
                intent, PENDING_INTENT_PARAM);
    }

    /**
     * Below Android O it returns at once. Otherwise it stores the system NotificationManager and
     * creates the channel only when no channel with this id exists, so repeated calls reuse the
     * first one.
     */
    public final void createNotificationChannel() {
        if (Build.VERSION_CODES.O > Build.VERSION.SDK_INT) {
            return;
        }

        if (context != null && context.getApplicationInfo() != null) {
            ClassUtil.castToOptional(context.getSystemService(Context.NOTIFICATION_SERVICE),
                            NotificationManager.class)
                    .ifPresent(notificationManager -> {
                        this.notificationManager = notificationManager;
                        NotificationChannel notificationChannel = notificationManager
                                .getNotificationChannel(CHANNEL_ID);
                        if (notificationChannel == null) {
                            notificationChannel = new NotificationChannel(CHANNEL_ID,
                                    context.getString(R.string.app_name_R10),
                                    NotificationManager.IMPORTANCE_DEFAULT);
                            // The channel gets no sound, so progress reposts stay silent.
                            notificationChannel.setSound(null, null);
                            notificationManager.createNotificationChannel(notificationChannel);
                            VaLog.info(TAG, "createReaderChannel");
                        }
                    });
        } else {
            VaLog.info(TAG, "context or getApplicationInfo is null");
        }
    }

    /**
     * 移除播报条通知
     */
    public void removeNotification() {
        if (this.notificationManager == null) {
            VaLog.debug(TAG, "removeNotification notificationManager is null");
            return;
        }
        this.notificationManager.cancel(NOTIFICATION_ID);
        // Clearing the manager makes isNotificationReady false, so later state updates return
        // early until showNotification sets it again.
        this.notificationManager = null;
    }

    /**
     * 刷新小欧播报通知栏
     */
    public void refreshView() {
        // Setting both values to DEFAULT_VALUE fills the ring; the empty left_time text hides the
        // remaining time.
        if (progressDrawable != null) {
            progressDrawable.setMaxProgress(DEFAULT_VALUE);
            progressDrawable.setProgress(DEFAULT_VALUE);
        }
        Bitmap bmp = createProgressBitmap(progressDrawable).orElse(null);
        if (null != remoteViews) {
            remoteViews.setImageViewBitmap(R.id.progress, bmp);
            remoteViews.setTextViewText(R.id.left_time, "");
        }
        postNotification();
    }

    public final void postNotification() {
        try {
            // Every updater ends here. A RuntimeException from notify is caught and reported on
            // the bus instead of reaching the caller, and a null manager ends up in the same
            // catch.
            notificationManager.notify(NOTIFICATION_ID, notification);
        } catch (RuntimeException exception) {
            VaLog.error(TAG, "NOTIFICATION EXCEPTION");
            VaMessageBus.post(PhoneUnitName.READER,
                    new VaMessage(ReaderEvent.NOTIFICATION_EXCEPTION));
        }
    }

    /**
     * 显示播报条通知
     */
    @SuppressWarnings("deprecation")
    public void showNotification() {
        // Runs first, so notificationManager is set before the final post.
        createNotificationChannel();
        progressDrawable = new CustomProgressDrawable(DEFAULT_VALUE, VaUtils
                .dp2px(AppConfig.getAppContext(), TWO_DP), START_ANGLE);
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.remote_view);
        remoteViews.setImageViewResource(R.id.play, R.drawable.ic_play_notification);
        // The click target is the frame layout rather than the play or pause image, so one
        // broadcast serves both states.
        remoteViews.setOnClickPendingIntent(R.id.frame_layout, buildPlayIntent());
        remoteViews.setOnClickPendingIntent(R.id.notification_close,
                buildCloseIntent());
        remoteViews.setTextViewText(R.id.notification_status,
                context.getString(R.string.reader_no_data));
        remoteViews.setTextViewText(R.id.notification_from, String.format(Locale.ROOT,
                AppConfig.getAppContext().getString(R.string.reader_from),
                context.getString(R.string.reader_from_not_know)));
        NotificationCompat.Builder builder = new NotificationCompat
                .Builder(context, CHANNEL_ID);
        // Ongoing keeps the notification from being swiped away, and only-alert-once keeps the
        // frequent reposts from alerting again.
        builder.setContent(remoteViews).setSmallIcon(R.drawable.ic_ball)
                .setOngoing(true).setContentIntent(buildContentIntent())
                .setDeleteIntent(buildDeleteIntent()).setSound(null)
                .setOnlyAlertOnce(true)
                .setDefaults(8);
        notification = builder.build();
        postNotification();
    }

    /**
     * 设置剩余时间显示状态
     *
     * @param state 可见性
     */
    public void setLeftTimeVisibility(int state) {
        if (null != remoteViews) {
            remoteViews.setViewVisibility(R.id.left_time, state);
        }
        postNotification();
    }

    /**
     * 更新暂停播放状态
     *
     * @param isPlaying 是否正在播放
     */
    public void updatePlayState(boolean isPlaying) {
        if (!isNotificationReady()) {
            return;
        }
        VaLog.info(TAG, "isPlaying:" + isPlaying);
        if (isPlaying) {
            // Play and pause are two separate views that swap visibility; INVISIBLE keeps each
            // view's space in the layout.
            remoteViews.setViewVisibility(R.id.play, View.INVISIBLE);
            remoteViews.setViewVisibility(R.id.pause, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.play, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.pause, View.INVISIBLE);
        }
        postNotification();
    }

    public final boolean isNotificationReady() {
        // All three fields are set only after showNotification, and the manager goes back to null
        // after removeNotification.
        if (remoteViews == null || notificationManager == null || notification == null) {
            VaLog.info(TAG, "remoteView or notificationManager is null");
            return false;
        }
        return true;
    }

    /**
     * 更新目前进度和时间
     *
     * @param curProgress 当前进度
     * @param leftTime 总时长（分钟）
     */
    public void updateProgress(int curProgress, int leftTime) {
        VaLog.info(TAG, "setCurProgress" + curProgress);
        if (progressDrawable != null) {
            // The drawable gets one more than the value passed in, so a progress of 0 already
            // draws a small arc.
            progressDrawable.setProgress(curProgress + 1);
        }
        // A null drawable gives an empty Optional, so a null bitmap is passed to the image view.
        Bitmap bmp = createProgressBitmap(progressDrawable).orElse(null);
        if (null != remoteViews) {
            remoteViews.setImageViewBitmap(R.id.progress, bmp);

            // 更新剩余时间
            if (maxProgress <= 0) {
                VaLog.error(TAG, "maxProgress error");
                postNotification();
                return;
            }
            // Integer arithmetic scales the total minutes by the unplayed fraction: a total of 10,
            // progress 30 and maximum 100 give 10 - 300 / 100 = 7 minutes.
            int leftMinute = leftTime - leftTime * curProgress / maxProgress;
            // A result of 0 is raised to 1, so the label never reads zero minutes before playback
            // ends.
            if (leftMinute == 0) {
                leftMinute = 1;
            }
            remoteViews.setTextViewText(R.id.left_time, formatLeftTime(leftMinute));
        }
        postNotification();
    }

    /**
     * Under 60 minutes it gives a minutes-only string. Otherwise it gives whole hours, plus
     * minutes only when some remain: 125 gives 2 hours and 5 minutes through the two-part format,
     * and 120 gives the hours-only format.
     */
    public final String formatLeftTime(int leftMinute) {
        Resources resources = AppConfig.getAppContext().getResources();
        if (leftMinute < MIDDLE_VALUE) {
            String minuteStr = resources.getQuantityString(R.plurals.
                    dialog_read_surplus_minute_one, leftMinute, leftMinute);
            return context.getString(R.string.reader_left_time, minuteStr);
        }

        String hourStr = resources.getQuantityString(R.plurals.
                        dialog_skill_cancel_content_h,
                leftMinute / MIDDLE_VALUE, leftMinute / MIDDLE_VALUE);
        leftMinute %= MIDDLE_VALUE;
        if (leftMinute == 0) {
            return context.getString(R.string.reader_left_time, hourStr);
        } else {
            String minuteStr = resources.getQuantityString(R.plurals.
                    dialog_read_surplus_minute_one, leftMinute, leftMinute);
            return context.getString(R.string.reader_left_time_two, hourStr, minuteStr);
        }
    }

    /**
     * 设置来源和最大进度
     *
     * @param from 来源
     * @param maxProgress 最大进度
     */
    public void setSourceAndMaxProgress(String from, int maxProgress) {
        // The maximum is stored even when the notification is not ready, so updateProgress can
        // compute remaining time after showNotification.
        this.maxProgress = maxProgress;
        if (!isNotificationReady()) {
            return;
        }
        remoteViews.setTextViewText(R.id.notification_from, String.format(Locale.ROOT,
                AppConfig.getAppContext().getString(R.string.reader_from), from));
        if (progressDrawable != null) {
            // Sets the maximum the ring's progress is drawn against; refreshView later overwrites
            // it with DEFAULT_VALUE.
            progressDrawable.setMaxProgress(maxProgress);
        }
        postNotification();
    }

    /**
     * 设置状态显示信息
     *
     * @param text 状态文本
     */
    public void setStatusText(String text) {
        if (!isNotificationReady()) {
            return;
        }
        remoteViews.setTextViewText(R.id.notification_status, text);
        postNotification();
    }

    /**
     * Draws the drawable into a new 30dp by 30dp ARGB_8888 bitmap, because a RemoteViews image
     * accepts a bitmap but not a live Drawable.
     */
    public final Optional<Bitmap> createProgressBitmap(Drawable progressDrawable) {
        if (progressDrawable == null) {
            VaLog.error(TAG, "drawable is null");
            return Optional.empty();
        }
        int height = VaUtils.dp2px(AppConfig.getAppContext(), THIRTY_DP);
        int width = VaUtils.dp2px(AppConfig.getAppContext(), THIRTY_DP);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        progressDrawable.setBounds(0, 0, width, height);
        progressDrawable.draw(canvas);
        return Optional.of(bitmap);
    }
}
