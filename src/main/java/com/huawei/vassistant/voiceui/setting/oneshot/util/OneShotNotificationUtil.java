/*
 * Builds the notifications shown while the wake-up model is being updated, along with the
 * PendingIntents they open. buildUpdateNotification picks the text and tap action from its flag,
 * then passes both to buildNotification, which adds the shared icon, ticker, title and channel.
 * Every method here uses the static application context, which is read once when the class
 * initialises.
 */
package com.huawei.vassistant.voiceui.setting.oneshot.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.huawei.android.content.IntentExEx;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.setting.WakeupSettings;
import com.huawei.vassistant.ui.oneshot.VAOneShotTrainingActivity;
import com.huawei.vassistant.voiceui.R;

public class OneShotNotificationUtil {
    private static final String TAG = "OneShotNotificationUtil";

    public static Context appContext = AppConfig.getAppContext();

    /**
     * 构建模型更新通知栏
     *
     * @param isUpdating isUpdating
     * @return Notification
     */
    public static Notification buildUpdateNotification(boolean isUpdating) {
        VaLog.debug(TAG, "buildNotification:{}", isUpdating);
        String contentText = appContext.getString(R.string.wakeup_model_updating_text);
        // While updating, the notification gets a content intent that names no component or
        // action; when isUpdating is false, the error text and the training-screen intent replace
        // both.
        PendingIntent pendingIntent = buildEmptyIntent();
        if (!isUpdating) {
            contentText = appContext.getString(R.string.wakeup_model_update_error);
            pendingIntent = buildTrainingIntent();
        }
        Notification notification = buildNotification(pendingIntent, contentText);
        // Plain assignment overwrites the flags that build() produced, so only FLAG_AUTO_CANCEL
        // remains and the ongoing flag from setOngoing(true) does not carry over.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        return notification;
    }

    /**
     * buildNotification
     * @param pendingIntent pendingIntent
     * @param contentText contentText
     * @return Notification
     */
    public static Notification buildNotification(PendingIntent pendingIntent, String contentText) {
        // The builder starts with an empty channel id; a real channel is set below only for a
        // target SDK of O or newer, where notification channels apply.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, "")
        .setSmallIcon(PropertyUtil.isHonorBrand() ? R.drawable.ic_hivoice_honor : R.drawable.ic_hivoice)
                .setTicker(contentText).setContentTitle(contentText).setShowWhen(true)
                .setAutoCancel(true).setOngoing(true).setContentIntent(pendingIntent);
        if (appContext.getApplicationInfo() != null
                && appContext.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O) {
            builder.setChannelId("hwvassistant_default_channel");
        }
        return builder.build();
    }

    /**
     * buildTrainingIntent
     * @return PendingIntent
     */
    public static PendingIntent buildTrainingIntent() {
        // Defaults to 1 when nothing is stored. Only type 2 sends the current trigger phrase;
        // every other type sends an empty trigger_word.
        int triggerType = AppManager.BaseStorage.secureKv.getInt("hw_soundtrigger_type", 1);
        Intent intent = new Intent(appContext, VAOneShotTrainingActivity.class);
        String triggerWord = triggerType == 2 ? WakeupSettings.getTriggerPhrase() : "";
        intent.putExtra("request_type", triggerType).putExtra("trigger_word", triggerWord);
        // The extra platform flag is added only when the ROM SDK check passes.
        if (RomVersionUtil.isEmuiSdkAtLeast27()) {
            IntentExEx.addHwFlags(intent, 8);
        }
        // CLEAR_TOP together with SINGLE_TOP reuses a training activity already on the stack
        // instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once, and FLAG_IMMUTABLE stops the
        // sender from changing its extras.
        return PendingIntent.getActivity(appContext, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * buildEmptyIntent
     * @return PendingIntent
     */
    public static PendingIntent buildEmptyIntent() {
        Intent intent = new Intent();
        return PendingIntent.getActivity(appContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }
}
