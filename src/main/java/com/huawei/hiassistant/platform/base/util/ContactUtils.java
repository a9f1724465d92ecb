package com.huawei.hiassistant.platform.base.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.ArrayMap;

import com.huawei.hiassistant.platform.base.bean.VoiceContact;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 联系人查询
 */
public final class ContactUtils {
    private static final String TAG = "ContactUtils";

    /**
     * "N" marks a number whose location is unknown.
     */
    private static final String NO_LOCATION = "N";

    private ContactUtils() {
    }

    /**
     * 查询某一联系人的全部电话号码，每个号码带号码、姓名与归属地
     *
     * @param context 上下文
     * @param contactId 联系人id
     * @return 联系人号码信息；无权限或查询失败时为空
     */
    public static Optional<VoiceContact> getPhoneNumberListById(Context context, String contactId) {
        String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
        try (Cursor cursor = context.getContentResolver().query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] {contactId}, null)) {
            if (cursor == null) {
                return Optional.empty();
            }
            List<String> allNumber = new ArrayList<>();
            List<Map<String, String>> numberInfoList = new ArrayList<>();
            while (cursor.moveToNext()) {
                String number = cursor.getString(0);
                allNumber.add(number);
                Map<String, String> numberInfo = new ArrayMap<>();
                numberInfo.put("number", number);
                numberInfo.put("name", cursor.getString(1));
                numberInfo.put("location", NO_LOCATION);
                numberInfoList.add(numberInfo);
            }
            VoiceContact voiceContact = new VoiceContact();
            voiceContact.setAllNumber(allNumber);
            voiceContact.setNumberInfoList(numberInfoList);
            return Optional.of(voiceContact);
        } catch (SecurityException | IllegalArgumentException e) {
            KitLog.error(TAG, "query contact failed: " + e.getMessage());
            return Optional.empty();
        }
    }
}
