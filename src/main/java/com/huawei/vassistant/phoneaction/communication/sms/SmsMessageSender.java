/*
 * Sends a text message described by an Intent's extras and reports the outcome to one
 * SmsStatusListener. The constructor registers resultReceiver for the sent and delivered
 * broadcasts. sendSms writes the message to the queued SMS store, sends each part of the body with
 * PendingIntents for those broadcasts, then starts a timeout. The first sent result or timeout
 * goes through handleSmsSent, which updates the stored row and notifies the listener, and the
 * sending flag drops any later ones. destroy unregisters the receiver and clears the state.
 */
package com.huawei.vassistant.phoneaction.communication.sms;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Telephony.Sms;
import android.telephony.MSimSmsManager;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.TelephonyManagerWrapper;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.security.SecurityComponentUtils;
import com.huawei.vassistant.phonebase.manager.sim.SimFactoryManager;

import java.util.Optional;

/**
 * 发送短信
 *
 */
public final class SmsMessageSender {
    private static final String TAG = "SmsMessageSender";
    private static final String SENT_ACTION = "com.huawei.ziri.action.sms_sent";
    private static final String DELIVERED_ACTION = "com.huawei.ziri.action.sms_delivered";
    /**
     * Used as both the total length and the tick interval, so the timer fires onFinish once after
     * 4000 ms and the ticks play no role.
     */
    private static final int TIMER_INTERVAL = 4000;
    private static final int NORMAL_NUMBER_0 = 0;
    private static final int NORMAL_NUMBER_1 = 1;
    /**
     * Both sentinels are negative and differ from Activity.RESULT_OK (-1) and from the positive
     * SmsManager error codes, so the switch in handleSmsSent can tell them apart.
     */
    private static final int NORMAL_RESULT = -99;
    private static final int COUNTDOWN_TIMEOUT = -100;
    private static final String QUEUED_SMS_URI = "content://sms/queued";

    public Context context;
    public SmsStatusListener statusListener = null;
    /**
     * Row inserted by sendSms in the queued SMS store; it is null if the insert was refused, in
     * which case handleSmsSent skips the status update.
     */
    public Uri sentUri = null;
    public CountDownTimer countDownTimer = null;

    /**
     * Gate for results: handleSmsSent only acts while this is true and clears it after reporting,
     * so whichever of the sent broadcast or the timeout comes second is ignored.
     */
    public boolean sending = true;

    public BroadcastReceiver resultReceiver = new SafeBroadcastReceiver() {
        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            // The timer is cancelled before any check, so any broadcast reaching this receiver,
            // even one with an unknown action, stops the timeout.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            if (intent == null) {
                VaLog.error(TAG, "BroadcastReceiver intent is null");
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            // The broadcast's result code is copied into the "result" extra so that handleSmsSent
            // reads the same field the timeout path fills.
            int resultCode = getResultCode();
            //优化action增加内部Extra
            SecureIntentUtil.safePutIntExtra(intent, "result", resultCode);
            VaLog.debug(TAG, "resultCode:{} action:{}", resultCode, action);
            if (SENT_ACTION.equals(action)) {
                handleSmsSent(intent);
            } else if (DELIVERED_ACTION.equals(action)) {
                handleSmsDelivered(intent);
            } else {
                VaLog.d(TAG, "action {}", action);
            }
        }
    };

    /**
     * 添加消息到队列
     * @param address 地址
     * @param body   内容
     * @param subject  主题
     * @param date 日期
     * @param subId 卡槽订阅ID
     * @return 插入后的短信路径
     */
    public final Optional<Uri> insertQueuedMessage(String address, String body, String subject, long date, int subId) {
        ContentValues values = new ContentValues();
        values.put(Sms.ADDRESS, address);
        values.put(Sms.DATE, date);
        values.put(Sms.READ, 0);
        values.put("sub_id", subId);
        try {
            values.put("network_type", TelephonyManagerWrapper.getInstance().getNetworkType(subId));
        } catch (UnsupportedOperationException e) {
            VaLog.error(TAG, "addMessageToUri UnsupportedOperationException ");
        }
        values.put(Sms.SUBJECT, subject);
        values.put(Sms.BODY, body);
        // Without READ_SMS nothing is written and empty is returned, which leaves sentUri null in
        // sendSms.
        if (AppConfig.getAppContext().checkSelfPermission(Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            VaLog.i(TAG, "no permission");
            return Optional.empty();
        }
        Uri uri = Uri.parse(QUEUED_SMS_URI);
        // A URI rejected by SecurityComponentUtils also yields empty, and a null from insert
        // becomes empty through ofNullable.
        if (!SecurityComponentUtils.isTrustedProvider(uri)) {
            VaLog.i(TAG, "addMessageToUri uri invalid");
            return Optional.empty();
        }
        return Optional.ofNullable(context.getContentResolver().insert(uri, values));
    }

    public interface SmsStatusListener {
        /**
         * 已发送短信
         */
        void onSent();

        /**
         * 已送达短信
         */
        void onDelivered();

        /**
         * 短信错误
         * @param errorCode 错误编码
         */
        void onError(int errorCode);
    }


    /**
     * Cancelling the previous timer keeps a single timeout pending.
     */
    public final void startCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(TIMER_INTERVAL, TIMER_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                //Tick内不做任何处理
                VaLog.debug(TAG, "Countdown:onTick");
            }

            @Override
            public void onFinish() {
                VaLog.debug(TAG, "Countdown:onFinish");
                // No action is set because handleSmsSent reads only the result extra;
                // COUNTDOWN_TIMEOUT makes it report onError(-100) without touching the stored row.
                Intent intent = new Intent();
                intent.putExtra("result", COUNTDOWN_TIMEOUT);
                handleSmsSent(intent);
            }
        };
        countDownTimer.start();
    }

    /**
     * A second unregister throws IllegalArgumentException, which is caught, so destroy may run
     * more than once. Once context is cleared and sending is false, the instance must not be used
     * to send again.
     */
    public void destroy() {
        VaLog.debug(TAG, "destroy()");
        if (context != null) {
            try {
                context.unregisterReceiver(resultReceiver);
            } catch (IllegalArgumentException e) {
                VaLog.i(TAG, "unregisterReceiver exception");
            }
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        context = null;
        sentUri = null;
        sending = false;
    }

    public SmsMessageSender(Context context) {
        this.context = context;
        IntentFilter filter = new IntentFilter();
        filter.addAction(SENT_ACTION);
        filter.addAction(DELIVERED_ACTION);
        this.context.registerReceiver(resultReceiver, filter,
                "com.huawei.vassistant.permission.VASSISTANT_BROADCAST", null);
    }

    /**
     * setPackage limits delivery to this app, and FLAG_RECEIVER_FOREGROUND gives the broadcast
     * foreground priority so the result is not queued behind background broadcasts.
     */
    public final Intent createBroadcastIntent(String action) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        return intent;
    }

    /**
     * Only clears the sending flag, so once a delivery report is handled, any later sent result is
     * dropped.
     */
    public final void handleSmsDelivered(Intent intent) {
        if (!sending) {
            return;
        }
        sending = false;
    }

    public final void handleSmsSent(Intent intent) {
        // Order of checks: without a listener nothing can be reported; a null intent reports
        // NORMAL_RESULT even when not sending; only then does the sending flag filter out repeat
        // results.
        if (statusListener == null) {
            VaLog.error(TAG, "SmsStatusListener is null!");
            return;
        }
        if (intent == null) {
            statusListener.onError(NORMAL_RESULT);
            return;
        }
        if (!sending) {
            return;
        }

        int resultCode = SecureIntentUtil.safeGetIntExtra(intent,"result",NORMAL_RESULT);
        VaLog.d(TAG, "handleSmsSent:{}", resultCode);

        // RESULT_OK marks the row sent and read, then calls onSent. RESULT_ERROR_RADIO_OFF marks
        // it failed and unread, then passes the code to onError. COUNTDOWN_TIMEOUT reports -100
        // and leaves the row alone. RESULT_ERROR_NULL_PDU reports its own code and an unknown code
        // reports -99, and both return early.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (sentUri != null) {
                    updateSmsStatus(context, sentUri, Sms.MESSAGE_TYPE_SENT, resultCode);
                }
                statusListener.onSent();
                break;
            case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
            case SmsManager.RESULT_ERROR_RADIO_OFF:
            case SmsManager.RESULT_ERROR_NO_SERVICE:
                if (sentUri != null) {
                    updateSmsStatus(context, sentUri, Sms.MESSAGE_TYPE_FAILED, resultCode);
                }
                statusListener.onError(resultCode);
                break;
            case COUNTDOWN_TIMEOUT:
                statusListener.onError(resultCode);
                break;
            case SmsManager.RESULT_ERROR_NULL_PDU:
                statusListener.onError(resultCode);
                sending = false;
                return;
            default:
                statusListener.onError(NORMAL_RESULT);
                sending = false;
                return;
        }
        sending = false;
    }

    /**
     * 更新短信状态
     * @param context 句柄
     * @param uri  路径
     * @param type 类型
     * @param errorCode 错误编码
     * @return 是否更新成功
     */
    public final boolean updateSmsStatus(Context context, Uri uri, int type, int errorCode) {
        // Only MESSAGE_TYPE_SENT and MESSAGE_TYPE_FAILED pass the switch; any other type returns
        // false before writing. A sent row is marked read and a failed row unread.
        if (uri == null){
            return false;
        }
        int status = NORMAL_NUMBER_1;
        int dtype = NORMAL_NUMBER_0;
        boolean isUpdate = false;
        switch (type) {
            case Sms.MESSAGE_TYPE_SENT:
                dtype = NORMAL_NUMBER_1;
                break;
            case Sms.MESSAGE_TYPE_FAILED:
                status = NORMAL_NUMBER_0;
                break;
            default:
                return isUpdate;
        }
        ContentValues values = new ContentValues();
        values.put(Sms.TYPE, type);
        if (status == NORMAL_NUMBER_0) {
            values.put(Sms.READ, 0);
        } else if (dtype == NORMAL_NUMBER_1) {
            values.put(Sms.READ, 1);
        }
        values.put(Sms.ERROR_CODE, errorCode);
        if (AppConfig.getAppContext().checkSelfPermission(Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            VaLog.i(TAG, "no permission");
            return isUpdate;
        }
        // With no selection, the update targets the row named by the URI; the result is true only
        // when exactly one row changed.
        if (this.context.getContentResolver().update(uri, values, null, null) == NORMAL_NUMBER_1) {
            isUpdate = true;
        }
        return isUpdate;
    }

    public void sendSms(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        sending = true;
        String body = SecureIntentUtil.safeGetStringFromBundle(extras, "BODY");
        String recipientNumber = SecureIntentUtil.safeGetStringFromBundle(extras, "RECIPIENT_NUMBER");
        int subId = SecureIntentUtil.safeGetIntWithDefault(extras, "RECIPIENT_SUB", 0);
        sentUri = insertQueuedMessage(recipientNumber, body, null, System.currentTimeMillis(), subId).orElse(null);

        Intent sentIntent = createBroadcastIntent(SENT_ACTION);
        Intent deliveredIntent = createBroadcastIntent(DELIVERED_ACTION);
        // This check comes after the queued row is written, so without SEND_SMS the row stays
        // queued and no timer is started.
        if (AppConfig.getAppContext().checkSelfPermission(Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            VaLog.i(TAG, "no send message permission");
            return;
        }
        // With DSDS enabled, MSimSmsManager divides and sends on subId; otherwise the default
        // SmsManager is used and subId only reaches the stored row.
        if (SimFactoryManager.getInstance().isDsdsEnabled()) {
            MSimSmsManager smsManager = MSimSmsManager.getDefault();
            // Each part carries the sent PendingIntent, so a long body yields several sent
            // broadcasts; only the first reaches the listener, since handleSmsSent clears sending
            // after it.
            for (Object content : smsManager.divideMessage((String)body, subId)) {
                smsManager.sendTextMessage(recipientNumber, null, (String) content,
                        PendingIntent.getBroadcast(context, 0, sentIntent, PendingIntent.FLAG_IMMUTABLE),
                        PendingIntent.getBroadcast(context, 0, deliveredIntent, PendingIntent.FLAG_IMMUTABLE),
                        subId);
            }
        } else {
            SmsManager smsManager = SmsManager.getDefault();
            for (String content : smsManager.divideMessage((String)body)) {
                smsManager.sendTextMessage(recipientNumber, null, content,
                        PendingIntent.getBroadcast(context, 0, sentIntent, PendingIntent.FLAG_IMMUTABLE),
                        PendingIntent.getBroadcast(context, 0, deliveredIntent, PendingIntent.FLAG_IMMUTABLE));
            }
        }

        // The timer starts after all parts are handed off, so the 4000 ms window runs from the
        // last sendTextMessage call.
        startCountdown();
        VaLog.debug(TAG, "sendSms end!!!");
    }

    /**
     * Must be set before a result arrives; while it is null, handleSmsSent drops results with only
     * an error log.
     */
    public void setStatusListener(SmsStatusListener statusListener){
        this.statusListener = statusListener;
    }
}
