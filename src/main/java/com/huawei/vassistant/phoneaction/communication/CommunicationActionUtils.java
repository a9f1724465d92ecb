/*
 * Static helpers behind the assistant's calling and contact actions: they read the call log, the
 * contacts provider and a number-location provider through the app context's ContentResolver,
 * reshape phone numbers, list the device's own SIM numbers, copy contact text to the clipboard and
 * open contact screens. The call-log, contact and location queries check their permission first
 * and mostly fall back to a neutral value (0, -1, "", an empty list, map or Optional) when it is
 * missing, nothing matches or a caught exception is thrown. Number text flows through removeSpaces
 * into stripCountryCode, maskPhoneNumber and getLastDigits. The SIM-listing paths send each number
 * through masking when the keyguard is locked and through queryNumberLocation into
 * ContactShowResult entries. Shared state is limited to the application context from AppConfig and
 * the SimFactoryManager singleton.
 */
package com.huawei.vassistant.phoneaction.communication;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract.Contacts;
import android.telephony.PhoneNumberUtils;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.bean.VoiceContact;
import com.huawei.hiassistant.platform.base.util.ContactUtils;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.PermissionUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.security.SecurityComponentUtils;
import com.huawei.vassistant.commonbean.call.CallContact;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.phoneaction.R;
import com.huawei.vassistant.phoneaction.communication.meettime.ContactIdToDm;
import com.huawei.vassistant.phoneaction.payload.common.SimCardExist;
import com.huawei.vassistant.phoneaction.payload.common.TextSelectListCard;
import com.huawei.vassistant.phonebase.manager.sim.SimFactoryManager;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.PackageNameConst;
import com.huawei.vassistant.phonebase.util.ToastUtils;
import com.huawei.vassistant.service.api.emui.EmuiService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 通话工具类
 */
public class CommunicationActionUtils {
    /**
     * Prefixes removed by stripCountryCode; at most one is stripped, the first one the number
     * starts with, and the list from Arrays.asList has a fixed size.
     */
    public static final List<String> COUNTRY_CODE_PREFIXES = Arrays.asList("+86", "0086");

    private static final String TAG = "CommunicationActionUtils";
    /**
     * Call-log type string that getCallLogContact maps to outgoing calls.
     */
    private static final String CALL = "redial";

    /**
     * Adds one display entry for a SIM subscription; subscriptions that report no number add
     * nothing, so the list can be shorter than the number of active SIMs.
     */
    public static void addSubscriptionContact(List<ContactShowResult> showResults,
            SubscriptionInfo subscriptionInfo) {
        String phoneNumber = subscriptionInfo.getNumber();
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        ContactShowResult contactResult = new ContactShowResult();
        // While the keyguard is locked only the masked form goes into the result, so the full
        // number is not shown on the lock screen.
        if (KeyguardUtil.checkKeyguardLocked()) {
            contactResult.setPhoneNumber(maskPhoneNumber(phoneNumber));
        } else {
            contactResult.setPhoneNumber(phoneNumber);
        }
        // The location lookup uses the raw subscription number, not the masked text, because a
        // masked number could not match the provider's rows.
        contactResult.setLocation(queryNumberLocation(subscriptionInfo.getNumber()));
        showResults.add(contactResult);
    }

    /**
     * Used as the delayed runnable body in jumpToContactApp; startIntentForDetails plays the same
     * role for jumpToContactDetails.
     */
    public static void startIntentForContacts(Context context, Intent intent) {
        IaUtils.startActivitySafely(context, intent);
    }

    public static void startIntentForDetails(Context context, Intent intent) {
        IaUtils.startActivitySafely(context, intent);
    }

    /**
     * 隐藏号码中的部分数字
     *
     * @param originPhoneNumber 原始手机号
     * @return 替换为星号的手机号码
     */
    public static String maskPhoneNumber(String originPhoneNumber) {
        // Spaces are removed before measuring, so "138 1234 5678" is treated as 11 digits and a
        // null input becomes "" and is returned as is.
        String number = removeSpaces(originPhoneNumber);
        int length = number.length();
        // Lengths 4 and 5 keep the last three characters: "1234" becomes "*234" (maskDigits(n, 4,
        // 1)) and "12345" becomes "**345". From 6 up the last four stay, e.g. "13812345678" gives
        // maskDigits(n, 5, 7), capped to four stars, "138****5678". Lengths 0 to 3 come back
        // unmasked.
        if (length > 3 && length <= 5) {
            return maskDigits(number, 4, length - 3);
        } else if (length > 5) {
            return maskDigits(number, 5, length - 4);
        }
        return number;
    }

    /**
     * Replaces with '*' up to signs characters (capped at four) that end just before the last
     * startDigits - 1 characters; positions that would fall before index 0 are simply skipped, so
     * short inputs get fewer stars.
     */
    public static String maskDigits(String phoneNumber, int startDigits, int signs) {
        StringBuilder stringBuilder = new StringBuilder();
        char [] phoneNumberArr = phoneNumber.toCharArray();
        // The cap means at most four digits are hidden however long the number is.
        if (signs > 4) {
            signs = 4;
        }
        int signsEnd = signs;
        int signsIndex = phoneNumberArr.length - 1;
        while (signsIndex >= 0) {
            // The masked window is indices (len - startDigits - signs, len - startDigits]; for len
            // 11, startDigits 5 and signs 4 that is indices 3 to 6.
            if (signsIndex <= (phoneNumberArr.length - startDigits)
                    && signsIndex > (phoneNumberArr.length - startDigits - signsEnd)) {
                phoneNumberArr[signsIndex] = '*';
            }
            stringBuilder.append(phoneNumberArr[signsIndex]);
            signsIndex--;
        }
        // Characters were appended from the last index backwards, so reversing restores the
        // original order.
        return stringBuilder.reverse().toString();
    }

    /**
     * 获取去除国家码的电话号码
     *
     * @param number 电话号码（字符串）
     * @return 去除国家码电话号码（字符串）
     */
    public static String stripCountryCode(String number) {
        // Works on the space-free copy, so "+86 138 1234 5678" becomes "13812345678"; a null input
        // yields "".
        String numberCode = removeSpaces(number);
        for (String prefix : COUNTRY_CODE_PREFIXES) {
            if (numberCode.startsWith(prefix)) {
                numberCode = numberCode.substring(prefix.length());
                // Stops after the first match so "+860086..." loses only "+86".
                break;
            }
        }
        return numberCode;
    }

    /**
     * 根据电话号码搜索包含该号码通话记录的最近一次通话时间
     *
     * @param queryPhoneNumber 原始电话号码
     * @param isVoip voip通话
     * @return 包含该号码的最后一次通话记录（时间戳）
     */
    public static long queryLastCallTime(String queryPhoneNumber, boolean isVoip) {
        // Returns the date of the most recent outgoing call to the number, or 0 when the input is
        // empty, READ_CALL_LOG is missing, no row matches or the query throws one of the caught
        // exceptions.
        if (TextUtils.isEmpty(queryPhoneNumber)) {
            VaLog.i(TAG, "queryCallTimeByPhoneNumber is null");
            return 0;
        }
        Context context = AppConfig.getAppContext();
        boolean ret = PermissionUtils.hasPermissions(context, new String[]{Manifest.permission.READ_CALL_LOG});
        if (!ret) {
            VaLog.i(TAG, "no read call log permission");
            return 0;
        }
        String phoneNumber = stripCountryCode(queryPhoneNumber);
        long lastCallTime = 0;
        Cursor phoneCursor = null;
        String selection = "type = ?" + " and number = ?"
                + " and subscription_component_name like ?";
        // Numbers of 11 or more digits after stripping are matched as a LIKE suffix
        // ("%13812345678"), so log entries stored with a country code still match; shorter numbers
        // need an exact equal match.
        if (phoneNumber.length() >= 11) {
            selection = "type = ?" + " and number like ?"
                    + " and subscription_component_name like ?";
            phoneNumber = "%" + phoneNumber;
            VaLog.debugFormat(TAG, "call time fuzzy query");
        }
        String selectionSubName = "%TelephonyConnectionService";
        // The connection-service name pattern separates ordinary telephony calls from VoIP calls
        // in the same log table.
        if (isVoip) {
            selectionSubName = "%CaasVoipConnectionService";
        }
        final String[] selectionArgs = {String.valueOf(CallLog.Calls.OUTGOING_TYPE),
                phoneNumber, selectionSubName};
        String sortOrder = "date DESC";
        String[] cols = {CallLog.Calls.NUMBER, CallLog.Calls.DATE};
        ContentResolver contentResolver = AppConfig.getAppContext().getContentResolver();
        try {
            phoneCursor = contentResolver.query(CallLog.Calls.CONTENT_URI, cols, selection,
                    selectionArgs, sortOrder);
            // Rows are sorted by date descending, so the first row holds the latest call.
            if (phoneCursor != null && phoneCursor.getCount() > 0 && phoneCursor.moveToFirst()) {
                lastCallTime = phoneCursor.getLong(phoneCursor.getColumnIndex(
                        CallLog.Calls.DATE));
            }
        } catch (SQLException exception) {
            VaLog.i(TAG, "call time query SQLException");
        } catch (IllegalStateException exception) {
            VaLog.error(TAG, "queryCallTimeByPhoneNumber IllegalStateException");
        } catch (SecurityException exception) {
            VaLog.error(TAG, "queryCallTimeByPhoneNumber securitiy exception");
        } finally {
            if (phoneCursor != null) {
                phoneCursor.close();
            }
        }
        return lastCallTime;
    }

    /**
     * 根据电话号码搜索包含该号码通话记录，通过卡槽id区分
     *
     * @param phoneNumber 原始电话号码
     * @return 包含该号码通话记录的卡槽（0或1），查询不到时为-1
     */
    public static int queryLastOutgoingSubId(String phoneNumber) {
        // Finds the newest outgoing telephony call to exactly this number and maps its
        // phone-account id through SimFactoryManager.getSubIdForSlot; -1 is returned when
        // permission is missing, the cursor is null, no row exists or a caught exception occurs.
        int slotId = -1;
        Context context = AppConfig.getAppContext();
        boolean ret = PermissionUtils.hasPermissions(context, new String[]{Manifest.permission.READ_CALL_LOG});
        if (!ret) {
            VaLog.i(TAG, "no permission");
            return slotId;
        }
        final String selection = "type = ?" + " and number = ?"
                + " and subscription_component_name like ?";
        // Unlike queryLastCallTime the number is neither stripped of a country code nor fuzzily
        // matched, so it must equal the stored log text.
        final String[] selectionArgs = {String.valueOf(CallLog.Calls.OUTGOING_TYPE),
                phoneNumber, "%TelephonyConnectionService"};
        String sortOrder = "date DESC";
        String[] cols = {CallLog.Calls.PHONE_ACCOUNT_ID};
        try (Cursor phoneCursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
            cols, selection, selectionArgs, sortOrder)) {
            if (phoneCursor == null) {
                return slotId;
            }
            VaLog.debugFormat(TAG, "query phoneCursor");
            if (phoneCursor.moveToFirst()) {
                int subId = phoneCursor.getInt(phoneCursor.getColumnIndex(
                        CallLog.Calls.PHONE_ACCOUNT_ID));
                // The account id column is read as an int, so a non-numeric account id would not
                // give a usable value here.
                slotId = SimFactoryManager.getInstance().getSubIdForSlot(subId);
            }
        } catch (SQLException exception) {
            VaLog.error(TAG, "queryLastOutGoingCallUseSubId SQLException");
        } catch (IllegalStateException exception) {
            VaLog.error(TAG, "queryLastOutGoingCallUseSubId IllegalStateException");
        } catch (SecurityException exception) {
            VaLog.error(TAG, "queryLastOutGoingCallUseSubId security exception");
        }
        return slotId;
    }

    /**
     * 根据电话号码获取其归属地
     *
     * @param phoneNumber 原始电话号码
     * @return 返回归属地
     */
    public static String queryNumberLocation(String phoneNumber) {
        // Looks up the geolocation text for an exact number match; "" results from an empty
        // number, either missing private contacts permission, a URI that fails the provider check,
        // no row, or a caught exception.
        if (TextUtils.isEmpty(phoneNumber)) {
            return "";
        }
        Context context = AppConfig.getAppContext();
        if (AppConfig.getAppContext().checkSelfPermission(
                "com.android.contacts.permission.READ_CONTACTS_PRIVATE_INFO")
                != PackageManager.PERMISSION_GRANTED) {
            VaLog.i(TAG, "no readContact permission");
            return "";
        }
        if (AppConfig.getAppContext().checkSelfPermission(
                "com.android.contacts.permission.WRITE_CONTACTS_PRIVATE_INFO")
                != PackageManager.PERMISSION_GRANTED) {
            VaLog.i(TAG, "no writeContact permission");
            return "";
        }
        String location = "";
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        String[] projection = new String[] {"number", "geolocation", "areacode"};
        String selection = "number = ?";
        String[] selectionArgs = new String[]{phoneNumber};
        Uri uri = Uri.parse("content://com.huawei.numberlocation/numberlocation");
        // The URI must pass SecurityComponentUtils' provider check before any query is sent to it.
        boolean rets = SecurityComponentUtils.isTrustedProvider(uri);
        if (!rets) {
            VaLog.i(TAG, "queryLocationByPhoneNumber uri invalid");
            return location;
        }
        try {
            cursor = contentResolver.query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                // Only the geolocation column is read; number and areacode are projected but
                // unused here.
                location = cursor.getString(cursor.getColumnIndex("geolocation"));
            }
        } catch (SecurityException | IllegalArgumentException
                | SQLiteException | IllegalStateException exception) {
            VaLog.i(TAG, "phonenumber query location error");
        } catch (CursorIndexOutOfBoundsException exception) {
            VaLog.i(TAG, "phonenumber query location error");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return location;
    }

    /**
     * 获取本机两SIM卡的各卡电话号码
     *
     * @return 本机两SIM卡的各卡电话号码
     */
    public static List<ContactShowResult> getPhoneNumberResults() {
        // The flag is true when READ_PHONE_STATE is not granted, in which case an empty list is
        // returned.
        boolean isPhonePermission = AppConfig.getAppContext().checkSelfPermission(
            Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED;
        if (isPhonePermission) {
            return new ArrayList<ContactShowResult>(0);
        }
        // When RomVersionUtil.isEmuiSdkAtLeast23 holds, the numbers come from the router service
        // per slot; otherwise from the active SubscriptionInfo list.
        if (RomVersionUtil.isEmuiSdkAtLeast23()) {
            return getNativeNumberResults();
        } else {
            return getSubscriptionNumberResults();
        }
    }

    /**
     * 获取联系人id对应的指定号码，无指定时返回默认号码
     *
     * @param contactId 联系人id
     * @param number    指定号码的序号
     * @return 指定号码或默认号码
     */
    public static String getPhoneNumberById(String contactId, String number) {
        // Picks one of the contact's numbers by a decimal index string: with three numbers, "2"
        // gives the third, while "5", "-1", "abc" or an empty string all give the first. The list
        // can be null when no contact was found, hence both checks.
        List<String> contactList = getAllNumbersById(contactId);
        if (contactList == null || contactList.isEmpty()) {
            VaLog.i(TAG, "getPhoneNumberById: no phone number");
            return "";
        }
        String singlePhoneNumber = contactList.get(0);
        int numberId = 0;
        try {
            if (!TextUtils.isEmpty(number)) {
                numberId = Integer.parseInt(number);
            }
        } catch (NumberFormatException e) {
            VaLog.error(TAG, "getPhoneNumberById: format exception");
        }
        // A single-number list always returns that number whatever index is given.
        if (contactList.size() > 1 && numberId >= 0 && numberId < contactList.size()) {
            singlePhoneNumber = contactList.get(numberId);
        }
        return singlePhoneNumber;
    }

    /**
     * 获取联系人id对应的指定号码信息，无指定时返回默认号码信息
     *
     * @param contactId 联系人id
     * @param number    指定号码的序号
     * @return 号码信息
     */
    public static Map<String, String> getContactInfoMapById(String contactId, String number) {
        // Same index rule as getPhoneNumberById but returns the per-number info map; an empty id
        // or no numbers yields a new empty ArrayMap rather than null.
        if (TextUtils.isEmpty(contactId)) {
            VaLog.d(TAG, "contactId is null");
            return new ArrayMap<>();
        }
        List<Map<String, String>> contactInfoMapList = getNumberInfoListById(contactId);
        if (contactInfoMapList == null || contactInfoMapList.isEmpty()) {
            VaLog.i(TAG, "getPhoneNumberById: no phone number");
            return new ArrayMap<>();
        }
        Map<String, String> singleContactInfoMap = contactInfoMapList.get(0);
        int numberId = 0;
        try {
            if (!TextUtils.isEmpty(number)) {
                numberId = Integer.parseInt(number);
            }
        } catch (NumberFormatException e) {
            VaLog.error(TAG, "getPhoneNumberById: format exception");
        }
        if (contactInfoMapList.size() > 1 && numberId >= 0 && numberId < contactInfoMapList.size()) {
            singleContactInfoMap = contactInfoMapList.get(numberId);
        }
        return singleContactInfoMap;
    }

    /**
     * 根据通话记录类型查询最近一条通话记录的联系人
     *
     * @param type 通话记录类型
     * @return 所查询的联系人
     */
    public static Optional<CallContact> getCallLogContact(String type) {
        // Returns the newest telephony call-log entry of a given kind as a CallContact, or empty
        // on missing permission, unknown type, no usable row or a caught exception.
        final Context context = AppConfig.getAppContext();
        boolean ret = PermissionUtils.hasPermissions(context, new String[]{Manifest.permission.READ_CALL_LOG});
        if (!ret) {
            VaLog.i(TAG, "no permission");
            return Optional.empty();
        }
        String selection;
        String[] selectionArgs;
        // "redial" selects outgoing calls, "missed" selects missed or rejected, and "all" selects
        // incoming, missed or rejected; each is further limited to the telephony connection
        // service.
        if (TextUtils.equals(type, CALL)) {
            selection = "type = ?" + " and subscription_component_name like ?";
            selectionArgs = new String[]{String.valueOf(CallLog.Calls.OUTGOING_TYPE),
                    "%TelephonyConnectionService"};
        } else if (TextUtils.equals(type, "missed")) {
            selection = "(type = ? or type = ? )"
                    + "and subscription_component_name like ?";
            selectionArgs = new String[]{String.valueOf(CallLog.Calls.MISSED_TYPE),
                    String.valueOf(CallLog.Calls.REJECTED_TYPE),
                    "%TelephonyConnectionService"};
        } else if (TextUtils.equals(type, "all")) {
            selection = "(type = ? or type = ? or type = ? )"
                    + "and subscription_component_name like ?";
            selectionArgs = new String[]{String.valueOf(CallLog.Calls.INCOMING_TYPE),
                    String.valueOf(CallLog.Calls.MISSED_TYPE),
                    String.valueOf(CallLog.Calls.REJECTED_TYPE),
                    "%TelephonyConnectionService"};
        } else {
            VaLog.i(TAG, "wrong type");
            return Optional.empty();
        }
        String[] cols = {CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME,
                CallLog.Calls.PHONE_ACCOUNT_ID, CallLog.Calls.DATE};
        final ContentResolver cr = context.getContentResolver();
        String sortOrder = "date DESC";
        try (Cursor cursor = cr.query(CallLog.Calls.CONTENT_URI,
                cols, selection, selectionArgs, sortOrder)) {
            // firstCallContact reads from the cursor but does not close it; the try-with-resources
            // here closes it after the contact is built.
            return firstCallContact(cursor);
        } catch (SQLException exception) {
            VaLog.error(TAG, "getCallLogs SQLException");
        } catch (IllegalStateException exception) {
            VaLog.error(TAG, "getCallLogs IllegalStateException");
        } catch (SecurityException exception) {
            VaLog.error(TAG, "getCallLogs security exception");
        }
        return Optional.empty();
    }

    /**
     * 根据名字查询联系人信息
     *
     * @param name 名字
     * @return 所查询的联系人信息
     */
    public static Optional<ContactIdToDm> getContactIdByName(String name) {
        // Finds a contact whose display name equals the given name exactly and returns its id with
        // phone-number index "0", taking the first row in sort_key order that has a non-empty id.
        if (TextUtils.isEmpty(name)) {
            return Optional.empty();
        }
        Context context = AppConfig.getAppContext();
        ContactIdToDm dmContactId = new ContactIdToDm();
        if (!PermissionUtils.hasPermissions(context,
                new String[]{Manifest.permission.READ_CONTACTS})) {
            VaLog.i(TAG, "getContactInfoByName has no permission "
                + Manifest.permission.READ_CONTACTS);
            return Optional.empty();
        }
        String[] projection = new String[]{Contacts._ID};
        String selection = Contacts.DISPLAY_NAME + " =?";
        String[] selectionArgs = new String[]{name};
        try {
            Cursor cursor = context.getContentResolver().query(Contacts.CONTENT_URI, projection,
                    selection, selectionArgs, "sort_key");
            try {
                if (cursor == null) {
                    return Optional.empty();
                }
                // Rows with an empty id are skipped so a later row with an id can still be
                // returned.
                while (cursor.moveToNext()) {
                    String contactId = cursor.getString(cursor.getColumnIndex(Contacts._ID));
                    if (!TextUtils.isEmpty(contactId)) {
                        dmContactId.setContactId(contactId);
                        dmContactId.setPhoneNumberId("0");
                        return Optional.of(dmContactId);
                    }
                    VaLog.i(TAG, "empty contactId");
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (SQLException | IllegalStateException | SecurityException exception) {
            VaLog.error(TAG, "getContactInfoByName error");
        }
        // Reached when no row had an id or a caught exception occurred; the result is present but
        // holds an unfilled ContactIdToDm, whereas a null cursor gives Optional.empty().
        return Optional.of(dmContactId);
    }

    /**
     * 格式化手机号
     *
     * @param recipientNumber 手机号
     * @param dialCodeDefaultCountry 国家代码
     * @return 格式化后手机号
     */
    public static String formatToE164(String recipientNumber, String dialCodeDefaultCountry) {
        // Formats against the given default country into E.164 and then strips separators; "" is
        // returned when formatting yields nothing or stripping leaves nothing.
        String phoneNumber = PhoneNumberUtils.formatNumberToE164(recipientNumber,
                dialCodeDefaultCountry);
        if (TextUtils.isEmpty(phoneNumber)) {
            return "";
        }
        String number = PhoneNumberUtils.stripSeparators(phoneNumber);
        if (!TextUtils.isEmpty(number)) {
            return number;
        }
        return "";
    }

    @NonNull
    public static List<ContactShowResult> getNativeNumberResults() {
        // Reads the native number of slot 0 and slot 1 from the routed service; empty numbers are
        // dropped later by addContactShowResult, so the result holds zero to two entries.
        String firstNumber = VoiceRouter.createService(EmuiService.class)
                .getNativeNumber(0);
        String secondNumber = VoiceRouter.createService(EmuiService.class)
                .getNativeNumber(1);
        List<String> showNumberList = new ArrayList<>(0);
        showNumberList.add(firstNumber);
        showNumberList.add(secondNumber);
        List<ContactShowResult> showResults = new ArrayList<>(0);
        showNumberList.forEach(
                phoneNumber -> addContactShowResult(showResults, phoneNumber));
        return showResults;
    }

    @NonNull
    public static List<ContactShowResult> getSubscriptionNumberResults() {
        // Lists one entry per active subscription that reports a number; an unavailable
        // subscription service or no active subscriptions gives an empty list.
        Context context = AppConfig.getAppContext();
        List<ContactShowResult> showResults = new ArrayList<>(0);
        SubscriptionManager subManager = null;
        Object object = context.getSystemService(
                Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        // The instanceof check guards the cast so an unexpected service object leaves subManager
        // null and the empty list is returned.
        if (object instanceof SubscriptionManager) {
            subManager = (SubscriptionManager) context.getSystemService(
                    Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        }
        if (subManager == null) {
            return showResults;
        }
        List<SubscriptionInfo> subscriptionInfoList = subManager.getActiveSubscriptionInfoList();
        if (subscriptionInfoList == null || subscriptionInfoList.isEmpty()) {
            return showResults;
        }
        subscriptionInfoList.forEach(
                subscriptionInfo ->
                        addSubscriptionContact(showResults, subscriptionInfo));
        return showResults;
    }

    public static void addContactShowResult(List<ContactShowResult> showResults,
            String phoneNumber) {
        // Same masking and location rules as addSubscriptionContact but for a plain number string;
        // empty numbers add nothing.
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        ContactShowResult contactShowResult = new ContactShowResult();
        if (KeyguardUtil.checkKeyguardLocked()) {
            contactShowResult.setPhoneNumber(maskPhoneNumber(phoneNumber));
        } else {
            contactShowResult.setPhoneNumber(phoneNumber);
        }
        String numberLocation = queryNumberLocation(phoneNumber);
        contactShowResult.setLocation(numberLocation);
        showResults.add(contactShowResult);
    }

    /**
     * 去除所有空格
     *
     * @param number 输入的电话号码（字符串）
     * @return 去除所有空格的电话号码（字符串）
     */
    public static String removeSpaces(String number) {
        // Removes only the plain space character; other whitespace and separators such as '-'
        // stay, and null becomes "".
        if (number == null) {
            return "";
        }
        return number.replaceAll(" ", "");
    }

    /**
     * 获取号码后几位
     *
     * @param phoneNumber 原始电话号码
     * @return 号码位数为8位以上时返回后四位,不超过3位时返回原号码,反之返回后3位
     */
    public static String getLastDigits(String phoneNumber) {
        // Gives the tail used to identify a number: "13812345678" yields "5678", "12345" yields
        // "345", "123" stays "123", and null or blank yields "".
        VaLog.d(TAG, "stripsLastBitsPhoneNumber");
        String number = CommunicationActionUtils.removeSpaces(phoneNumber);
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        if (number.length() >= 8) {
            return number.substring(number.length() - 4);
        }
        if (number.length() <= 3) {
            return number;
        }
        return number.substring(number.length() - 3);
    }

    /**
     * 判断所选卡是否存在
     *
     * @param payload simCardExist
     * @return boolean
     */
    public static boolean isSimCardAvailable(SimCardExist payload) {
        // True only when a SIM choice has been made and the card named in the payload is the
        // selected one.
        return SimFactoryManager.getInstance().hasSelectedSim() && SimFactoryManager.getInstance().
                isSimSelected(payload.getPhoneCard());
    }

    /**
     * 上报选卡类型、选卡请求阶段和选卡结果
     *
     * @param type 类型
     * @param requireStage 选卡请求阶段
     * @param result 选卡结果
     */
    public static void reportSlotResultWithType(String type, String requireStage, String result) {
        // Sends the card-selection report with the type, request stage and result under the same
        // event id that reportSlotResult uses.
        Map<String, Object> input = new ArrayMap<>();
        input.put("type", type);
        input.put("slotType", requireStage);
        input.put("result", result);
        ReportUtils.reportWithMap(65958, input);
    }

    /**
     * Report通知后台操作用户是否选卡自举状态
     *
     * @param requireStage 选卡请求阶段
     * @param result 选卡结果
     */
    public static void reportSlotResult(String requireStage, String result) {
        // Same event as reportSlotResultWithType but without the "type" key.
        Map<String, Object> input = new ArrayMap<>();
        input.put("slotType", requireStage);
        input.put("result", result);
        ReportUtils.reportWithMap(65958, input);
    }

    /**
     * 复制联系人到系统剪切板
     *
     * @param contact 选择列表中的联系人卡片
     */
    public static void copyContactToClipboard(@NonNull TextSelectListCard contact) {
        // The copied text is the name, a space and the phone info, falling back to the plain
        // number when phone info is empty; a null name or number appears as the text "null".
        String contactName = contact.getName();
        String contactPhoneNumber = contact.getPhoneInfo();
        if (TextUtils.isEmpty(contactPhoneNumber)) {
            contactPhoneNumber = contact.getNumber();
        }
        final String fullContactInfo = contactName + " " + contactPhoneNumber;
        final Object systemService = AppConfig.getAppContext()
            .getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying only happens when the clipboard service is a ClipboardManager; otherwise the
        // call does nothing and no toast is shown.
        ClassUtil.castNonNullToOptional(systemService, ClipboardManager.class).ifPresent(
            clipboardManager -> copyToClipboard(fullContactInfo, clipboardManager));
    }

    /**
     * 通过联系人id获取某一联系人的所有电话号码
     *
     * @param contactId 联系人id
     * @return 列表，联系人所有的电话号码
     */
    public static List<String> getAllNumbersById(String contactId) {
        // Builds a CallContact only to carry the numbers list; when ContactUtils finds no contact
        // the list is whatever a fresh CallContact holds, which callers treat as possibly null or
        // empty.
        final Context appContext = AppConfig.getAppContext();
        Optional<VoiceContact> voiceContact = ContactUtils
                .getPhoneNumberListById(appContext, contactId);
        CallContact callContact = new CallContact();
        voiceContact.ifPresent(contact-> copyAllNumbers(callContact, contact));
        return callContact.getAllNumber();
    }

    /**
     * 通过联系人id获取某一联系人的所有电话号码信息
     *
     * @param contactId 联系人id
     * @return 列表，联系人所有的电话号码信息
     */
    public static List<Map<String, String>> getNumberInfoListById(String contactId) {
        // Same flow as getAllNumbersById but copies the per-number info maps.
        final Context appContext = AppConfig.getAppContext();
        Optional<VoiceContact> voiceContact = ContactUtils
                .getPhoneNumberListById(appContext, contactId);
        CallContact callContact = new CallContact();
        voiceContact.ifPresent(contact-> copyNumberInfoList(callContact, contact));
        return callContact.getNumberInfoList();
    }

    public static void copyAllNumbers(CallContact callContact, VoiceContact contact) {
        callContact.setAllNumber(contact.getAllNumber());
    }

    public static void copyNumberInfoList(CallContact callContact, VoiceContact contact) {
        callContact.setNumberInfoList(contact.getNumberInfoList());
    }

    public static void copyToClipboard(final String contactContent,
        ClipboardManager clipboardManager) {
        // The clip has a null label and plain text; a toast then confirms the copy.
        ClipData clip = ClipData.newPlainText(null, contactContent);
        clipboardManager.setPrimaryClip(clip);
        ToastUtils.showOverlayToast(AppConfig.getAppContext().getString(R.string.contact_copy_toast));
    }

    /**
     * 通过Cursor读取第一条联系人信息
     *
     * @param cursor 联系人查询得到的Cursor
     * @return 联系人
     */
    public static Optional<CallContact> firstCallContact(Cursor cursor) {
        // Advances from the cursor's current position, so it expects a cursor still before its
        // first row, and returns the first row whose number is non-empty; later rows are not read
        // once one is found.
        if (cursor == null) {
            return Optional.empty();
        }
        while (cursor.moveToNext()) {
            String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
            if (TextUtils.isEmpty(number)) {
                VaLog.i(TAG, "empty number");
                continue;
            }
            CallContact contact = buildCallContact(cursor, number);
            return Optional.of(contact);
        }
        return Optional.empty();
    }

    /**
     * Fills number, cached name, the account id mapped through SimFactoryManager.getSubIdForSlot,
     * and the call date as a millisecond string.
     */
    public static CallContact buildCallContact(Cursor cursor, String number) {
        CallContact contact = new CallContact();
        contact.setNumber(number);
        contact.setName(cursor.getString(
                cursor.getColumnIndex(CallLog.Calls.CACHED_NAME)));
        int subId = cursor.getInt(
                cursor.getColumnIndex(CallLog.Calls.PHONE_ACCOUNT_ID));
        contact.setOneStepSubId(SimFactoryManager.getInstance().getSubIdForSlot(subId));
        long time = cursor.getLong(
                cursor.getColumnIndex(CallLog.Calls.DATE));
        contact.setTime(String.valueOf(time));
        return contact;
    }

    /**
     * 获取语音信箱的标签
     *
     * @param context 上下文
     * @return 语音信箱的标签
     */
    public static String getVoiceMailTag(Context context) {
        // The resource id is looked up in the system framework resources, but the string is read
        // through the given context; a null context gives "" and an empty string also gives "".
        Resources resources = Resources.getSystem();
        int id  = resources.getIdentifier("defaultVoiceMailAlphaTag", "string", "android");
        if (context == null) {
            return "";
        }
        String voiceMailTag = context.getString(id);
        VaLog.debugFormat(TAG, "getVoiceMailTag: voiceMailTag: {}", voiceMailTag);
        if (TextUtils.isEmpty(voiceMailTag)) {
            return "";
        }
        return voiceMailTag;
    }

    /**
     * 打开通讯录界面
     */
    public static void jumpToContactApp() {
        VaLog.d(TAG, "jumpContactActivity");
        Context context = AppConfig.getAppContext();
        PackageManager packageManager = context.getPackageManager();
        // Starts the contacts app's launcher activity with the contacts URI as data; nothing
        // happens when that package has no launch intent.
        Intent intent = packageManager.getLaunchIntentForPackage(PackageNameConst.CONTACTS_PACKAGE);
        if (intent == null) {
            return;
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Contacts.CONTENT_URI);
        // While the keyguard is locked the start is posted to AppExecutors with a 200 ms delay
        // under the "jump" tag instead of starting at once.
        if (KeyguardUtil.checkKeyguardLocked()) {
            Runnable startAfterUnlock = () -> startIntentForContacts(context, intent);
            AppExecutors.executeDelayed(startAfterUnlock, 200L, "jump");
        } else {
            IaUtils.startActivitySafely(context, intent);
        }
    }

    /**
     * 打开通讯详情界面
     *
     * @param contactId 联系人id
     */
    public static void jumpToContactDetails(String contactId) {
        VaLog.d(TAG, "jumpContactDetails");
        // Opens the detail screen of a contact given its numeric id; empty ids, missing
        // READ_CONTACTS, non-numeric ids and unknown contacts return without starting anything.
        if (TextUtils.isEmpty(contactId)) {
            VaLog.d(TAG, "contactId is null");
            return;
        }
        if (AppConfig.getAppContext().checkSelfPermission(Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            VaLog.i(TAG, "no read contact permission");
            return;
        }
        long contactNumId = -1;
        try {
            // The id is parsed as an int, so ids outside the int range fail here and leave -1; an
            // input of "-1" is rejected by the same check.
            contactNumId = Integer.parseInt(contactId);
        } catch (NumberFormatException e) {
            VaLog.d(TAG, "Int parse exception");
        }
        if (contactNumId == -1) {
            VaLog.d(TAG, "contactId is -1");
            return;
        }
        Context context = AppConfig.getAppContext();
        Uri contactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI,
                contactNumId);
        // Resolves the contact's lookup URI from the provider; null here means the provider gave
        // no lookup key for that id.
        Uri contactLookupUri = Contacts.getLookupUri(context.getContentResolver(), contactUri);
        if (contactLookupUri == null) {
            VaLog.d(TAG, "contactLookupUri is null");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, contactLookupUri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The view intent is limited to the contacts package, and the same keyguard delay as
        // jumpToContactApp applies below.
        intent.setPackage(PackageNameConst.CONTACTS_PACKAGE);
        if (KeyguardUtil.checkKeyguardLocked()) {
            Runnable startAfterUnlock = () -> startIntentForDetails(context, intent);
            AppExecutors.executeDelayed(startAfterUnlock, 200L, "jump");
        } else {
            IaUtils.startActivitySafely(context, intent);
        }
    }
}
