/*
 * Builds and posts the app's notifications and classifies incoming push payloads for the push
 * service. createNotification posts to the default channel under a random id. getPushOperationType
 * sorts a deeplink into H5, deeplink or other, and isCallAssistantPushMessage looks for a marker
 * inside a nested JSON payload. isNeedSkipNotification decides whether a notification should be
 * held back, based on privacy consent and the modes that are running, and can explain why with a
 * toast. All methods are static and keep no state.
 */
package com.huawei.vassistant.voiceui.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.huawei.secure.android.common.intent.SafeUri;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.ToastUtils;
import com.huawei.vassistant.platform.ui.common.util.HiCarBusinessUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.voiceui.R;

import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知栏工具类
 *
 */
public class NotificationUtil {
    private static final String TAG = "NotificationUtils";

    /**
     * 推送消息的title
     */
    public static final String TITLE = "title";

    /**
     * 消息的内容
     */
    public static final String CONTENT = "content";

    /**
     * caption来源是h5
     */
    public static final String CAPTION_FROM_H5 = "8";

    /**
     * 来源类型fusion
     */
    public static final String FROM_TYPE_FUSION = "fusion";

    /**
     * 来源类型caption
     */
    public static final String FROM_TYPE_CAPTION = "caption";

    /**
     * 来源类型push
     */
    public static final String FROM_TYPE_PUSH = "push";

    /**
     * 推送渠道Key值
     */
    public static final String PUSH_CHANNEL_TYPE_KEY = "pushType";

    /**
     * 推送绿色通道标识
     */
    public static final String PUSH_FROM_GREEN_TYPE = "2";

    /**
     * 推送类型 1是H5 2是Deep Link 3其他
     */
    public static final int PUSH_TYPE_H5 = 1;
    /**
     * These three codes are the only results of getPushOperationType and are passed on as the
     * operation type in push reports.
     */
    public static final int PUSH_TYPE_DEEPLINK = 2;
    public static final int PUSH_TYPE_OTHER = 3;

    /**
     * 点击通知埋点
     */
    public static final int CLICK_NOTIFICATION = 1;

    /**
     * 消除通知埋点
     */
    public static final int REMOVE_NOTIFICATION = 2;

    /**
     * 推送消息埋点
     */
    public static final int RECEIVE_PUSH_MESSAGE = 3;
    /**
     * Intent extra key that carries the push operation type from the notification into the removal
     * broadcast.
     */
    public static final String PUSH_OPERATION_TYPE_KEY = "type";

    /**
     * Query parameter of the recognize deeplink whose non-empty value marks the push as H5.
     */
    public static final String PUSH_H5_KEY = "h5";

    private NotificationUtil() { }

    /**
     * 创建通知
     *
     * @param contentIntent 点击之后的intent
     * @param deleteIntent 删除通知之后的intent
     * @param push 通知标题
     * @param message 通知内容
     */
    public static void createNotification(@NonNull PendingIntent contentIntent,
                                             @Nullable PendingIntent deleteIntent, String push, String message) {
        // A notification needs both a title and a text; if either is null or empty, nothing is
        // posted.
        if (TextUtils.isEmpty(push) || TextUtils.isEmpty(message)) {
            VaLog.i(TAG, "title or content is empty");
            return;
        }
        Context context = AppConfig.getAppContext();

        // Runs before the builder names its channel, so any channel setup it does is in place when
        // the notification is posted.
        VaUtils.createNotificationChannelIfNeeded();
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, "hwvassistant_default_channel");
        // The icon follows the device brand, and auto-cancel removes the notification once it is
        // clicked. setDefaults(~0) sets every bit, so all default sound, vibration and light
        // behaviours apply.
        builder.setSmallIcon(PropertyUtil.isHonorBrand() ?
                        R.drawable.ic_hivoice_honor : R.drawable.ic_hivoice)
                .setContentTitle(push)
                .setContentText(message)
                .setContentIntent(contentIntent).setStyle(new NotificationCompat.InboxStyle())
                .setAutoCancel(true)
                .setOngoing(false)
                .setDefaults(~0)
                .setChannelId("hwvassistant_default_channel");
        if (deleteIntent != null) {
            builder.setDeleteIntent(deleteIntent);
        }
        Notification notify = builder.build();
        // A random id normally gives each post its own slot rather than replacing an earlier
        // notification; two posts with the same id would collapse into one.
        int id = new SecureRandom().nextInt();
        // If the system service is missing or is not a NotificationManager, the optional is empty
        // and nothing is posted.
        ClassUtil.castNonNullToOptional(context.getSystemService(Context.NOTIFICATION_SERVICE),
                NotificationManager.class).ifPresent(notificationManager -> notificationManager.notify(id, notify));
    }

    /**
     * 获取推送的类型
     *
     * @param deeplink 推送包体中的deeplink
     * @return 类型
     * PUSH_TYPE_H5        H5类型
     * PUSH_TYPE_DEEPLINK  Deeplink类型
     * PUSH_TYPE_OTHER  其他类型
     */
    public static int getPushOperationType(String deeplink) {
        // Anything that is not a recognize deeplink, including null or empty input, is OTHER; for
        // example, an https link gives 3.
        if (TextUtils.isEmpty(deeplink) || !deeplink.startsWith("hw://vassistant/recognize")) {
            return PUSH_TYPE_OTHER;
        }
        Uri data = Uri.parse(deeplink);
        try {
            String h5 = SafeUri.getQueryParameter(data, PUSH_H5_KEY);
            if (!TextUtils.isEmpty(h5)) {
                return PUSH_TYPE_H5;
            }
        } catch (UnsupportedOperationException e) {
            // If the query cannot be read, the link still counts as a deeplink and falls through
            // to 2.
            VaLog.error(TAG, "UnsupportedOperationException");
        }
        return PUSH_TYPE_DEEPLINK;
    }

    /**
     * 判断是否是呼叫助理推送消息
     *
     * @param message 推送内容
     * @return 是否是呼叫助理推送
     */
    public static boolean isCallAssistantPushMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            return false;
        }
        try {
            // The payload is JSON whose data field is itself a JSON string, so it is parsed twice.
            // A missing data field yields an empty string, the second parse throws, and the result
            // is false.
            JSONObject dataMsg = new JSONObject(message);
            message = dataMsg.optString("data");
            JSONObject data = new JSONObject(message);
            String msg = data.optString("msg");
            String aiCallState = data.optString("aiCallState");
            // Both the fixed msg marker and aiCallState "1" must match; either one alone returns
            // false.
            if (TextUtils.equals(msg, "-#AICALL#-") && TextUtils.equals(aiCallState, "1")) {
                VaLog.d(TAG, "isCallAssistantPushMessage");
                return true;
            }
        } catch (JSONException e) {
            VaLog.error(TAG, "execute JSONException");
        }
        return false;
    }

    /**
     * 是否需要跳过notification
     *
     * @param needToast 是否需要弹出提示
     * @return 需要跳过返回true
     */
    public static boolean isNeedSkipNotification(boolean needToast) {
        // Without privacy consent everything is skipped silently, even when a toast is requested.
        if (!PrivacyHelper.isPrivacyAgreed()) {
            VaLog.error(TAG, "Privacy didn't agree");
            return true;
        }

        // A running car connection shows its own toast and skips the mode checks below.
        if (HiCarBusinessUtil.isHiCarRunning()) {
            if (needToast) {
                ToastUtils.showToastRes(R.string.va_display_hicar_disrupt_hivoice);
            }
            return true;
        }
        Context context = AppConfig.getAppContext();
        boolean isNeedSkip = false;
        String toastInfo = "";
        // The three mode checks do not stop early. Each one that applies overwrites toastInfo, so
        // the last active one wins; for example, with drive mode and captions both on, the toast
        // names the caption feature.
        if (IaUtils.isDriveModeOn()) {
            isNeedSkip = true;
            toastInfo = context.getString(R.string.no_nitificaiton_toast,
                    context.getString(R.string.va_preference_drivemode_title));
        }
        if (VoiceSession.isReading()) {
            isNeedSkip = true;
            toastInfo = context.getString(R.string.no_nitificaiton_toast, context.getString(R.string.reader_title));
        }
        if (VoiceSession.isCaptionRunning()) {
            isNeedSkip = true;
            toastInfo = context.getString(R.string.no_nitificaiton_toast, context.getString(R.string.ai_subtitle_title));
        }

        // The toast shows only when asked for and when a mode check applied, so toastInfo is never
        // shown empty.
        if (needToast && isNeedSkip) {
            ToastUtils.showOverlayToast(toastInfo);
        }
        return isNeedSkip;
    }
}
