/*
 * Applies drive mode state to the system. It starts the wakeup service, switches the wakeup scene,
 * stores the state, shows or removes the ongoing notification (id 110) through a foreground
 * service, and silences or restores the ringer. start registers the exit and ringer receiver,
 * syncs everything once with the current state, and then subscribes onDriveModeChanged for later
 * changes. Ringer data is shared in two places: a persistent key-value store holds the saved mode
 * and volume, and two static fields cover the case where TTS plays while the ring volume is zero.
 */
package com.huawei.vassistant.drivemode.manager.listeners;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.huawei.secure.android.common.activity.SafeService;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.drivemode.R;
import com.huawei.vassistant.drivemode.common.bean.DriveModeInfo;
import com.huawei.vassistant.drivemode.common.interfaces.DriveModeStateChangedListener;
import com.huawei.vassistant.drivemode.common.util.DriveModeUtil;
import com.huawei.vassistant.drivemode.manager.DriveModeManager;
import com.huawei.vassistant.drivemode.ui.main.activity.DriveModeMainActivity;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.service.SoundProxy;
import com.huawei.vassistant.phonebase.storage.BasePlatformStorageInterface;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.voiceui.util.WakeupUtils;

/**
 * 处理与framework的交互，设置免打扰状态，启动唤醒服务，以及修改唤醒词状态，通知栏消息
 */
public class FrameworkInteractor {
    private static final String TAG = "FrameworkInteractor";

    /**
     * These static fields are shared by processRingVolume and restoreRingMode, and they are reset
     * on every drive mode change.
     */
    public static boolean ringVolumeAdjusted = false;
    public static int savedRingMode = AudioManager.RINGER_MODE_NORMAL;

    /**
     * Created once by registerExitReceiver. A null value means the receiver is not registered yet.
     */
    public DriveModeBroadcastReceiver broadcastReceiver;

    /**
     * 免打扰状态变化的监听器
     */
    public DriveModeStateChangedListener driveModeListener = this::onDriveModeChanged;

    public static Notification getNotification() {
        return buildNotification();
    }

    public static Notification buildNotification() {
        VaLog.verbose(TAG, "buildNotification");
        VaUtils.createNotificationChannelIfNeeded();

        Intent activityIntent = new Intent(AppConfig.getAppContext(), DriveModeMainActivity.class);
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Tapping the notification opens the main drive mode screen in a fresh task.
        // FLAG_UPDATE_CURRENT with request code 0 reuses the same PendingIntent when the
        // notification is rebuilt.
        PendingIntent openDriveIntent = PendingIntent.getActivity(AppConfig.getAppContext(), 0, activityIntent,
               PendingIntent.FLAG_UPDATE_CURRENT);

        // The explicit package and type "notice" make DriveModeBroadcastReceiver treat a tap on
        // the action as an exit from the notification.
        Intent intent = new Intent();
        intent.setAction("com.huawei.drivemode.action.EXIT");
        intent.setPackage("com.huawei.vassistant");
        intent.putExtra("type", "notice");
        PendingIntent closeIntent = PendingIntent.getBroadcast(AppConfig.getAppContext(), 0, intent, 0);
        return createNotification(openDriveIntent, closeIntent);
    }

    /**
     * 取消免打扰通知
     */
    public static void cancelDriveModeNotification() {
        VaLog.verbose(TAG, "cancelDriveModeNotification");
        Object oms = AppConfig.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationManager notificationManager = null;
        if (oms instanceof NotificationManager) {
            notificationManager = (NotificationManager) oms;
        }
        if (notificationManager != null) {
            // 110 is the same id that NotificationService passes to startForeground and that
            // isNotificationExist looks for.
            notificationManager.cancel(110);
        }
    }

    /**
     * 进入或退出免打扰，设置铃声模式
     *
     * @param toDrive 是否进入免打扰
     */
    public static void applyRingerForDriveMode(boolean toDrive) {
        Object ams = AppConfig.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        if (!(ams instanceof AudioManager)) {
            return;
        }
        AudioManager audioManager = (AudioManager) ams;

        if (toDrive) {
            BasePlatformStorageInterface.Kv shareKv = AppManager.BaseStorage.appShareKvPrimary;
            // The current ringer mode is stored before silencing so that exit can restore it. A
            // missing key reads back as -1.
            shareKv.set("drive_mode_ringer_mode_restored", audioManager.getRingerMode());

            // 进入免打扰时，如果原先是normal（响铃），保存原先的音量，免打扰结束时需要恢复该音量
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                // The ring volume is saved only when the phone was ringing normally. The exit
                // branch restores volume only in that same case.
                shareKv.set("drive_mode_ring_volume_restored", audioManager.getStreamVolume(AudioManager.STREAM_RING));
            }

            // 进入免打扰时，重置用户修改铃声模式的标志
            DriveModeUtil.setRingerModeUserSet(false);

            // 强制进入静音模式
            DriveModeUtil.setRingerMode(AudioManager.RINGER_MODE_SILENT, audioManager);
        } else {
            // 将铃声模式恢复为进入免打扰前的模式
            BasePlatformStorageInterface.Kv shareKv = AppManager.BaseStorage.appShareKvPrimary;
            int savedRingerMode = shareKv.getInt("drive_mode_ringer_mode_restored", -1);
            // A value of -1 means no mode was saved, so the ringer mode is left as it is.
            if (savedRingerMode != -1) {
                audioManager.setRingerMode(savedRingerMode);
            }
            // 如果进入免打扰前是响铃模式且用户未修改过铃声模式，恢复原始音量
            int savedRingVolume = shareKv.getInt("drive_mode_ring_volume_restored", -1);
            // Example: drive mode starts in normal mode at ring volume 7, so 7 is saved. On exit
            // the mode becomes normal again and the volume returns to 7, unless the receiver
            // flagged a user ringer change during drive mode.
            if (savedRingVolume != -1 && savedRingerMode == AudioManager.RINGER_MODE_NORMAL
                    && !DriveModeUtil.isRingerModeSetByUser()) {
                audioManager.setStreamVolume(AudioManager.STREAM_RING, savedRingVolume, 0);
            }

            // The saved volume goes back to -1, and the restore mode and user flag are reset
            // through DriveModeUtil. A later exit therefore finds no stale values.
            shareKv.set("drive_mode_ring_volume_restored", -1);
            DriveModeUtil.saveRestoredRingerMode(-1);
            DriveModeUtil.setRingerModeUserSet(false);
        }
    }

    public static Notification createNotification(PendingIntent contentIntent, PendingIntent actionIntent) {
        Context context = AppConfig.getAppContext();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                "hwvassistant_default_channel");
        // The notification is ongoing, so it cannot be swiped away. Tapping its body opens drive
        // mode, and its action button sends the exit broadcast.
        builder.setSmallIcon(R.drawable.ic_hivoice_notification_drive)
                .setContentTitle(context.getString(R.string.drivemode_notification_content_title))
                .setContentIntent(contentIntent) //下拉进入免打扰
                .setStyle(new NotificationCompat.InboxStyle())
                .setOngoing(true)
                .addAction(R.drawable.ic_hivoice_notification_drive,
                        context.getString(R.string.drivemode_notification_quit_action_title),
                        actionIntent);
        // The channel id is set only when the app targets Android O or later, where notifications
        // are posted to a channel.
        if (context.getApplicationInfo() != null
                && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O) {
            builder.setChannelId("hwvassistant_default_channel");
        }
        return builder.build();
    }

    /**
     * 进入免打扰，如果tts播报时铃声音量为0，直接把铃声音量改大
     *
     * @param audioManager AudioManager
     * @param isTtsStart 是否开始播报
     */
    public static void processRingVolume(AudioManager audioManager, boolean isTtsStart) {
        if (isTtsStart) {
            VaLog.d(TAG, "processRingVolume");
            // Example: if the ring volume is 0 when TTS starts, the current mode is remembered,
            // the ringer is switched to normal, and the ring volume is set to 10. restoreRingMode
            // later restores only the mode.
            if (audioManager != null && audioManager.getStreamVolume(AudioManager.STREAM_RING) == 0) {
                ringVolumeAdjusted = true;
                savedRingMode = audioManager.getRingerMode();
                DriveModeUtil.setRingerMode(AudioManager.RINGER_MODE_NORMAL, audioManager);
                audioManager.setStreamVolume(AudioManager.STREAM_RING, 10, 0);
            }
        }
    }

    /**
     * 如果铃声被调整过，恢复调整前的铃声模式
     *
     * @param audioManager AudioManager
     * @param isTtsStart 是否开始播报
     */
    public static void restoreRingMode(AudioManager audioManager, boolean isTtsStart) {
        // This acts only after processRingVolume has made a change. savedRingMode then returns to
        // its default of normal.
        if (isTtsStart && ringVolumeAdjusted) {
            VaLog.d(TAG, "setRingMode");
            ringVolumeAdjusted = false;
            DriveModeUtil.restoreRingerMode(savedRingMode, audioManager);
            savedRingMode = AudioManager.RINGER_MODE_NORMAL;
        }
    }

    /**
     * 启动唤醒服务
     */
    public static void startWakeUpService() {
        // The service starts only when the secure setting equals 1. A missing setting reads as 0,
        // so nothing starts.
        if (AppManager.BaseStorage.secureKv.getInt("hw_soundtrigger_enabled", 0) == 1) {
            VaLog.d(TAG, "startWakeUpService");
            Intent sIntent = new Intent("com.huawei.wakeup.services.WakeupService");
            sIntent.setPackage("com.huawei.vassistant");
            AmsUtil.startServiceSafely(AppConfig.getAppContext(), sIntent, TAG);
        }
    }

    public final void updateWakeup(boolean isDriveMode) {
        // The wakeup scene also takes into account whether PC cast mode is set.
        WakeupUtils.switchScene(AppConfig.getAppContext(), isDriveMode, VaUtils.isPcCastModeSet());
    }

    public final void setDriveModeState(boolean isDriveMode) {
        DriveModeUtil.setDriveModeState(isDriveMode);
    }

    /**
     * 根据免打扰状态更新唤醒服务、唤醒状态和通知栏消息
     *
     * @param isDriveMode isDriveMode
     */
    public final void checkDriveModeState(boolean isDriveMode) {
        // Runs once from start with the current state and again on every drive mode change, so the
        // wakeup, state and notification stay in step.
        VaLog.d(TAG, "checkDriveModeState isOn {}", isDriveMode);
        // 唤醒开关打开时启动唤醒服务
        startWakeUpService();

        // 更新唤醒状态
        updateWakeup(isDriveMode);

        // 更新免打扰的状态
        setDriveModeState(isDriveMode);

        // 更新通知栏消息
        checkNotification(isDriveMode);
    }

    /**
     * 检查 通知 是否存在
     *
     * @param isDriveMode isDriveMode
     */
    public void checkNotification(boolean isDriveMode) {
        VaLog.verbose(TAG, "checkNotification is {}", isDriveMode);
        // 如果通知栏消息应该显示但是没有显示，补显示免打扰消息
        updateNotification(isDriveMode, isNotificationExist());
    }

    public final void updateNotification(boolean isDriveModeOn, boolean isNotificationExists) {
        VaLog.d(TAG, "checkNotification - isOn:{}  isNotificationExist:{} ", isDriveModeOn,
                isNotificationExists);
        // When drive mode is on, the service is started only if the notification is missing, and
        // the service posts it through startForeground. When drive mode is off, the notification
        // is cancelled and the service is stopped whether or not they were present.
        if (isDriveModeOn) {
            if (!isNotificationExists) {
                Intent sIntent = new Intent(AppConfig.getAppContext(), NotificationService.class);
                AmsUtil.startServiceSafely(AppConfig.getAppContext(), sIntent, TAG);
            }
        } else {
            cancelDriveModeNotification();
            Intent sIntent = new Intent(AppConfig.getAppContext(), NotificationService.class);
            AmsUtil.stopServiceSafely(AppConfig.getAppContext(), sIntent, TAG);
        }
    }

    public final boolean isNotificationExist() {
        Object oms = AppConfig.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationManager notificationManager = null;
        if (oms instanceof NotificationManager) {
            notificationManager = (NotificationManager)oms;
        }
        if (notificationManager == null) {
            return false;
        }
        StatusBarNotification[] notifications = notificationManager.getActiveNotifications();
        if (notifications == null) {
            VaLog.verbose(TAG, "There is no notifications");
            return false;
        }
        // The drive mode notification is found by matching this app's package name and id 110. No
        // match, or no notification manager, gives false.
        for (StatusBarNotification sbn : notifications) {
            String pkg = sbn.getPackageName();
            int notificationId = sbn.getId();

            if (TextUtils.equals(AppConfig.getAppContext().getPackageName(), pkg)
                    && notificationId == 110) {
                VaLog.verbose(TAG, "DriveMode notification exists");
                return true;
            }
        }
        VaLog.verbose(TAG, "DriveMode notification does not exist");
        return false;
    }

    /**
     * 免打扰状态变化时，更新相关状态和铃声模式
     *
     * @param driveModeInfo driveModeInfo
     */
    public final void onDriveModeChanged(DriveModeInfo driveModeInfo) {
        VaLog.verbose(TAG, "onDriveModeStateChanged drive mode state changed: {}", driveModeInfo);
        // driveModeInfo is used without a null check, so DriveModeManager must pass a non-null
        // value.
        boolean isDriveMode = driveModeInfo.isInDriveMode();
        checkDriveModeState(isDriveMode);

        SoundProxy.getInstance().setPresetAutoPlay(isDriveMode);
        applyRingerForDriveMode(isDriveMode);
        // Clears any TTS ring adjustment, so a pending restore from the previous mode does not
        // carry over.
        ringVolumeAdjusted = false;
        savedRingMode = AudioManager.RINGER_MODE_NORMAL;
    }

    /**
     * 注册退出免打扰和铃声模式变化的广播接收器
     */
    public final void registerExitReceiver() {
        // The null check stops repeated calls from registering the receiver twice.
        if (broadcastReceiver == null) {
            broadcastReceiver = new DriveModeBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.huawei.drivemode.action.EXIT");
            intentFilter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
            // Only senders holding the VASSISTANT_BROADCAST permission can reach the receiver. The
            // null handler runs onReceive on the main thread.
            AppConfig.getAppContext().registerReceiver(broadcastReceiver, intentFilter,
                    "com.huawei.vassistant.permission.VASSISTANT_BROADCAST", null);
        }
    }

    /**
     * 启动
     */
    public void start() {
        registerExitReceiver();
        // State is synced before subscribing, so the first listener callback is not needed to set
        // things up.
        checkDriveModeState(DriveModeManager.getInstance().isInDriveMode());
        DriveModeManager.getInstance().addListener(driveModeListener, false);
    }

    /**
     * 通知栏 服务
     */
    public static class NotificationService extends SafeService {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public void onDestroy() {
            VaLog.d(TAG, "NotificationService::onDestroy");
            // stopForeground(true) also removes the notification posted in onStartCommand.
            stopForeground(true);
            super.onDestroy();
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            VaLog.d(TAG, "NotificationService::onStartCommand");
            // Each start re-posts notification 110 as the foreground notification.
            // START_NOT_STICKY means the system does not recreate the service after killing it.
            startForeground(110, getNotification());
            return START_NOT_STICKY;
        }

        @Override
        public void onTaskRemoved(Intent rootIntent) {
            VaLog.verbose(TAG, "NotificationService::onTaskRemoved ");
        }
    }
}
