package com.huawei.vassistant.drivemode.vdrive.mms;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Telephony;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.security.SecurityComponentUtils;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.api.VdriveEvent;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;

/**
 * discription 短信数据库的观察者
 */
public class SmsDbObserver extends ContentObserver {
    private static final Uri SMS_URI = Telephony.Sms.CONTENT_URI;
    private static final Uri INBOX_URI = Telephony.Sms.Inbox.CONTENT_URI;
    private final int limit = 1000;
    private final String idColumn = "_id";
    private final String addressColumn = Telephony.Sms.ADDRESS;
    private final String bodyColumn = Telephony.Sms.BODY;
    private final String subIdColumn = Telephony.Sms.SUBSCRIPTION_ID;
    private long lastQueryDate; //短信记录 query 条件
    private Context context;
    private String[] projection = {idColumn, addressColumn, bodyColumn, subIdColumn};

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public SmsDbObserver(Context context) {
        super(new Handler(Looper.getMainLooper()));
        if (context == null) {
            throw new IllegalArgumentException("context can't be null!");
        }
        this.lastQueryDate = System.currentTimeMillis();
        this.context = context;
    }

    /**
     * 注册观察者
     */
    public void registerObserver() {
        VaLog.d("SmsDbObserver", "register");
        try {
            context.getContentResolver().registerContentObserver(SMS_URI, true, this);
        } catch (SecurityException | IllegalArgumentException e) {
            VaLog.e("SmsDbObserver", "register Exception");
        }
    }

    /**
     * 反注册观察者
     */
    public void unregisterObserver() {
        VaLog.d("SmsDbObserver", "unregister");
        try {
            context.getContentResolver().unregisterContentObserver(this);
        } catch (IllegalArgumentException e) {
            VaLog.e("SmsDbObserver", "unregister Exception");
        }
    }

    private void updateLastQueryDate() {
        long nowTime = System.currentTimeMillis();
        if (nowTime < lastQueryDate) {
            // 系统时间回退时，将查询起点调到当前时间之前
            lastQueryDate = nowTime - 1000L;
        }
        VaLog.v("SmsDbObserver", "updateLastSmsQueryDate nowTime={}, smsQueryDateStart={}",
            nowTime, lastQueryDate);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if (!PrivacyHelper.isPrivacyAgreed()) {
            VaLog.d("SmsDbObserver", "privacy not pass");
            return;
        }
        if (!SecurityComponentUtils.isTrustedProvider(INBOX_URI)) {
            VaLog.i("SmsDbObserver", "onChange uri invalid");
            return;
        }
        Cursor cursor = null;
        try {
            updateLastQueryDate();
            cursor = context.getContentResolver().query(INBOX_URI, projection,
                "read = ? and date >= ?", new String[] {"0", String.valueOf(lastQueryDate)}, null);
            if (cursor == null || cursor.getCount() <= 0) {
                VaLog.d("SmsDbObserver", "onChange: no msg");
                return;
            }
            // 记录时间
            lastQueryDate = System.currentTimeMillis();
            VaLog.d("SmsDbObserver", "onChange: msg count:{}", cursor.getCount());
            while (cursor.moveToNext()) {
                int msgId = cursor.getInt(cursor.getColumnIndex(idColumn));
                String msgAddress = cursor.getString(cursor.getColumnIndex(addressColumn));
                String msgBody = cursor.getString(cursor.getColumnIndex(bodyColumn));
                int subId = cursor.getInt(cursor.getColumnIndex(subIdColumn));
                ReceivedMessage rcvMessage = new ReceivedMessage(msgId, msgBody,
                    msgAddress, 1, subId);
                VaLog.d("SmsDbObserver", "onChange: rcvMessage={}", rcvMessage);
                VaMessageBus.post(PhoneUnitName.VDRIVE, new VaMessage(VdriveEvent.SMS_RECEIVE, rcvMessage));
            }
        } catch (SecurityException e) {
            VaLog.e("SmsDbObserver", "onChange SecurityException");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
