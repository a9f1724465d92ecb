/*
 * Finds the most recent outgoing call that has a non-empty number and turns it into a CallContact.
 * getLatestCallSubId uses that contact to give SIM selection the subscription of the last dialled
 * card. A missing READ_CALL_LOG permission, a query exception, a null cursor or no usable row all
 * end in an empty Optional.
 */
package com.huawei.vassistant.phonebase.manager.sim;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.provider.CallLog;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PermissionUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonbean.call.CallContact;

import java.util.Optional;

/**
 * Get call history messages
 */
public class CommunicationUtil {
    private static final String TAG = "CommunicationUtil";

    /**
     * Restricts the query to outgoing calls only.
     */
    private static final String CALL_LOGS_SELECTION = CallLog.Calls.TYPE + " = " + CallLog.Calls.OUTGOING_TYPE;

    public static Optional<CallContact> getLatestCallContact() {
        if (!PermissionUtils.hasPermissions(AppConfig.getAppContext(), new String[] {
            Manifest.permission.READ_CALL_LOG
        })) {
            VaLog.i(TAG, "no permission");
            return Optional.empty();
        }
        Context context = AppConfig.getAppContext();
        // The default call-log sort is newest first, so the first usable row is the latest call.
        // Try-with-resources closes the cursor on every path.
        try (Cursor cursor = context.getContentResolver().query(
            CallLog.Calls.CONTENT_URI, new String[] {
            CallLog.Calls.NUMBER,
            CallLog.Calls.CACHED_NAME,
            CallLog.Calls.PHONE_ACCOUNT_ID,
            CallLog.Calls.DATE
        }, CALL_LOGS_SELECTION, null, CallLog.Calls.DEFAULT_SORT_ORDER)) {
            // The query can return a null cursor; readFirstContact turns that into an empty
            // Optional.
            return readFirstContact(cursor);
        } catch (SQLException e) {
            VaLog.e(TAG, "getCallHistory SQLException");
        } catch (IllegalStateException e) {
            VaLog.e(TAG, "getCallHistory IllegalStateException");
        } catch (SecurityException e) {
            VaLog.e(TAG, "getCallHistory security exception");
        }
        return Optional.empty();
    }

    /**
     * Get oneStepSubId from latest dial phone
     *
     * @return subId latest dial sim card slot id
     */
    public static int getLatestCallSubId() {
        CallContact callContact = getLatestCallContact().orElse(null);
        // INVALID_SUBSCRIPTION_ID is -1, the value SimFactoryManager compares against to decide
        // whether to fall back.
        return callContact != null ? callContact.getOneStepSubId() : SubscriptionManager.INVALID_SUBSCRIPTION_ID;
    }

    public static Optional<CallContact> readFirstContact(Cursor cursor) {
        if (cursor == null) {
            return Optional.empty();
        }
        // Rows with an empty number are skipped, and the next older row is tried until one has a
        // number.
        while (cursor.moveToNext()) {
            String callNumber = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
            if (!TextUtils.isEmpty(callNumber)) {
                return Optional.of(buildCallContact(cursor, callNumber));
            }
            VaLog.i(TAG, "empty number");
        }
        return Optional.empty();
    }

    public static CallContact buildCallContact(Cursor cursor, String callNumber) {
        CallContact callContact = new CallContact();
        callContact.setNumber(callNumber);
        callContact.setName(cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME)));
        // The phone account id is read as an int and passed as a slot index. On a device without
        // DSDS, getSubIdForSlot gives the invalid id.
        callContact.setOneStepSubId(SimFactoryManager.getInstance().getSubIdForSlot(cursor.getInt(
            cursor.getColumnIndex(CallLog.Calls.PHONE_ACCOUNT_ID))));
        // The call date is milliseconds since the epoch, stored as a decimal string.
        callContact.setTime(String.valueOf(cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE))));
        return callContact;
    }
}
