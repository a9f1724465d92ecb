/*
 * Builds and updates an ongoing reader notification that shows a progress bar, a play or pause
 * action and a cancel action. show() must run first: it looks up the NotificationManager and
 * creates the channel if needed, builds the base notification, registers a broadcast receiver with
 * this instance, then posts it. Later setters change the shared builder and repost it through
 * notifySafely, which skips posting until both the manager and a built notification exist.
 * remove() unregisters the receiver, cancels the notification, clears the manager and stops
 * ReaderNotificationService, so setters guarded by isNotReady do nothing after it. A failed post
 * is reported on the message bus instead of being thrown.
 */
package com.huawei.vassistant.reader.ui.notification.custom;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.reader.R;
import com.huawei.vassistant.reader.ReaderEvent;
import com.huawei.vassistant.reader.ui.notification.NotificationInterface;
import com.huawei.vassistant.reader.ui.notification.ReaderNotificationService;

import java.util.Locale;

public class ReaderNotificationHm40 implements NotificationInterface {
    private static final String TAG = "ReaderNotificationHM40";
    private static final String CHANNEL_ID = "hwvassistant_default_channel";
    /**
     * Fixed id, so each notify replaces the same notification and cancel in remove() clears it.
     */
    private static final int NOTIFICATION_ID = 100;
    private static final int MAX_PROGRESS = 100;
    /**
     * Extras key put on each action so the action type can be told apart: 1 cancel, 2 pause, 3
     * play.
     */
    private static final String NOTIFICATION_PROGRESS_ACTION_TYPE = "notification.progress.actionType";
    private static final int NOTIFICATION_PROGRESS_ACTION_CANCEL = 1;
    private static final int NOTIFICATION_PROGRESS_ACTION_PAUSE = 2;
    private static final int NOTIFICATION_PROGRESS_ACTION_PLAY = 3;
    public Context context;
    public NotificationCompat.Builder builder;
    public NotificationManager notificationManager;
    public Notification notification;
    /**
     * Progress bar range, which is 100 until setMaxProgress replaces it.
     */
    public int maxProgress;
    public boolean playing;
    public String title;
    /**
     * When above 0, onLocaleChange reloads the title from this resource in the new locale;
     * setTitle and remove set it to -1.
     */
    public int titleResId;
    /**
     * Used as a divisor in onClickSeekTo; zero means the length is unknown and seeks are ignored.
     */
    public int totalTime;
    public ReaderBroadcastReceiver broadcastReceiver;

    {
        // The instance initializer runs before any constructor body, so the context and default
        // range are set even before show().
        context = AppConfig.getAppContext();
        maxProgress = MAX_PROGRESS;
    }

    /**
     * True until show() has found the manager and built the notification, and true again once
     * remove() clears the manager.
     */
    private boolean isNotReady() {
        return notificationManager == null || notification == null;
    }

    private void initNotificationManager() {
        if (context == null || context.getApplicationInfo() == null) {
            VaLog.debug(TAG, "context or getApplicationInfo is null");
            return;
        }
        Object notificationService = context.getSystemService(Context.NOTIFICATION_SERVICE);
        // If the service cannot be cast, the manager stays null and every later notifySafely call
        // skips posting.
        ClassUtil.cast(notificationService, NotificationManager.class)
                .ifPresent(this::createChannel);
    }

    private void buildNotification() {
        int resId = PropertyUtil.isHonorBrand() ? R.drawable.ic_yoyo01_dialog :
                R.drawable.ic_ball;
        builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        // The first version offers play rather than pause, with placeholder title and source;
        // setOnlyAlertOnce keeps later reposts silent.
        builder.setSmallIcon(resId)
                .setOngoing(true)
                .addAction(createPlayAction())
                .addAction(createCancelAction())
                .setContentTitle(context.getString(R.string.reader_no_data))
                .setContentText(String.format(Locale.ROOT, AppConfig.getAppContext().getString(R.string.reader_from), context.getString(R.string.reader_from_not_know)))
                .setContentIntent(NotificationActionIntent.getContentIntent())
                .setDeleteIntent(NotificationActionIntent.getDeleteIntent())
                .setSound(null)
                .setOnlyAlertOnce(true)
                .setDefaults(8);
        // Only this first build is stored for getNotification; later changes are posted from fresh
        // builder.build() calls.
        notification = builder.build();
    }

    private void createChannel(NotificationManager notificationManager) {
        // The manager is stored before the early return, so an existing channel still leaves the
        // instance ready.
        this.notificationManager = notificationManager;
        if (notificationManager.getNotificationChannel(CHANNEL_ID) != null) {
            return;
        }
        NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID,
                context.getString(R.string.app_name_R10),
                NotificationManager.IMPORTANCE_DEFAULT
        );
        // The channel has no sound, matching the notification's null sound.
        channel.setSound(null, null);
        notificationManager.createNotificationChannel(channel);
        VaLog.debug(TAG, "createReaderChannel");
    }

    private void registerReceiver() {
        // One receiver is kept and reused if show() runs more than once.
        if (broadcastReceiver == null) {
            broadcastReceiver = new ReaderBroadcastReceiver();
        }
        broadcastReceiver.register(this);
    }

    private void notifySafely() {
        // Without a builder, manager and first build there is nothing valid to post, so the update
        // is dropped.
        if (builder == null || isNotReady()) {
            VaLog.debug(TAG, "safeNotify builder null");
            return;
        }
        try {
            notificationManager.notify(NOTIFICATION_ID, builder.build());
            VaLog.info(TAG, "safeNotify success");
        } catch (RuntimeException e) {
            // 捕获 RuntimeException，避免程序直接崩溃
            VaLog.error(TAG, "NOTIFICATION EXCEPTION");
            // Tells the reader unit that the post failed so it can react.
            VaMessageBus.post(PhoneUnitName.READER, new VaMessage(ReaderEvent.NOTIFICATION_EXCEPTION));
        }
    }

    private void stopNotificationService() {
        VaLog.debug(TAG, "stopNotificationService");
        Intent service = new Intent(AppConfig.getAppContext(), ReaderNotificationService.class);
        AppConfig.getAppContext().stopService(service);
    }

    public final NotificationCompat.Action createCancelAction() {
        NotificationCompat.Action.Builder cancelAct = new NotificationCompat.Action.Builder(R.drawable.ic_public_cancel,
                AppConfig.getAppContext().getString(R.string.ids_resource_dialog_cancel),
                NotificationActionIntent.getCloseIntent());
        cancelAct.getExtras().putInt(NOTIFICATION_PROGRESS_ACTION_TYPE,
                NOTIFICATION_PROGRESS_ACTION_CANCEL);
        return cancelAct.build();
    }

    public final NotificationCompat.Action createPauseAction() {
        NotificationCompat.Action.Builder pauseAct = new NotificationCompat.Action.Builder(R.drawable.ic_pause_notification,
                AppConfig.getAppContext().getString(R.string.music_pause),
                NotificationActionIntent.getPlayIntent());
        pauseAct.getExtras().putInt(NOTIFICATION_PROGRESS_ACTION_TYPE,
                NOTIFICATION_PROGRESS_ACTION_PAUSE);
        return pauseAct.build();
    }

    public final NotificationCompat.Action createPlayAction() {
        NotificationCompat.Action.Builder playAct = new NotificationCompat.Action.Builder(R.drawable.ic_play_notification,
                AppConfig.getAppContext().getString(R.string.music_play),
                NotificationActionIntent.getPlayIntent());
        playAct.getExtras().putInt(NOTIFICATION_PROGRESS_ACTION_TYPE,
                NOTIFICATION_PROGRESS_ACTION_PLAY);
        return playAct.build();
    }

    @Override
    public Notification getNotification() {
        return notification;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void onClickPause() {
    }

    @Override
    public void onClickPlay() {
    }

    @Override
    public void onClickSeekTo(long time) {
        // Guards the division by totalTime below.
        if (totalTime == 0) {
            return;
        }
        // Maps a position to a progress value, dividing left to right as integers: time 30,
        // totalTime 120, maxProgress 200 gives 30*100/120=25, 25*200/100=50, minus 1 is 49; the
        // minus 1 undoes the +1 added in setProgress, and the result is clamped at 0.
        time = Math.max((int) time * MAX_PROGRESS / totalTime * maxProgress / MAX_PROGRESS - 1, 0);
        VaMessageBus.ask(PhoneUnitName.READER, new VaMessage(ReaderEvent.NOTIFICATION_CLICK_SEEK_TO, time));
    }

    @Override
    public void onLocaleChange(String name) {
        // Re-reads the localized source and title strings, because text set earlier stays in the
        // old locale.
        if (TextUtils.isEmpty(name)) {
            builder.setContentText(String.format(
                    Locale.ROOT,
                    AppConfig.getAppContext().getString(R.string.reader_from),
                    context.getString(R.string.reader_from_not_know))
            );
        } else {
            builder.setContentText(String.format(
                    Locale.ROOT, AppConfig.getAppContext().getString(R.string.reader_from), name));
        }
        // Title order: resource id, then stored title, then the no-data placeholder.
        if (titleResId > 0) {
            builder.setContentTitle(context.getString(titleResId));
        } else {
            if (TextUtils.isEmpty(title)) {
                builder.setContentTitle(context.getString(R.string.reader_no_data));
            } else {
                builder.setContentTitle(title);
            }
        }
        notifySafely();
    }

    @Override
    public void remove() {
        if (broadcastReceiver != null) {
            broadcastReceiver.unregister();
        }
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
            notificationManager = null;
        }
        // Clearing both title fields makes a later onLocaleChange show the placeholder.
        this.title = "";
        this.titleResId = -1;
        stopNotificationService();
    }

    @Override
    public void resetProgress() {
        // Shows a full bar, then switches the action back to play.
        builder.setProgress(MAX_PROGRESS, MAX_PROGRESS, false);
        setIsPlaying(false);
    }

    @Override
    public void setIsPlaying(boolean isPlaying) {
        if (isNotReady()) {
            return;
        }
        VaLog.debug(TAG, "isPlaying: {}", isPlaying);
        // Clearing first keeps exactly two actions, the toggle then cancel, whatever the prior
        // state.
        builder.clearActions();
        this.playing = isPlaying;
        if (isPlaying) {
            builder.addAction(createPauseAction());
        } else {
            builder.addAction(createPlayAction());
        }
        builder.addAction(createCancelAction());
        notifySafely();
    }

    @Override
    public void setLeftReaderTimeVisibility(int visibility) {
    }

    @Override
    public void setMaxProgress(int maxProgress, int totalTime) {
        VaLog.debug(TAG, "setMaxProgress: {}", maxProgress);
        // Only stored; the bar uses the new range on the next setProgress, and seeks use it at
        // once.
        this.maxProgress = maxProgress;
        this.totalTime = totalTime;
    }

    @Override
    public void setProgress(int progress) {
        VaLog.debug(TAG, "setCurProgress {}", progress);
        if (builder != null) {
            // Shows one step ahead, so progress 0 draws 1 of maxProgress.
            builder.setProgress(maxProgress, progress + 1, false);
        }
        notifySafely();
    }

    @Override
    public void setSource(String name) {
        if (isNotReady()) {
            return;
        }
        // An empty name falls back to the unknown-source string.
        builder.setContentText(String.format(Locale.ROOT, AppConfig.getAppContext().getString(R.string.reader_from),
                TextUtils.isEmpty(name) ? context.getString(R.string.reader_from_not_know) : name));
        notifySafely();
    }

    @Override
    public void setSpeed(float speed) {
    }

    @Override
    public void setTitle(String title) {
        if (isNotReady()) {
            return;
        }
        this.title = title;
        // Clears the resource id so a locale change keeps this literal title.
        this.titleResId = -1;
        builder.setContentTitle(title);
        notifySafely();
    }

    @Override
    public void show() {
        // Order matters: building needs the context, posting needs the manager and builder, and
        // the receiver must be registered before the actions can be used.
        initNotificationManager();
        buildNotification();
        registerReceiver();
        notifySafely();
    }
}
