/*
 * Receives push messages and tokens and turns qualifying messages into notifications.
 * onMessageReceived routes each payload in a fixed order: call-assistant triggers go to the
 * message bus, tips data is stored, skip conditions and scenario handling can stop it, and the
 * rest goes to createNotification. createNotification builds a view intent plus a removal
 * broadcast, and a receiver registered after the first notification attempt reports the dismissal.
 * The isRegistered flag is shared by registerReceiver and onDestroy so the receiver is not
 * registered twice. New tokens are cached in memory only after privacy consent.
 */
package com.huawei.vassistant.voiceui.notification;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.vassistant.base.messagebus.VaBus;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.HiScenarioUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.systemtips.utils.IdsDataBaseHelper;
import com.huawei.vassistant.systemtips.utils.TipsDataDealUtil;

import java.security.SecureRandom;

/**
 * 推送服务
 *
 */
public class PushKitService extends HmsMessageService {
    private static final String TAG = "PushKitService";

    /**
     * Action of the broadcast sent when a push notification is dismissed; the same string builds
     * the delete intent and filters the receiver.
     */
    private static final String REMOVE_NOTIFICATION_ACTION = "com.huawei.vassistant.removeNotification";

    /**
     * Set after registration and cleared after a successful unregistration; it guards against
     * registering twice and against unregistering a receiver that was never registered.
     */
    private boolean isRegistered = false;

    private final BroadcastReceiver broadcastReceiver = new SafeBroadcastReceiver() {
        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (!TextUtils.equals(action, REMOVE_NOTIFICATION_ACTION)) {
                return;
            }
            VaLog.verbose(TAG, "receive remove broadcast");
            // Only removal broadcasts reach this point. The report uses the title and operation
            // type extras added by createNotification, falling back to an empty title and type 3.
            CommonOperationReport.reportPushEvent(
                    SecureIntentUtil.safeGetStringExtra(intent, NotificationUtil.TITLE, ""),
                    NotificationUtil.PUSH_FROM_GREEN_TYPE,
                    NotificationUtil.REMOVE_NOTIFICATION,
                    SecureIntentUtil.safeGetIntExtra(intent, NotificationUtil.PUSH_OPERATION_TYPE_KEY,
                            NotificationUtil.PUSH_TYPE_OTHER));
        }
    };

    /**
     * Holds the fields parsed from a push payload; createNotification requires all three to be
     * non-empty.
     */
    public static class PushDataBean {
        public String deeplink;

        public String title;

        public String content;

        private PushDataBean() { }
    }

    /**
     * 创建推送通知
     *
     * @param data 推送原始包体
     */
    private void createNotification(String data) {
        PushDataBean push = GsonUtils.fromJsonSanitized(data, PushDataBean.class);
        if (push == null || TextUtils.isEmpty(push.deeplink) || TextUtils.isEmpty(push.title) ||
                TextUtils.isEmpty(push.content)) {
            VaLog.i(TAG, "onMessageReceived content is empty");
            return;
        }
        Context context = AppConfig.getAppContext();
        // The click target is a view intent limited to this app's package, with the title, content
        // and push channel marker as extras.
        Intent scheme = new Intent().setAction(Intent.ACTION_VIEW).
                setPackage("com.huawei.vassistant").
                setData(Uri.parse(push.deeplink)).
                putExtra(NotificationUtil.TITLE, push.title).
                putExtra(NotificationUtil.CONTENT, push.content).
                putExtra(NotificationUtil.PUSH_CHANNEL_TYPE_KEY, NotificationUtil.PUSH_FROM_GREEN_TYPE);
        // If no activity handles the deeplink, nothing is reported or posted.
        if (!ActivityUtil.hasActivityToHandle(context, scheme)) {
            VaLog.error(TAG, "invalid intent");
            return;
        }
        int pushOperationType = NotificationUtil.getPushOperationType(push.deeplink);
        // The receipt is reported only after the intent is known to resolve.
        CommonOperationReport.reportPushEvent(push.title, NotificationUtil.PUSH_FROM_GREEN_TYPE,
                NotificationUtil.RECEIVE_PUSH_MESSAGE, pushOperationType);
        // Random request codes keep each PendingIntent distinct. With a fixed code and equal
        // intents, the system would return the earlier one, and FLAG_IMMUTABLE without an update
        // flag would keep its old extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, new SecureRandom().nextInt(),
                    scheme, PendingIntent.FLAG_IMMUTABLE);
        // These intents differ only in their extras, which intent equality ignores, so the random
        // request code below is what keeps one notification's title and type from being reused for
        // another.
        Intent removeNotification = new Intent()
                .setAction(REMOVE_NOTIFICATION_ACTION)
                .putExtra(NotificationUtil.TITLE, push.title)
                .putExtra(NotificationUtil.CONTENT, push.content)
                .putExtra(NotificationUtil.PUSH_OPERATION_TYPE_KEY, pushOperationType);
        PendingIntent deleteIntent = PendingIntent.getBroadcast(context,
                    new SecureRandom().nextInt(), removeNotification, PendingIntent.FLAG_IMMUTABLE);
        NotificationUtil.createNotification(pendingIntent, deleteIntent, push.title, push.content);
    }

    /**
     * 注册广播
     */
    private void registerReceiver() {
        if (isRegistered) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(REMOVE_NOTIFICATION_ACTION);
        // Only broadcasters holding the given permission can reach the receiver.
        registerReceiver(broadcastReceiver, intentFilter, "com.huawei.vassistant.permission.BTBROADCAST_SERVICE",
                null);
        isRegistered = true;
    }

    @Override
    public void onDestroy() {
        VaLog.d(TAG, "onDestroy");
        if (isRegistered) {
            try {
                // Unregistering a receiver that is not registered throws IllegalArgumentException.
                // It is caught so super.onDestroy still runs, and the flag stays set.
                unregisterReceiver(broadcastReceiver);
                isRegistered = false;
            } catch (IllegalArgumentException e) {
                VaLog.error(TAG, "unregisterReceiver IllegalArgumentException");
            }
        }
        super.onDestroy();
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        VaLog.d(TAG, "onMessageReceived is called");
        if (message == null) {
            VaLog.i(TAG, "Received message entity is null!");
            return;
        }
        String data = message.getData();
        VaLog.d(TAG, "onMessageReceived:{}", data);

        // 判断是否是呼叫助理推送
        if (NotificationUtil.isCallAssistantPushMessage(data) && IaUtils.isCallAssistantAvailable()) {
            // A call-assistant trigger is acted on only when the feature is available; otherwise
            // the payload continues through the checks below.
            VaBus.postEvent(PhoneUnitName.CALL_ASSISTANT, PhoneEvent.CALL_ASSISTANT_OPEN);
            return;
        }

        // 判断是否是TIPS数据
        if (TipsDataDealUtil.isValidTipsMessage(data)) {
            // Tips data is stored and returns before the skip check, so it is kept even when
            // notifications are suppressed.
            IdsDataBaseHelper.insertTipsData(data);
            return;
        }

        // Passing false means the suppression happens without any toast.
        if (NotificationUtil.isNeedSkipNotification(false)) {
            VaLog.verbose(TAG, "skip Notification");
            return;
        }

        // 判断是否是Hiscenario推送
        if (HiScenarioUtil.notifyPushMsg(message.getData())) {
            // The scenario handler sees the raw payload first; if it takes the payload, no
            // notification is built here.
            VaLog.verbose(TAG, "HiScenario push Notification");
            return;
        }
        // The empty check comes after the earlier handlers, so they may receive null or empty
        // data.
        if (TextUtils.isEmpty(data)) {
            VaLog.i(TAG, "onMessageReceived message data is empty");
            return;
        }
        VaLog.verbose(TAG, "onMessageReceived message data is {}", data);
        createNotification(data);
        // Registration follows the first message that reaches this point, even if
        // createNotification returned early; later calls return at once.
        registerReceiver();
    }

    @Override
    public void onNewToken(String token) {
        VaLog.verbose(TAG, "onNewToken is called");
        if (!PrivacyHelper.isPrivacyAgreed()) {
            VaLog.error(TAG, "Privacy didn't agree");
            return;
        }
        // The token is cached under a fixed key only after privacy consent; without consent it is
        // dropped.
        MemoryCache.put("HW_PUSH_TOKEN", token);
    }

    @Override
    public void onNewToken(String token, Bundle bundle) {
        VaLog.verbose(TAG, "onNewToken with bundle {}", bundle);
        if (!PrivacyHelper.isPrivacyAgreed()) {
            VaLog.error(TAG, "Privacy didn't agree");
            return;
        }
        // Behaves like the single-argument overload; the bundle is only logged.
        MemoryCache.put("HW_PUSH_TOKEN", token);
    }
}
