/*
 * Custom RemoteViews notification for reader playback. show must run first: it gets the
 * NotificationManager and channel, builds the views and the Notification, registers the broadcast
 * receiver and posts. Before show, and again after remove clears the manager, isNotInitialized
 * makes most setters return without effect, while setMaxProgress and the progress methods still
 * update stored fields. Each visible change edits the shared RemoteViews and reposts under
 * NOTIFICATION_ID. The stored title, status id and remaining minutes let onLocaleChange redraw the
 * text in a new language.
 */
package com.huawei.vassistant.reader.ui.notification.custom;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.reader.R;
import com.huawei.vassistant.reader.ReaderEvent;
import com.huawei.vassistant.reader.ui.notification.NotificationInterface;
import com.huawei.vassistant.reader.ui.notification.ReaderNotificationService;
import com.huawei.vassistant.reader.ui.view.CustomProgressDrawable;

import java.util.Locale;
import java.util.Optional;

/**
 * notification
 *
 */
public class ReaderNotification implements NotificationInterface {

    public Context context = AppConfig.getAppContext();

    public RemoteViews remoteViews;

    /**
     * Scale for values passed to setProgress and used in onClickSeekTo; setMaxProgress replaces
     * it.
     */
    public int maxProgress = 100;

    public boolean playing;

    /**
     * When set before show, initViews builds the notification with the platform builder and this
     * style.
     */
    public Notification.MediaStyle mediaStyle;

    public NotificationManager notificationManager;

    public Notification notification;

    public CustomProgressDrawable progressDrawable;

    public ReaderBroadcastReceiver broadcastReceiver;

    /**
     * Minutes last shown as remaining time; -1 means none, so onLocaleChange leaves that text
     * alone.
     */
    public int leftTimeMinutes = -1;

    /**
     * Status text resource id. onLocaleChange prefers it over statusText when it is positive;
     * setTitle and remove reset it to -1.
     */
    public int statusResId;

    public String statusText;

    /**
     * Media duration from setMaxProgress. setProgress divides the remaining part by 60000 to get
     * minutes, and zero makes onClickSeekTo do nothing.
     */
    public int duration;

    /**
     * Builds a silent, ongoing notification whose body click and deletion broadcast click_content
     * and click_delete; setOnlyAlertOnce keeps reposts from alerting again.
     */
    public final Notification getNotification(Context context, int iconResourceId) {
        VaLog.d("ReaderNotification", "getNotification");
        NotificationCompat.Builder builder = new NotificationCompat
            .Builder(context, DEFAULT_CHANNEL);
        builder.setContent(remoteViews)
            .setSmallIcon(iconResourceId)
            .setOngoing(true)
            .setContentIntent(NotificationActionIntent.getContentIntent())
            .setDeleteIntent(NotificationActionIntent.getDeleteIntent())
            .setSound(null)
            .setOnlyAlertOnce(true)
            .setDefaults(8);
        return builder.build();
    }

    /**
     * Same settings as getNotification but with the platform builder, because its setStyle accepts
     * the platform Notification.MediaStyle, which the compat builder's setStyle does not.
     */
    public final Notification getNotificationForMediaSession(Context context, int iconResourceId,
                                                       @NonNull Notification.MediaStyle mediaStyle) {
        VaLog.d("ReaderNotification", "getNotificationForMediaSession");
        Notification.Builder builder = new Notification.Builder(context, DEFAULT_CHANNEL);
        builder.setContent(remoteViews)
            .setSmallIcon(iconResourceId)
            .setOngoing(true)
            .setContentIntent(NotificationActionIntent.getContentIntent())
            .setDeleteIntent(NotificationActionIntent.getDeleteIntent())
            .setSound(null)
            .setOnlyAlertOnce(true)
            .setDefaults(8);
        builder.setStyle(mediaStyle);
        return builder.build();
    }

    public final boolean isNotInitialized() {
        // True before show and after remove, because remove nulls the manager.
        return remoteViews == null || notificationManager == null || notification == null;
    }

    public final void initNotificationManager() {
        // Without a usable context the manager stays null, so updateNotification and every guarded
        // setter do nothing.
        if (context == null || context.getApplicationInfo() == null) {
            VaLog.d("ReaderNotification", "context or getApplicationInfo is null");
            return;
        }
        // createChannel, which also stores the manager, runs only when the Optional holds a value.
        ClassUtil.castNonNullToOptional(context.getSystemService(Context.NOTIFICATION_SERVICE),
                NotificationManager.class).ifPresent(this::createChannel);
    }

    public final Optional<Bitmap> drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            VaLog.e("ReaderNotification", "drawable is null");
            return Optional.empty();
        }
        // Draws into a 30dp-square ARGB bitmap, because RemoteViews takes a bitmap here rather
        // than the drawable.
        int height = VaUtils.dp2px(AppConfig.getAppContext(), 30.0F);
        int width = VaUtils.dp2px(AppConfig.getAppContext(), 30.0F);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return Optional.of(bitmap);
    }

    /**
     * Under 60 minutes the minute plural is used alone; otherwise hours, plus minutes when the
     * remainder is nonzero. For 135, hours are 2 and the remainder 15, so reader_left_time_two
     * gets both strings; for 120 the remainder is 0 and only the hour string is used; for 45 only
     * minutes.
     */
    public final String formatLeftTime(int minuteNum) {
        Resources resource = AppConfig.getAppContext().getResources();
        if (minuteNum < 60) {
            String timeStr =
                resource.getQuantityString(R.plurals.dialog_read_surplus_minute_one, minuteNum, minuteNum);
            return context.getString(R.string.reader_left_time, timeStr);
        }

        String hourStr =
            resource.getQuantityString(R.plurals.dialog_skill_cancel_content_h, minuteNum / 60, minuteNum / 60);
        // Reuses minuteNum to hold the minutes left after whole hours.
        if ((minuteNum = minuteNum % 60) == 0) {
            return context.getString(R.string.reader_left_time, hourStr);
        }
        String leftMinuteStr =
            resource.getQuantityString(R.plurals.dialog_read_surplus_minute_one, minuteNum, minuteNum);
        return context.getString(R.string.reader_left_time_two, hourStr, leftMinuteStr);
    }

    @Override
    public Notification getNotification() {
        return this.notification;
    }

    public final void initViews() {
        // Starts at a scale of 100, matching the default of maxProgress.
        progressDrawable = new CustomProgressDrawable(100,
            VaUtils.dp2px(AppConfig.getAppContext(), 2.0F), -90);
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.remote_view);

        remoteViews.setImageViewResource(R.id.play, R.drawable.ic_play_notification);
        // The whole frame sends click_play; ReaderBroadcastReceiver decides between play and pause
        // from isPlaying.
        remoteViews.setOnClickPendingIntent(R.id.frame_layout, NotificationActionIntent.getPlayIntent());
        remoteViews.setOnClickPendingIntent(R.id.notification_close,
                NotificationActionIntent.getCloseIntent());
        remoteViews.setTextViewText(R.id.notification_status, context.getString(R.string.reader_no_data));
        remoteViews.setTextViewText(R.id.notification_from, String.format(Locale.ROOT, AppConfig.getAppContext()
            .getString(R.string.reader_from), context.getString(R.string.reader_from_not_know)));
        // Honor-brand devices get their own icon and title; the same icon becomes the
        // notification's small icon below.
        int icId = PropertyUtil.isHonorBrand() ? R.drawable.ic_yoyo01_dialog
                : R.drawable.ic_ball;
        int brandId = PropertyUtil.isHonorBrand() ? R.string.reader_title_honor
            : R.string.reader_title;
        remoteViews.setImageViewResource(R.id.ic_ball, icId);
        remoteViews.setTextViewText(R.id.tv_brand, context.getString(brandId));

        // setMediaStyle must be called before show for the style to apply; a later call only
        // changes the field.
        if (mediaStyle != null) {
            notification = getNotificationForMediaSession(context, icId, mediaStyle);
        } else {
            notification = getNotification(context, icId);
        }
    }

    public final void createChannel(NotificationManager notificationManager) {
        this.notificationManager = notificationManager;
        // The channel is created only when absent, so an existing channel keeps the settings it
        // already has; a new one gets no sound.
        NotificationChannel defaultChannel = notificationManager.getNotificationChannel(DEFAULT_CHANNEL);
        if (defaultChannel == null) {
            String channelName = context.getString(R.string.app_name_R10);
            defaultChannel = new NotificationChannel(DEFAULT_CHANNEL, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            defaultChannel.setSound(null, null);
            notificationManager.createNotificationChannel(defaultChannel);
            VaLog.d("ReaderNotification", "createReaderChannel");
        }
    }

    @Override
    public boolean isPlaying() {
        return this.playing;
    }

    public final void registerReceiver() {
        // One receiver is reused, so unregister in remove and register here act on the same
        // instance.
        if (broadcastReceiver == null) {
            broadcastReceiver = new ReaderBroadcastReceiver();
        }
        broadcastReceiver.register(this);
    }

    public final void updateNotification() {
        if (notificationManager == null) {
            return;
        }
        try {
            // Posting again under the same id replaces the shown notification instead of adding
            // another.
            notificationManager.notify(NOTIFICATION_ID, notification);
        } catch (RuntimeException exception) {
            VaLog.e("ReaderNotification", "NOTIFICATION EXCEPTION");
            // A failed post is reported to the reader unit instead of propagating.
            VaMessageBus.post(PhoneUnitName.READER, new VaMessage(ReaderEvent.NOTIFICATION_EXCEPTION));
        }
    }

    /**
     * set mediastyle
     *
     * @param mediaStyle mediaStyle
     */
    public void setMediaStyle(Notification.MediaStyle mediaStyle) {
        this.mediaStyle = mediaStyle;
    }

    public final void stopService2() {
        VaLog.d("ReaderNotification", "stopNotificationService");
        Intent intent = new Intent(AppConfig.getAppContext(), ReaderNotificationService.class);
        // Stops the service that NotificationFactory started, which also ends its foreground
        // state.
        AppConfig.getAppContext().stopService(intent);
    }

    @Override
    public void onClickPause() {
    }

    @Override
    public void onClickPlay() {
    }

    @Override
    public void onClickSeekTo(long seekToTime) {
        // Avoids dividing by zero before setMaxProgress has supplied a duration.
        if (duration == 0) {
            return;
        }
        // Turns the seek time into a whole percent of duration, rescales that to maxProgress, then
        // subtracts one, clamped at zero, mirroring the +1 that setProgress adds. Example:
        // seekToTime 300000 and duration 600000 give 50; with maxProgress 200 that is 100, and
        // minus one gives 99.
        int curBarProgress = (int) seekToTime * 100 / duration;
        curBarProgress = curBarProgress * maxProgress / 100;
        curBarProgress = Math.max(curBarProgress - 1, 0);
        VaMessage message = new VaMessage(ReaderEvent.NOTIFICATION_CLICK_SEEK_TO, curBarProgress);
        VaMessageBus.ask(PhoneUnitName.READER, message);
    }

    @Override
    public void onLocaleChange(String source) {
        if (isNotInitialized()) {
            return;
        }
        VaLog.d("ReaderNotification", "onLocaleChange");
        int brandId = PropertyUtil.isHonorBrand() ? R.string.reader_title_honor
            : R.string.reader_title;
        remoteViews.setTextViewText(R.id.tv_brand, context.getString(brandId));

        // A positive resource id wins because it can be resolved again in the new locale;
        // otherwise the stored title is used, or the no-data text when the title is empty.
        if (statusResId > 0) {
            remoteViews.setTextViewText(R.id.notification_status, context.getString(statusResId));
        } else if (TextUtils.isEmpty(statusText)) {
            remoteViews.setTextViewText(R.id.notification_status, context.getString(R.string.reader_no_data));
        } else {
            remoteViews.setTextViewText(R.id.notification_status, statusText);
        }

        // The source text is not stored here, so the caller supplies it again.
        if (TextUtils.isEmpty(source)) {
            remoteViews.setTextViewText(R.id.notification_from, String.format(Locale.ROOT,
                AppConfig.getAppContext().getString(R.string.reader_from), context.getString(R.string.reader_from_not_know)));
        } else {
            remoteViews.setTextViewText(R.id.notification_from,
                String.format(Locale.ROOT, AppConfig.getAppContext().getString(R.string.reader_from), source));
        }

        // Resolves the remaining-time plurals again for the new locale.
        if (leftTimeMinutes >= 0) {
            remoteViews.setTextViewText(R.id.left_time, formatLeftTime(leftTimeMinutes));
        }
        updateNotification();
    }

    @Override
    public void remove() {
        // Unregisters the receiver, cancels the posted notification and drops the manager, so
        // later setters do nothing through isNotInitialized. The stored texts are cleared so a
        // later onLocaleChange has nothing stale to redraw.
        if (broadcastReceiver != null) {
            broadcastReceiver.unregister();
        }
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
            notificationManager = null;
        }
        statusText = "";
        statusResId = -1;
        leftTimeMinutes = -1;

        // Also ends ReaderNotificationService, so removal does not leave a foreground service
        // running.
        stopService2();
    }

    @Override
    public void resetProgress() {
        if (progressDrawable != null) {
            // Sets the progress equal to the scale, so the drawable shows a full ring.
            progressDrawable.setMaxProgress(100);
            progressDrawable.setProgress(100);
        }
        // When progressDrawable is null, drawableToBitmap returns empty and a null bitmap is set.
        Bitmap bitmap = drawableToBitmap(progressDrawable).orElse(null);
        if (remoteViews != null) {
            remoteViews.setImageViewBitmap(R.id.progress, bitmap);
            remoteViews.setTextViewText(R.id.left_time, "");
            leftTimeMinutes = -1;
        }
        // Also switches the buttons to the play state and reposts, if the notification is
        // initialized.
        setIsPlaying(false);
    }

    @Override
    public void setIsPlaying(boolean playing) {
        if (isNotInitialized()) {
            return;
        }
        VaLog.d("ReaderNotification", "isPlaying: {}", playing);
        this.playing = playing;
        // Only one of play and pause is visible; INVISIBLE keeps their layout space, so the icons
        // do not shift.
        if (playing) {
            remoteViews.setViewVisibility(R.id.play, View.INVISIBLE);
            remoteViews.setViewVisibility(R.id.pause, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.play, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.pause, View.INVISIBLE);
        }
        updateNotification();
    }

    @Override
    public void setLeftReaderTimeVisibility(int visibility) {
        if (remoteViews != null) {
            remoteViews.setViewVisibility(R.id.left_time, visibility);
        }
        // Runs even without views; updateNotification itself returns when there is no manager.
        updateNotification();
    }

    @Override
    public void setMaxProgress(int maxProgress, int mediaDuration) {
        // Stored even before show, unlike most setters, so the values are ready once the views
        // exist.
        this.maxProgress = maxProgress;
        duration = mediaDuration;
        if (progressDrawable != null) {
            progressDrawable.setMaxProgress(maxProgress);
        }
    }

    @Override
    public void setProgress(int progress) {
        VaLog.d("ReaderNotification", "setCurProgress {}", progress);
        if (progressDrawable != null) {
            progressDrawable.setProgress(progress + 1);
        }
        Bitmap bitmap = drawableToBitmap(progressDrawable).orElse(null);
        if (remoteViews != null) {
            remoteViews.setImageViewBitmap(R.id.progress, bitmap);
            // Returns before the division and before reposting, so the new bitmap is set but not
            // posted.
            if (maxProgress <= 0) {
                VaLog.e("ReaderNotification", "maxProgress error");
                return;
            }
            // Remaining minutes equal the duration minus the elapsed share, divided by 60000 and
            // truncated. Example: duration 600000, maxProgress 100 and progress 25 give 600000 -
            // 150000 = 450000, and 450000 / 60000 = 7. A result of 0 is shown as 1 minute.
            int minute = (duration - progress * duration / maxProgress) / 60000;
            minute = minute == 0 ? 1 : minute;
            leftTimeMinutes = minute;
            remoteViews.setTextViewText(R.id.left_time, formatLeftTime(minute));
        }
        updateNotification();
    }

    @Override
    public void setSource(String source) {
        if (isNotInitialized()) {
            return;
        }
        // A null or empty source falls back to the unknown-source text.
        remoteViews.setTextViewText(R.id.notification_from, String.format(Locale.ROOT,
            AppConfig.getAppContext().getString(R.string.reader_from),
            TextUtils.isEmpty(source) ? context.getString(R.string.reader_from_not_know) : source));
        updateNotification();
    }

    @Override
    public void setSpeed(float speed) {
    }

    @Override
    public void setTitle(String title) {
        if (isNotInitialized()) {
            return;
        }
        this.statusText = title;
        // Clearing the resource id makes onLocaleChange keep this literal title.
        this.statusResId = -1;
        remoteViews.setTextViewText(R.id.notification_status, title);
        updateNotification();
    }

    @Override
    public void show() {
        // Order matters: the manager and channel must exist before posting, and the views and
        // Notification must exist before isNotInitialized lets setters through.
        initNotificationManager();
        initViews();
        registerReceiver();
        updateNotification();
    }
}
