/*
 * Resolves a sender phone number to contacts through the platform contacts phone-lookup provider,
 * and pairs them with a result code in a SemanticProcessResult. processSemantic looks up only the
 * first address and maps step 4 to code 301, and every other step to 0.
 */
package com.huawei.vassistant.drivemode.vdrive.mms;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.huawei.vassistant.commonbean.call.Contact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * 短信接收语义解析
 *
 */
public class ReceiveMessageProcessor {
    /**
     * Returns "" without a context, otherwise "type-" plus the number, for example 2 gives
     * "type-2".
     */
    public static String getContactTypeLabel(int contactType, Context context) {
        if (context == null) {
            return "";
        }
        return "type-" + contactType;
    }

    /**
     * Ignores its argument and returns -1 for every contact.
     */
    public static int getSubIdOrDefault(long defaultSubId) {
        return -1;
    }

    /**
     * Returns an empty list for a null number, context or resolver. It returns one placeholder
     * whose name and number are both the input when no row matches, and otherwise one Contact per
     * row.
     */
    public List<Contact> lookupContacts(String phoneNumber, Context context) {
        List<Contact> recipients = new ArrayList<>();
        if (phoneNumber == null || context == null) {
            return Collections.emptyList();
        }
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            return Collections.emptyList();
        }
        Uri uri = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, new String[]{"display_name", "number",
                    "photo_id", "_id", "type"}, null, null, null);
            if (cursor == null || cursor.getCount() < 1) {
                recipients.add(new Contact(phoneNumber, phoneNumber, ""));
                return recipients;
            }
            cursor.moveToFirst();
            do {
                Contact recipient = new Contact();
                int posName = cursor.getColumnIndex("display_name");
                int posPhotoId = cursor.getColumnIndex("photo_id");
                // A null photo id becomes 0.
                long photoId = cursor.isNull(posPhotoId) ? 0 : cursor.getLong(posPhotoId);
                recipient.setSubId(getSubIdOrDefault(photoId));
                String name = cursor.getString(posName);
                recipient.setNumber(cursor.getString(cursor.getColumnIndex("number")));
                recipient.setName(name);
                recipient.setNumType(getContactTypeLabel(cursor.getInt(cursor.getColumnIndex("type")),
                        context));
                recipient.setContactId(cursor.getString(
                        cursor.getColumnIndex("_id")));
                recipients.add(recipient);
            } while (cursor.moveToNext());
            return recipients;
        } finally {
            // The finally block closes the cursor on every path, including the early placeholder
            // return.
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Returns empty for a null context or address list; otherwise the result is built fresh and so
     * is always present.
     */
    public Optional<SemanticProcessResult> processSemantic(List<String> words,
            List<String> allAddrs, Context context, int processStep) {
        if (context == null || allAddrs == null) {
            return Optional.empty();
        }
        SemanticProcessResult processResult = new SemanticProcessResult(0, null);
        processResult.setResultCode(getProcessStep(processStep));
        processResult.setContacts(lookupContacts(allAddrs.get(0), context));
        return Optional.ofNullable(processResult);
    }

    /**
     * Maps 4 to 301; any other step gives 0.
     */
    public final int getProcessStep(int processStep) {
        switch (processStep) {
            case 4:
                return 301;

            default:
                return 0;
        }
    }
}
