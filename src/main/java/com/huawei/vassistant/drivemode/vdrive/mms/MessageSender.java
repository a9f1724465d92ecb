/*
 * Two static helpers for an SMS held as a ReceivedMessage. isMessageRead asks the system SMS inbox
 * whether that message is marked both read and seen, and updateReadStatus asks the messaging app,
 * by broadcast, to set both flags. Neither helper writes the inbox itself. Both return early, with
 * false or nothing, for a null context or message.
 */
package com.huawei.vassistant.drivemode.vdrive.mms;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.security.SecurityComponentUtils;
import com.huawei.vassistant.phonebase.util.PackageNameConst;

public final class MessageSender {
    public static final Uri smsInboxUri = Telephony.Sms.Inbox.CONTENT_URI;

    public static boolean isMessageRead(Context context, ReceivedMessage receivedMessage) {
        if (receivedMessage == null || context == null) {
            return false;
        }
        if (!SecurityComponentUtils.isTrustedProvider(smsInboxUri)) {
            VaLog.i("SmsSender", "hasMessageReaded uri invalid");
            return false;
        }
        Cursor cursor = null;
        try {
            // Selects by the message id with read and seen both "1"; a message that is read but
            // not yet seen matches no row, so the count is 0 and the result is false.
            cursor = context.getContentResolver().query(smsInboxUri, new String[]{"_id"}, "_id = ? and read = ? and seen = ? ", new String[]{String.valueOf(receivedMessage.getId()), "1", "1"}, null);
            // Read only when exactly this message is marked read and seen
            return cursor != null && cursor.getCount() == 1;
        } catch (SecurityException e) {
            VaLog.error("SmsSender", "hasMessageReaded SecurityException");
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static void updateReadStatus(Context context, boolean isRead, ReceivedMessage receivedMessage) {
        if (context == null || receivedMessage == null) {
            return;
        }
        // The broadcast goes out only when ZiriUtil reports installed; otherwise only an error is
        // logged.
        if (ZiriUtil.isZiriInstalled(context)) {
            Intent intent = new Intent("com.android.contacts.huawei.permission.NOTIFICATION_UPDATE_ACTION");
            intent.putExtra("_id", receivedMessage.getId());
            intent.putExtra("address", receivedMessage.getFromAddress());
            // Read and seen are sent together as "1" or "0" strings, the same pair isMessageRead
            // checks.
            intent.putExtra("read", isRead ? "1" : "0");
            intent.putExtra("seen", isRead ? "1" : "0");
            intent.setPackage(PackageNameConst.MMS_PACKAGE);
            // setPackage limits delivery to the messaging package, and only receivers holding the
            // named permission get the broadcast.
            context.sendBroadcast(intent, "huawei.permmisons.mms.SEND_REQUEST");
            VaLog.info("SmsSender", "updateMessageReadStatus: broadcast finish");
            return;
        }
        VaLog.error("SmsSender", "updateMessageReadStatus: sms not exist");
    }
}
