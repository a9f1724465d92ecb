/*
 * Finds phone numbers for spoken contact names in the Android contacts provider and the call log,
 * so the assistant can offer a number to dial. findAllPhoneNoOfContactList first maps the names
 * through the SplitDict cache. It then calls getContactPhoneNo once per distinct name; that method
 * appends one Contact per usable number to a caller-owned list, and the list is numbered 1..n
 * afterwards. getOneShotContacts builds on that to choose one number per distinct contact lookup
 * key. It takes the super-primary number first, then the call-log record with the most connected
 * calls, and otherwise the last number read for that contact. Special service names and numbers
 * are resolved through SplitDict and string-array resources. Shared static state is limited to
 * mNumberTypes, which every typechange call overwrites.
 */
package com.huawei.ziri.business.contact;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;

import com.huawei.compat.contacts.ContactsUtils;
import com.huawei.compat.contacts.compatibility.QueryUtil;
import android.provider.CallLog;
import com.huawei.compat.contacts.hap.sim.SimConstants;
import com.huawei.vassistant.R;
import com.huawei.vassistant.VAssistantConfig;
import com.huawei.vassistant.util.VALog;
import com.huawei.ziri.params.Contact;
import com.huawei.ziri.speech.splitdict.SplitDict;
import com.huawei.ziri.util.ZiriUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Holds only static helpers; the private constructor below keeps it from being instantiated.
 */
public final class ContactManager {

    /**
     * set if the number is the super primary number of the contact
     */
    public static final String IS_SUPER_PRIMARY = "is_super_primary";

    /**
     * used for contact id.
     */
    public static final String LOOK_UP = "lookup";

    /**
     * Same column name as the last entry of the call-log projection built in getRecordsInCalls.
     */
    public static final String LOOKUP_URI = "lookup_uri";

    private static final String TAG = "ContactManager";

    /**
     * Multiplier that turns a call-log duration in seconds into milliseconds, so getRecordsInCalls
     * can add it to the call's start time (milliseconds) and get the moment the call ended.
     */
    private static final long VARIANT_VALUE = 1000L;

    /**
     * Upper bound on entries offered for selection: it caps the name-only placeholders and the
     * final trim in getOneShotContacts, and the matches returned by getContactList.
     */
    private static final int MAX_FOR_SELECTED = 6;

    /**
     * Prefix removed from call-log lookup URIs so that the remainder can be compared with the
     * Phone.LOOKUP_KEY values stored on contact rows.
     */
    private static final String LOOKUP_HEAD = "content://com.android.contacts/contacts/lookup/";

    /**
     * getRecordsInCalls ignores call-log rows whose lookup URI has this authority, even when they
     * carry a name and a duration.
     */
    private static final String YELLOWPAGE_AUTHORITY = "com.android.contacts.app";

    /**
     * where the number selected for the user comes from
     */
    public static final int SELECT_TYPE_FROM_CALLLOG = 1;

    /**
     * Set by getOneShotContacts when the chosen number is the contact's super-primary number.
     */
    public static final int SELECT_TYPE_FROM_CONTACTS = 2;

    /**
     * Set by getOneShotContacts when neither a super-primary number nor a call-log record decided
     * the choice.
     */
    public static final int SELECT_TYPE_FROM_OTHERS = 3;

    /**
     * Static and rewritten on every typechange call, so it only ever holds the array for the most
     * recent language lookup; nothing else reads it.
     */
    private static String[] mNumberTypes;

    private ContactManager() {
    }

    // a contact may have several phone numbers, so check this one to
    // avoid contact repeat.
    private static boolean isRepeatInContactList(Contact contactTemp, List<Contact> contactInfo) {
        // A contact counts as a repeat only when some non-null entry matches it on all four fields
        // checked below; a null list or a null candidate is never a repeat.
        if (contactInfo == null || contactTemp == null) {
            return false;
        }

        int count = contactInfo.size();
        for (int i = 0; i < count; i++) {

            Contact contactTemp2 = contactInfo.get(i);
            if (contactTemp2 == null) {
                continue;
            }

            // Number, name, number type and times-used must all be equal; for example, the same
            // number saved under two labels such as mobile and work is kept twice.
            if (!numNotEqual(contactTemp, contactTemp2) && !nameNotEqual(contactTemp, contactTemp2)
                    && !numTypeNotEqual(contactTemp, contactTemp2)
                    && !timeUsedNotEqual(contactTemp, contactTemp2)) {
                VALog.sd(TAG, "[isRepeatInContactList] return true," + "contactName = XXXXXX");
                return true;
            }
        }

        return false;
    }

    private static boolean numNotEqual(Contact contactTemp, Contact contactTemp2) {
        // The first clause treats a missing number on the first contact as different from a
        // present one. Otherwise both numbers are compared after ZiriUtil.stripsPhoneNumber, and a
        // null stripped value on the first side counts as equal.
        return (contactTemp.getNumber() == null && contactTemp2.getNumber() != null)
                ||
                (ZiriUtil.stripsPhoneNumber(contactTemp.getNumber()) != null
                        && !ZiriUtil.stripsPhoneNumber(contactTemp.getNumber())
                        .equals(ZiriUtil.stripsPhoneNumber(contactTemp2.getNumber())));
    }

    private static boolean nameNotEqual(Contact contactTemp, Contact contactTemp2) {
        // A null name on the first contact against a non-null one counts as different; any other
        // pair is compared with case-sensitive String.equals.
        if (contactTemp.getName() == null && contactTemp2.getName() != null) {
            return true;
        }
        return !contactTemp.getName().equals(contactTemp2.getName());
    }

    private static boolean numTypeNotEqual(Contact contactTemp, Contact contactTemp2) {
        // Same rule as nameNotEqual, applied to the number-type label produced by typechange or
        // findCustomProperty.
        if (contactTemp.getNumType() == null && contactTemp2.getNumType() != null) {
            return true;
        }
        return !contactTemp.getNumType().equals(contactTemp2.getNumType());
    }

    private static boolean timeUsedNotEqual(Contact contactTemp1, Contact contactTemp2) {
        // Plain int comparison; call-log records built by getRecordsInCalls start at 1 and grow
        // with each merged call.
        return contactTemp1.getTimesUsed() != contactTemp2.getTimesUsed();
    }

    /**
     * get the number of a contact by the name. it can be multiple numbers.
     * 
     */
    public static int getContactPhoneNo(String contactName, List<Contact> contactInfo, Context mContext,
            int lastFindContactNum) {

        Cursor phone = null;
        Cursor mCursor = null;
        // Returns how many Contacts were appended to contactInfo for this one name, and 0 on null
        // input or a failed query. lastFindContactNum is only the base for the provisional indices
        // set below.
        if (mContext == null || contactInfo == null || contactName == null) {
            VALog.e(TAG, "[contact] getContactPhoneNo: input is null!");
            return 0;
        }

        ContentResolver cr = mContext.getContentResolver();
        String phoneNo;
        String name;
        int moveCont = 0;
        // Both start at the base; oldMFindPhoneNoCnt grows with each append, so the final
        // difference is the number added. For example, base 3 and two numbers added gives 5 - 3 =
        // 2.
        int oldMFindPhoneNoCnt = lastFindContactNum;
        int oldFindContactNuminput = lastFindContactNum;

        try {
            String contactId;
            // Reads every contact that has at least one phone number, in primary sort-key order.
            // The name filter is applied in Java by exact equality, so every such row is scanned.
            mCursor = cr.query(Contacts.CONTENT_URI, new String[] {
                    Contacts._ID, Contacts.DISPLAY_NAME, Contacts.PHOTO_ID, Contacts.CONTACT_LAST_UPDATED_TIMESTAMP,
                    Contacts.LAST_TIME_CONTACTED,
            }, Contacts.HAS_PHONE_NUMBER + " = ?", new String[] {
                "1"
            }, Contacts.SORT_KEY_PRIMARY);
            if (mCursor == null) {
                VALog.e(TAG, "[contact]getAllContactInfo mCursor is null!");
                return 0;
            } else {
                while (mCursor.moveToNext()) {
                    // Counts every scanned contact row, matched or not, and feeds the provisional
                    // index below.
                    moveCont++;
                    name = mCursor.getString(mCursor.getColumnIndex(Contacts.DISPLAY_NAME));
                    if (contactName.equals(name)) {
                        Contact contactTemp = new Contact();
                        contactTemp.setName(name);
                        contactId = mCursor.getString(mCursor.getColumnIndex(Contacts._ID));

                        /* get the sim slot of the contact from its photo id */
                        int slotId;
                        // Contacts without a photo get slot -1; otherwise the photo ID is mapped
                        // through getSlotIdOfContactByPhotoId.
                        if (!mCursor.isNull(mCursor.getColumnIndex(Contacts.PHOTO_ID))) {
                            long photoId = mCursor.getLong(mCursor.getColumnIndex(Contacts.PHOTO_ID));
                            slotId = getSlotIdOfContactByPhotoId(photoId);
                        } else {
                            slotId = -1;
                        }

                        contactTemp.setSlotId(slotId);
                        long date = mCursor.getLong(mCursor.getColumnIndex(Contacts.CONTACT_LAST_UPDATED_TIMESTAMP));
                        contactTemp.setDate(date);
                        long lastTimeContacted = mCursor.getLong(mCursor
                                .getColumnIndex(Contacts.LAST_TIME_CONTACTED));
                        VALog.sd(TAG, "lastTimeContacted = " + lastTimeContacted);
                        contactTemp.setLastTimeContacted(lastTimeContacted);

                        // Numbers come back with the highest Phone._ID first. getOneShotContacts
                        // relies on this order when it falls back to the last entry of a contact's
                        // list.
                        String order = Phone._ID + " DESC ";
                        phone = cr.query(Phone.CONTENT_URI, new String[] {
                                Phone.NUMBER, Phone.TYPE, Phone.LABEL, Phone._ID, Phone.IS_SUPER_PRIMARY,
                                Phone.LOOKUP_KEY
                        }, Phone.CONTACT_ID + " = ?", new String[] {
                            contactId
                        }, order);
                        if (phone != null) {
                            // Single-number contact: the number is added directly unless it
                            // repeats an entry already in contactInfo.
                            if (phone.getCount() == 1) {
                                while (phone.moveToNext()) {
                                    phoneNo = phone.getString(phone.getColumnIndex(Phone.NUMBER));
                                    // A blank or whitespace-only number is skipped; with a single
                                    // row, this contact adds nothing.
                                    if (TextUtils.isEmpty(ZiriUtil.stripBlank(phoneNo))) {
                                        continue;
                                    }
                                    contactTemp.setNumber(ContactsUtils.formatNumber(phoneNo));
                                    contactTemp.setIsSuperPrimary(phone.getInt(phone
                                            .getColumnIndex(Phone.IS_SUPER_PRIMARY)));
                                    String lookup_uri;
                                    lookup_uri = phone.getString(phone.getColumnIndex(Phone.LOOKUP_KEY));
                                    contactTemp.setLookupUri(lookup_uri);

                                    String property;
                                    int mTypeInteger = phone.getInt(phone.getColumnIndex(Phone.TYPE));
                                    // typechange runs for every type, including 0; 0 is
                                    // Phone.TYPE_CUSTOM, so its label is then replaced with the
                                    // user's own label from the row.
                                    property = typechange(mTypeInteger, mContext);
                                    if (mTypeInteger == 0) {
                                        property = findCustomProperty(mContext, phone);
                                    }

                                    contactTemp.setNumType(property);
                                    // Provisional index, base plus 7 times the scanned row count.
                                    // For example, base 0 and a match on the third row gives 21.
                                    // findAllPhoneNoOfContactList renumbers the list 1..n whenever
                                    // it found anything.
                                    contactTemp.setIndex(lastFindContactNum + (7 * moveCont));
                                    if (isRepeatInContactList(contactTemp, contactInfo)) {
                                        VALog.i(TAG, "[contact]repeat");
                                    } else {
                                        contactInfo.add(contactTemp);
                                        oldMFindPhoneNoCnt++;
                                    }

                                }
                            } else if (phone.getCount() > 1) {

                                List<Contact> contactLitTemp = new ArrayList<Contact>();

                                while (phone.moveToNext()) {
                                    Contact mp2 = new Contact("", "", "");
                                    mp2.setName(name);
                                    mp2.setSlotId(slotId);
                                    mp2.setDate(date);
                                    mp2.setLastTimeContacted(lastTimeContacted);

                                    phoneNo = phone.getString(phone.getColumnIndex(Phone.NUMBER));
                                    if (TextUtils.isEmpty(ZiriUtil.stripBlank(phoneNo))) {
                                        continue;
                                    }
                                    mp2.setNumber(ContactsUtils.formatNumber(phoneNo));

                                    // The literal column names equal Phone.IS_SUPER_PRIMARY and
                                    // Phone.LOOKUP_KEY, which the projection above requests.
                                    mp2.setIsSuperPrimary(phone.getInt(phone.getColumnIndex("is_super_primary")));
                                    mp2.setLookupUri(phone.getString(phone.getColumnIndex("lookup")));

                                    String property;
                                    int mTypeInteger = phone.getInt(phone.getColumnIndex(Phone.TYPE));
                                    property = typechange(mTypeInteger, mContext);
                                    if (mTypeInteger == 0) {
                                        property = findCustomProperty(mContext, phone);
                                    }

                                    VALog.sd(TAG, "[contact]mTypeInteger = " + mTypeInteger + " ,property = "
                                            + property);

                                    mp2.setNumType(property);
                                    mp2.setIndex(lastFindContactNum + (7 * moveCont));

                                    // get the primary number as the first
                                    // priority
                                    if (1 == mp2.getIsSuperPrimary()) {
                                        VALog.i(TAG, "get the primary number as first priority");
                                        contactLitTemp.clear();
                                        contactLitTemp.add(mp2);
                                        break;
                                    } else if (isRepeatInContactList(mp2, contactInfo)) {
                                        VALog.i(TAG, "[contact]contactInfo repeat");
                                    } else if (isRepeatInContactList(mp2, contactLitTemp)) {
                                        VALog.i(TAG, "[contact]contactLitTemp repeat");
                                    } else {
                                        contactLitTemp.add(mp2);
                                    }
                                }
                                // The parameter becomes the running count, so any later contact
                                // with the same display name gets indices based on it rather than
                                // on the caller's base.
                                lastFindContactNum = oldMFindPhoneNoCnt;
                                // sortContactList appends the pending numbers in cursor order and
                                // returns how many it added, which advances the running count.
                                oldMFindPhoneNoCnt += sortContactList(contactLitTemp, contactInfo,
                                        lastFindContactNum);
                            }
                            // Closed here because the next matching contact reassigns phone; the
                            // finally block covers the cursor left open by an exception.
                            phone.close();
                        }
                    }
                }
            }
        } finally {

            if (mCursor != null) {
                mCursor.close();
            }

            if (phone != null) {
                phone.close();
            }

        }

        // Net count of appended entries; entries already in contactInfo before the call are not
        // counted.
        return oldMFindPhoneNoCnt - oldFindContactNuminput;
    }

    private static String findCustomProperty(Context context, final Cursor cursor) {
        String property = "";
        // Returns an empty label when either argument is null.
        if (context == null || cursor == null) {
            return property;
        }
        // Reads the cursor's current row, so the caller must already have positioned it on the
        // number being described.
        String labelString = cursor.getString(cursor.getColumnIndex(Phone.LABEL));
        // Phone.getTypeLabel with TYPE_CUSTOM yields the user-entered label for the row.
        final CharSequence phoneType = Phone.getTypeLabel(context.getResources(), Phone.TYPE_CUSTOM, labelString);
        if (phoneType != null) {
            VALog.sd(TAG, "[contact]phoneType.tostring = " + phoneType.toString() + " ,labelString = "
                    + labelString);
            property = phoneType.toString();
        }
        return property;
    }

    private static int sortContactList(List<Contact> contactLitTemp, List<Contact> contactInfo, int lastFindContactNum) {
        // Appends the pending numbers to contactInfo in their existing order without reordering
        // them, and returns how many non-null entries were added; null lists add nothing.
        if (contactLitTemp == null || contactInfo == null) {
            VALog.e(TAG, "[contact]sortContactList error: param is null");
            return 0;
        }
        int localCount = 0;
        VALog.sd(TAG, "[contact]sortContactList() mLastFindContactNum = " + lastFindContactNum + " ,size = "
                + contactLitTemp.size());

        int count = contactLitTemp.size();
        for (int i = 0; i < count; i++) {
            Contact contactTemp3 = contactLitTemp.get(i);
            if (contactTemp3 == null) {
                continue;
            }
            contactInfo.add(contactTemp3);
            localCount++;
        }

        return localCount;
    }

    private static int removeRepeatName(List<String> contactInfo) {
        // Removes later duplicates in place, keeping the first occurrence of each name, and
        // returns how many were removed; a null list returns 0.
        if (contactInfo == null) {
            VALog.e(TAG, "[contact]removeRepeatName: error: contactInfo is null");
            return 0;
        }

        int removeCnt = 0;
        int mContactCnt = contactInfo.size();
        for (int i = 0; i < mContactCnt - 1; i++) {
            String contact = contactInfo.get(i);
            // After a removal, j steps back so that the element shifted into slot j is checked
            // too, and mContactCnt shrinks to keep the bounds valid. The j >= i test always holds,
            // because j starts at i + 1. For example, [A, B, A, A] becomes [A, B] and the method
            // returns 2.
            for (int j = i + 1; j < mContactCnt; j++) {
                String contact2 = contactInfo.get(j);
                if (contact.equals(contact2)) {
                    contactInfo.remove(j);
                    if (j >= i) {
                        j--;
                    }
                    mContactCnt--;
                    removeCnt++;
                }
            }
        }

        VALog.sd(TAG, "[contact]removeRepeatName: removeCnt = " + removeCnt);
        return removeCnt;
    }

    /**
     * get info by the number
     */
    public static List<Contact> getInfoOfNumber(String number, Context context) {
        Cursor phone = null;
        // Returns null for null input or a null resolver; otherwise the list is never empty.
        if (number == null || context == null) {
            VALog.e(TAG, "[contact]getInfoOfNumber error input is null!");
            return null;
        }
        Contact contactTemp;
        String name;
        String num;
        long photoId;
        List<Contact> contactsInfo = new ArrayList<Contact>();

        ContentResolver cr = context.getContentResolver();
        if (cr == null) {
            VALog.e(TAG, "[contact]getInfoOfNumber error cr is null!");
            return null;
        }

        // PhoneLookup.CONTENT_FILTER_URI matches contacts by phone number; the number is
        // URI-encoded so that it forms one path segment.
        final Uri contactUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        String[] projection = new String[] {
                PhoneLookup.DISPLAY_NAME, PhoneLookup.NUMBER, Phone.PHOTO_ID
        };
        try {
            phone = cr.query(contactUri, projection, null, null, null);
            // No match: a single Contact is returned, built the same way as in getRecordsInCalls
            // (name, number, type), with the number used as the name and an empty type.
            if (phone == null || phone.getCount() < 1) {
                contactsInfo.add(new Contact(number, number, ""));
                return contactsInfo;
            }
            phone.moveToFirst();
            VALog.sd(TAG, "[contact]getInfoOfNumber  phone.getCount()= " + phone.getCount());
            do {
                contactTemp = new Contact();

                final int nameFieldColumnIndex = phone.getColumnIndex(PhoneLookup.DISPLAY_NAME);
                name = phone.getString(nameFieldColumnIndex);

                /* get the sim slot of the contact from its photo id */
                int photoIndex = phone.getColumnIndex(PhoneLookup.PHOTO_ID);
                // A null photo ID becomes 0, which getSlotIdOfContactByPhotoId maps to slot -1.
                photoId = phone.isNull(photoIndex) ? 0 : phone.getLong(photoIndex);
                int slotId = getSlotIdOfContactByPhotoId(photoId);
                contactTemp.setSlotId(slotId);

                num = phone.getString(phone.getColumnIndex(PhoneLookup.NUMBER));
                // Only slot, number and name are filled; the number type and lookup key stay
                // unset.
                contactTemp.setNumber(ContactsUtils.formatNumber(num));
                contactTemp.setName(name);

                contactsInfo.add(contactTemp);

                VALog.sd(TAG, "[contact]getInfoOfNumber name = XXXXXX ," + "number = XXXXXX");
            } while (phone.moveToNext());
        } finally {

            VALog.e(TAG, "[contact]getInfoOfNumber finally!");

            if (phone != null) {
                phone.close();
            }

        }
        return contactsInfo;
    }

    /**
     * find the infos according to the name list
     */
    public static int findAllPhoneNoOfContactList(List<String> contactList, List<Contact> phoneNoForUserSelect,
            Context mContext) {

        // Fills phoneNoForUserSelect and returns the number of entries found, or 1 for the
        // name-only placeholder; null or empty names return 0 and leave the list untouched.
        if (contactList == null) {
            return 0;
        }
        if (contactList.size() == 0) {
            return 0;
        }
        int personCnt = 0;
        int lastFindContactNum;

        // get the cached contact name list
        List<String> nameList = getSplitDictCachedContactList(contactList, mContext);
        if (nameList == null) {
            return 0;
        }

        // When one spoken name is itself among several cached candidates, only that exact name is
        // searched. For example, input [Li] mapped to [Li, Lee] searches only Li.
        if (contactList.size() == 1 && nameList.size() > 1 && isMatchingContactName(contactList.get(0), nameList)) {
            VALog.d(TAG, "matching contactname");
            nameList = contactList;
        }

        int nameListCnt = nameList.size();
        VALog.sd(TAG, "[contact]findAllPhoneNoOfContacts begin," + "nameListCnt= " + nameListCnt);

        if (nameListCnt == 0) {
            phoneNoForUserSelect.clear();
        } else if (1 == nameListCnt) {
            // find all phone numbers of a name one by one
            String contactNameTemp = nameList.get(0);
            // personCnt is still 0 here, so the single name's indices start from base 0.
            lastFindContactNum = personCnt;
            personCnt = getContactPhoneNo(contactNameTemp, phoneNoForUserSelect, mContext, lastFindContactNum);
        } else if (nameListCnt > 1) {
            // Duplicate names are removed from a copy so the same name is not searched twice. The
            // size is read again because the list shrank.
            nameList = new ArrayList<String>(nameList);
            removeRepeatName(nameList);
            nameListCnt = nameList.size();

            for (int i = 0; i < nameListCnt; i++) {
                String contactNameTemp = nameList.get(i);
                // Each name's provisional indices start from the running total of entries found
                // for earlier names.
                lastFindContactNum = personCnt;
                VALog.sd(TAG, "[contact]findAllPhoneNoOfContactList lastFindContactNum = " + lastFindContactNum
                        + " ,i = " + i);
                personCnt += getContactPhoneNo(contactNameTemp, phoneNoForUserSelect, mContext, lastFindContactNum);
            }
        }

        // Nothing found: a placeholder with only the first name and index 1 is added, and the
        // count is reported as 1, so the caller can still show the name. isValidContactList later
        // treats this single empty-number entry as no result.
        if (0 == personCnt) {
            VALog.sd(TAG, "[contact]findAllPhoneNoOfContacts 0 == mPersonCnt");
            if (nameListCnt > 0) {
                Contact contactTemp = new Contact();
                contactTemp.setNumber("");
                contactTemp.setNumType("");
                contactTemp.setName(nameList.get(0));
                contactTemp.setIndex(1);
                VALog.sd(TAG, "[contact]findAllPhoneNoOfContacts" + " set mPersonCnt > 1 because nameListCnt > 0");
                personCnt = 1;
                phoneNoForUserSelect.add(contactTemp);
            } else {
                VALog.sd(TAG, "[contact]findAllPhoneNoOfContacts mPhoneNoForUserSelect.clear()");
                phoneNoForUserSelect.clear();
            }

        } else {
            // Renumbers every entry 1..size, replacing the provisional indices; this includes
            // entries that were in the list before the call.
            int size = phoneNoForUserSelect.size();

            for (int i = 0; i < size; i++) {
                Contact mp2 = phoneNoForUserSelect.get(i);
                mp2.setIndex(i + 1);
            }
        }

        printPhoneNoForUserSelectList(phoneNoForUserSelect);
        return personCnt;
    }

    public static Contact getLastCallHistoryInfo(Context mContext) {
        // Returns null when the context, resolver, cursor or result set is missing or empty;
        // otherwise it returns the newest outgoing call.
        if (mContext == null) {
            VALog.d(TAG, "getLastCallHistoryInfo() error mContext is null!");
            return null;
        }

        Contact callBackInfo = new Contact();
        ContentResolver cr = mContext.getContentResolver();
        if (cr == null) {
            VALog.d(TAG, "getLastCallHistoryInfo() error cr is null!");
            return null;
        }

        Cursor cursor = null;
        try {
            // outgoing calls only
            String[] args = {
                String.valueOf(2)
            };
            cursor = cr.query(CallLog.Calls.CONTENT_URI, new String[] {
                    "number", "name", SimConstants.SUBSCRIPTION, "date"
            }, "type = ?", args, "date DESC");

            if (cursor == null) {
                VALog.d(TAG, "getLastCallHistoryInfo() error cursor is null!");
                return null;
            } else {
                if (cursor.getCount() < 1) {
                    VALog.d(TAG, "getLastCallHistoryInfo() error cursor is empty!");
                    return null;
                } else {
                    cursor.moveToFirst();
                    // Columns are read by position in projection order: 0 is the number and 1 is
                    // the name.
                    callBackInfo.setNumber(ContactsUtils.formatNumber(cursor.getString(0)));
                    callBackInfo.setName(cursor.getString(1));
                    // The slot comes from the SimConstants.SUBSCRIPTION column.
                    callBackInfo.setSlotId(cursor.getInt(cursor.getColumnIndex(SimConstants.SUBSCRIPTION)));
                    return callBackInfo;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static String typechange(int number, Context context) {
        // Returns "" without a context. Otherwise the Phone.TYPE value is used directly as an
        // index into a per-language label array, so it must lie within that array's bounds.
        if (context == null) {
            return "";
        }
        String typeString;
        // language codes as returned by ZiriUtil.getCurrentLang()
        int mLanguageType = ZiriUtil.getCurrentLang();
        // Language codes 7 and 8 share phone_types_sp, and 9 and 10 share phone_types_pt; any code
        // without a case uses phone_types_en.
        switch (mLanguageType) {
            case 0:
                mNumberTypes = context.getResources().getStringArray(R.array.phone_types);
                break;
            case 4:
                mNumberTypes = context.getResources().getStringArray(R.array.phone_types_fr);
                break;
            case 5:
                mNumberTypes = context.getResources().getStringArray(R.array.phone_types_ge);
                break;
            case 6:
                mNumberTypes = context.getResources().getStringArray(R.array.phone_types_it);
                break;
            case 7:
            case 8:
                mNumberTypes = context.getResources().getStringArray(R.array.phone_types_sp);
                break;
            case 9:
            case 10:
                mNumberTypes = context.getResources().getStringArray(R.array.phone_types_pt);
                break;
            case 11:
                mNumberTypes = context.getResources().getStringArray(R.array.phone_types_ru);
                break;
            default:
                mNumberTypes = context.getResources().getStringArray(R.array.phone_types_en);
        }
        // For example, Phone.TYPE_MOBILE (2) returns element 2 of the chosen array.
        typeString = mNumberTypes[number];
        VALog.sd(TAG, "[contact]typechange()" + "integerType = " + number + " ,typeString" + typeString);
        return typeString;
    }

    private static void printPhoneNoForUserSelectList(List<Contact> test2) {
        // Debug log only. Names and numbers are masked, and a null entry logs the type of the
        // previous entry.
        if (test2 == null) {
            VALog.e(TAG, "[contact]getContactPhoneNo error: input is null");
            return;
        }
        String property = "";
        int listsize = test2.size();
        VALog.sd(TAG, "[contact]printPhoneNoForUserSelectList():listsize = " + listsize);
        for (int i = 0; i < listsize; i++) {
            Contact mp2 = test2.get(i);
            if (mp2 != null) {
                property = mp2.getNumType();
            }
            VALog.sd(TAG, "[contact]printPhoneNoForUserSelectList():name = XXXXXX," + "no = XXXXXX,property = "
                    + property + ",i=" + i);
        }
    }

    /**
     * 找到名字对应有号码的姓名
     */
    public static int whitchNameHasNo(List<String> contactsNameList, Context mContext) {
        // Returns the index of the first name for which hasNo finds a contact with a number; a
        // null or empty list, or no such name, gives -1.
        String name;
        int contactsNameListSize = 0;
        if (contactsNameList != null) {
            contactsNameListSize = contactsNameList.size();
        }

        if (contactsNameListSize == 0) {
            return -1;
        } else {
            for (int i = 0; i < contactsNameListSize; i++) {
                name = contactsNameList.get(i);

                if (hasNo(name, mContext)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * see if this name has number or not
     */
    public static boolean hasNo(String name, Context mContext) {
        // Expects a non-null context; an empty name returns false before any query is made.
        Cursor mCursor = null;
        Cursor phones = null;

        if (TextUtils.isEmpty(name)) {
            return false;
        }

        String id;
        try {
            // Reads every contact without a selection and compares display names exactly in Java.
            mCursor = mContext.getContentResolver().query(Contacts.CONTENT_URI, new String[] {
                    Contacts.DISPLAY_NAME, Contacts._ID
            }, null, null, null);

            if (mCursor == null) {
                VALog.e(TAG, "[contact]hasNo mCursor is null ---return false!");
                return false;
            }

            while (mCursor.moveToNext()) {
                final int nameFieldColumnIndex = mCursor.getColumnIndex(Contacts.DISPLAY_NAME);
                final String nameTemp = mCursor.getString(nameFieldColumnIndex);
                if (name.equals(nameTemp)) {
                    id = mCursor.getString(mCursor.getColumnIndex(Contacts._ID));
                    // Any Phone row for the matched contact ID counts as having a number; blank
                    // numbers are not filtered out here, unlike in getContactPhoneNo.
                    phones = mContext.getContentResolver().query(Phone.CONTENT_URI, new String[] {
                            Phone._ID
                    }, Phone.CONTACT_ID + " = ?", new String[] {
                        id
                    }, null);
                    if (phones != null) {
                        if (phones.getCount() >= 1) {
                            VALog.sd(TAG, "[contact]hasNo return true! ," + "name = XXXXXX");
                            // Both cursors are closed before the early return; the finally block
                            // then runs on them as well.
                            mCursor.close();
                            phones.close();
                            return true;
                        } else {
                            // Closed before the next matching contact reassigns phones.
                            phones.close();
                        }
                    }
                }

            }

        } finally {
            if (mCursor != null) {
                mCursor.close();
            }

            if (phones != null) {
                phones.close();
            }

        }

        VALog.e(TAG, "[contact]hasNo not find no ---return false!");
        return false;

    }

    public static boolean isHasTheContactInputed(String name, Context context) {
        // Exact, case-sensitive display-name search over all contacts. The try-with-resources
        // closes the cursor on every path, and a null cursor gives false.
        if (name == null) {
            VALog.e(TAG, "[contact]isHasTheContactInputed:input is null");
            return false;
        }
        try (Cursor mCursor = context.getContentResolver().query(Contacts.CONTENT_URI, new String[] {
                Contacts.DISPLAY_NAME
        }, null, null, ContactsContract.Contacts.SORT_KEY_PRIMARY)) {
            if (mCursor != null) {
                VALog.sd(TAG, "[contact]isHasTheContactInputed:count = " + mCursor.getCount());
                String getnameString = "";

                int count = mCursor.getCount();
                for (int i = 0; i < count; i++) {
                    // Rows are read by position; column 0 is the only projected column,
                    // DISPLAY_NAME.
                    mCursor.moveToPosition(i);
                    getnameString = mCursor.getString(0);
                    if (getnameString != null && getnameString.equals(name)) {
                        VALog.sd(TAG, "isHasTheContactInputed has find name " + "--name = XXXXXX "
                                + ",getnameString = XXXXXX");
                        return true;
                    }
                }

            }
        }
        VALog.sd(TAG, "[contact]isHasTheContactInputed:has not find name" + "---name = XXXXXX");
        return false;
    }

    public static boolean isEmptyOfContactBook(Context context) {
        // Reports empty when the query returns null as well as when it returns no rows.
        try (Cursor mCursor = context.getContentResolver().query(Contacts.CONTENT_URI, new String[] {
                Contacts.DISPLAY_NAME
        }, null, null, ContactsContract.Contacts.SORT_KEY_PRIMARY)) {
            if (mCursor != null) {
                VALog.sd(TAG, "isHasTheContactInputed:count = " + mCursor.getCount());
                if (mCursor.getCount() > 0) {
                    return false;
                }
            }
        }
        return true;
    }

    public static ArrayList<String> getContactNameList(Context context) {
        // The first entry is always a fixed string resource; every non-empty display name follows
        // in sort-key order, and duplicate names are kept.
        ArrayList<String> contactList = new ArrayList<>();
        StringBuffer huaweiNameString = new StringBuffer();
        huaweiNameString.append(context.getString(R.string.huawei_name));
        contactList.add(huaweiNameString.toString());
        try (Cursor cursor = context.getContentResolver().query(Contacts.CONTENT_URI, new String[] {
                Contacts.DISPLAY_NAME
        }, null, null, ContactsContract.Contacts.SORT_KEY_PRIMARY)) {
            while (cursor != null && cursor.moveToNext()) {
                String contactName = cursor.getString(0);
                if (!TextUtils.isEmpty(contactName)) {
                    contactList.add(contactName);
                }
            }
        }
        return contactList;
    }

    /**
     * get cached contact name list
     */
    private static List<String> getSplitDictCachedContactList(List<String> nameList, Context context) {
        VALog.d(TAG, "getSplitDictCachedContactList");
        List<String> mCachedContactList = nameList;
        // Returns null for an empty name list or a null context, which callers treat as no match.
        if (nameList == null || nameList.size() == 0) {
            return null;
        }

        if (context == null) {
            return null;
        }

        SplitDict splitDict = SplitDict.getInstance(context, ZiriUtil.getSplitDictResource(context));
        if (splitDict == null) {
            return mCachedContactList;
        }

        // An empty cached result falls back to the original names below, so a non-null return
        // always has at least one element.
        mCachedContactList = splitDict.getCachedContactList(nameList);

        // if get cached contact name list failed, still use the contact list
        if (mCachedContactList.size() == 0) {
            return nameList;
        }

        return mCachedContactList;
    }

    /* get the slotid(from 0)of the contact whose picture is a sim1 or sim2 photo */
    private static int getSlotIdOfContactByPhotoId(long photoId) {
        int slotId;
        // Every photo ID maps to -1 unless QueryUtil reports the HAP provider installed; then only
        // -2 and -3 map to slots 0 and 1.
        if (QueryUtil.isHAPProviderInstalled()) {
            if (photoId == -2L) {
                slotId = 0;
            } else if (photoId == -3L) {
                slotId = 1;
            } else {
                slotId = -1;
            }
        } else {
            slotId = -1;
        }
        return slotId;
    }

    public static boolean isSpecialName(String name, Context context) {
        VALog.d(TAG, "isSpecialName");

        // Returns false for an empty name, a null context or a missing dictionary; otherwise
        // SplitDict decides.
        if (TextUtils.isEmpty(name) || context == null) {
            return false;
        }

        boolean bResult = false;
        SplitDict splitDict = SplitDict.getInstance(context, ZiriUtil.getSplitDictResource(context));
        if (splitDict != null) {
            bResult = splitDict.isSpecialName(name);
        }
        return bResult;
    }

    private static boolean isMatchingContactName(String contactName, List<String> contactNameList) {
        VALog.d(TAG, "isMatchingContactName");
        // Exact, case-sensitive membership test; a null name or null list gives false.
        if (contactName == null || contactNameList == null) {
            return false;
        }

        int count = contactNameList.size();
        for (int i = 0; i < count; i++) {
            if (contactName.equals(contactNameList.get(i))) {
                return true;
            }
        }
        return false;
    }

    public static List<Contact> getContactListFromContact(List<Contact> list, String name, String lookup) {
        VALog.d(TAG, "getContactListFromContact");
        List<Contact> currentList = new ArrayList<Contact>();

        // Returns the rows of one contact, matched by name and stripped lookup key, in list order.
        // Empty input gives an empty list.
        if (name == null || name.length() == 0 || lookup == null) {
            return currentList;
        }

        if (list == null || list.size() == 0) {
            return currentList;
        }

        int size = list.size();
        for (int i = 0; i < size; i++) {
            Contact current = list.get(i);
            String tmp = current.getName();
            String uri = current.getLookupUri();
            if (name.equals(tmp) && lookup.equals(uri)) {
                // The first super-primary row short-circuits, and only it is returned, even if
                // other rows were collected before it.
                if (current.getIsSuperPrimary() == 1) {
                    currentList.clear();
                    currentList.add(current);
                    return currentList;
                } else {
                    currentList.add(current);
                }
            }

        }

        return currentList;
    }

    public static List<Contact> getContactListFromCall(List<Contact> list, String name, String lookup) {
        VALog.d(TAG, "getContactListFromCall");
        List<Contact> currentList = new ArrayList<Contact>();

        // Picks at most one call record for the contact: the one with the most merged calls, with
        // ties broken by the later end time.
        if (name == null || name.length() == 0 || lookup == null) {
            return currentList;
        }

        if (list == null || list.size() == 0) {
            return currentList;
        }

        Contact finalContact = null;
        int callNums = 0;
        long lastTimeContacted = 0l;

        int size = list.size();
        for (int i = 0; i < size; i++) {
            Contact current = list.get(i);
            String tmp = current.getName();
            String lookupUri = current.getLookupUri();
            // The record's lookup key must be non-null; getRecordsInCalls only builds records from
            // rows with a non-empty lookup URI.
            if (name.equals(tmp) && lookupUri.equals(lookup)) {
                // For example, with records (3 calls, end 100), (3, end 200) and (2, end 500), the
                // second one is chosen. A record with 0 calls can only win through a positive end
                // time.
                if (current.getTimesUsed() > callNums) {
                    callNums = current.getTimesUsed();
                    lastTimeContacted = current.getLastTimeContacted();
                    finalContact = current;
                } else if (current.getTimesUsed() == callNums
                        && current.getLastTimeContacted() > lastTimeContacted) {
                    lastTimeContacted = current.getLastTimeContacted();
                    finalContact = current;
                }
            }
        }

        if (finalContact != null) {
            currentList.add(finalContact);
        }

        return currentList;
    }

    public static List<Contact> getOneShotContacts(List<String> contactList, Context context) {
        VALog.d(TAG, "[getOneShotContacts]");
        // Returns null for missing input, a missing resolver or no usable names. Otherwise it
        // returns one chosen Contact per distinct lookup key, or name-only placeholders.
        if (context == null || contactList == null || contactList.size() == 0) {
            VALog.d(TAG, "getFavoriteContacts  error: input is null!");
            return null;
        }
        ContentResolver cr = context.getContentResolver();
        if (cr == null) {
            VALog.d(TAG, "getFavoriteContacts error: ContentResolver is null!");
            return null;
        }

        List<Contact> favoriteContacts = new ArrayList<Contact>();

        // get cached contact name list
        List<String> nameList = getSplitDictCachedContactList(contactList, context);
        if (nameList == null) {
            return null;
        }

        // A single spoken name is first tried as a special name in the dictionary, then as a
        // number from the English special-number list.
        if (contactList.size() == 1) {
            if (isSpecialName(contactList.get(0), context)) {
                String name = contactList.get(0);
                String number = getSpecialNumber(name, context);
                if (number != null && number.length() > 0) {
                    Contact tmpContact = new Contact();
                    tmpContact.setName(name);
                    tmpContact.setNumber(number);
                    favoriteContacts.add(tmpContact);
                    return favoriteContacts;
                }
            }

            // Here the spoken text is itself the number, and the display name is looked up from
            // it.
            if (isEnSpecialNumber(contactList.get(0), context)) {
                String name = getMatchNameEn(contactList.get(0), context);
                String number = contactList.get(0);
                if (number != null && number.length() > 0) {
                    Contact tmpContact = new Contact();
                    tmpContact.setName(name);
                    tmpContact.setNumber(number);
                    favoriteContacts.add(tmpContact);
                    return favoriteContacts;
                }
            }
        }

        if (contactList.size() == 1 && nameList.size() > 1 && isMatchingContactName(contactList.get(0), nameList)) {
            VALog.d(TAG, "matching contactname");
            nameList = contactList;
        }

        // getRecordsInContacts collects numbered contact rows per name; generateNameList groups
        // them by lookup key.
        List<Contact> list = getRecordsInContacts(nameList, context);
        HashMap<String, String> map = generateNameList(list);
        Set<String> set = map.keySet();
        // No number found: up to MAX_FOR_SELECTED name-only placeholders are returned, one per
        // searched name.
        if ((set.size() == 0) && nameList.size() != 0) {
            int k = nameList.size();
            for (int i = 0; ((i < k) && (i < MAX_FOR_SELECTED)); i++) {
                Contact tmpContact = new Contact("", "", "");
                tmpContact.setName(nameList.get(i));
                favoriteContacts.add(tmpContact);
            }
        } else if (set.size() > 0) {
            // HashMap key order is unspecified, so the order of the chosen contacts is too.
            Iterator<String> iter = set.iterator();
            List<Contact> callList = getRecordsInCalls(nameList, context);
            // Only call records whose name and number match a contact row are kept.
            callList = refreshCallRecordByDataList(callList, list);
            String lookUp;
            String tempName;
            while (iter.hasNext()) {
                lookUp = iter.next();
                tempName = map.get(lookUp);
                List<Contact> tempDataList = getContactListFromContact(list, tempName, lookUp);
                // Priority per contact: super-primary number, then the most-used call-log record,
                // then the fallback below.
                if (tempDataList.size() == 1 && tempDataList.get(0).getIsSuperPrimary() == 1) {
                    VALog.i(TAG, "get number from primary number");
                    tempDataList.get(0).setSelectedType(SELECT_TYPE_FROM_CONTACTS);
                    favoriteContacts.add(tempDataList.get(0));
                    continue;
                }
                List<Contact> tempCallList = getContactListFromCall(callList, tempName, lookUp);
                if (tempCallList.size() != 0) {
                    VALog.i(TAG, "get number from call history");
                    tempCallList.get(0).setSelectedType(SELECT_TYPE_FROM_CALLLOG);
                    favoriteContacts.add(tempCallList.get(0));
                    continue;
                } else {
                    // get number from contacts
                    VALog.i(TAG, "get number from the first contact in contact list");
                    // The list keeps getContactPhoneNo's order, so the last entry is the number
                    // with the lowest Phone._ID for this contact.
                    int size = tempDataList.size();
                    tempDataList.get(size - 1).setSelectedType(SELECT_TYPE_FROM_OTHERS);
                    favoriteContacts.add(tempDataList.get(size - 1));
                }
            }
        }

        // The trim applies only when a single name was searched; it removes from the end so that
        // indices stay valid.
        if (nameList.size() == 1) {
            int size = favoriteContacts.size();
            if (size > MAX_FOR_SELECTED) {
                for (int i = size - 1; i >= MAX_FOR_SELECTED; i--) {
                    favoriteContacts.remove(i);
                }
            }
        }
        return favoriteContacts;
    }

    public static List<Contact> getContactList(List<Contact> list, String name) {
        VALog.d(TAG, "getContactList");
        List<Contact> currentList = new ArrayList<Contact>();

        // Returns up to MAX_FOR_SELECTED entries whose name equals the given name, in list order;
        // empty input gives an empty list.
        if (name == null || name.length() == 0) {
            return currentList;
        }

        if (list == null || list.size() == 0) {
            return currentList;
        }

        int contactSize = 0;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            Contact current = list.get(i);
            String tmp = current.getName();
            if (name.equals(tmp) && contactSize < MAX_FOR_SELECTED) {
                currentList.add(current);
                contactSize++;
            }
        }

        return currentList;
    }

    private static List<Contact> getRecordsInContacts(List<String> contactList, Context context) {
        List<Contact> currentList = new ArrayList<Contact>();
        // Each name is searched on its own, so each per-name result is numbered from 1
        // independently and is mapped through SplitDict again.
        int k = contactList.size();
        for (int i = 0; i < k; i++) {
            List<Contact> current = new ArrayList<Contact>();
            List<String> nameList = new ArrayList<String>();
            nameList.add(contactList.get(i));
            findAllPhoneNoOfContactList(nameList, current, context);
            // A lone name-only placeholder is dropped, so names without numbers add nothing.
            if (isValidContactList(current)) {
                VALog.d(TAG, "add currentList");
                currentList.addAll(current);
            }
        }
        return currentList;
    }

    private static boolean isValidContactList(List<Contact> currentList) {
        // Rejects an empty list or a single entry without a number; a list with two or more
        // entries passes without checks.
        if (currentList == null || currentList.size() == 0) {
            return false;
        }

        if (currentList.size() == 1) {
            String tmpNumber = currentList.get(0).getNumber();
            if (tmpNumber == null || tmpNumber.length() == 0) {
                return false;
            }
        }

        return true;
    }

    private static HashMap<String, String> generateNameList(List<Contact> list) {
        VALog.d(TAG, "generateNameList");
        // Builds a lookup key to name map over a working copy, so the caller's list is untouched.
        List<Contact> cachContacts = new ArrayList<Contact>();
        HashMap<String, String> map = new HashMap<String, String>();
        cachContacts.addAll(list);
        String lookup;
        String tmpName;
        Contact tmpContact;
        // Each pass takes the head and removes every numberless entry and every entry with the
        // head's name and key; the head itself is always removed, so the loop ends. For example,
        // [A/k1/n1, B/k2/empty, A/k1/n2] empties in one pass and yields only {k1: A}.
        while (cachContacts.size() != 0) {
            tmpContact = cachContacts.get(0);
            lookup = tmpContact.getLookupUri();
            tmpName = tmpContact.getName();
            int size = cachContacts.size();
            for (int i = 0; i < size; i++) {
                Contact current = cachContacts.get(i);
                if (current.getNumber() == null || current.getNumber().length() == 0) {
                    cachContacts.remove(i);
                    i--;
                    size = cachContacts.size();
                } else {
                    if (tmpName.equals(current.getName()) && lookup.equals(current.getLookupUri())) {
                        cachContacts.remove(i);
                        i--;
                        size = cachContacts.size();
                    }
                }
            }
            // Two names sharing one lookup key are recorded in separate passes, and the later name
            // overwrites the earlier one.
            map.put(lookup, tmpName);
        }

        return map;
    }

    private static List<Contact> getRecordsInCalls(List<String> nameList, Context context) {

        List<Contact> currentList = new ArrayList<Contact>();
        // Returns call-log records merged per (number, name, lookup URI), each carrying its
        // connected-call count; bad input gives an empty list.
        if (context == null || nameList == null || nameList.size() == 0) {
            VALog.d("", "getRecordsInCalls  error: input is null!");
            return currentList;
        }

        final ContentResolver cr = context.getContentResolver();
        if (cr == null) {
            VALog.d("", "getRecordsInCalls error: ContentResolver is null!");
            return currentList;
        }

        String[] projection = {
                "name", "date", "number", "numbertype",
                SimConstants.SUBSCRIPTION, "duration", "lookup_uri"
        };

        // Builds "name = ? OR name = ? ..." with one placeholder per name; the names themselves
        // are passed as selection arguments.
        StringBuilder builder = new StringBuilder();
        List<String> nameList2 = new ArrayList<String>(0);
        int count = nameList.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                String item = nameList.get(i);
                nameList2.add(item);
                if (0 == i) {
                    builder.append(" name = ?");
                } else {
                    builder.append(" OR name = ?");
                }
            }
        }

        String filter = builder.toString();
        // records of the same number and name are adjacent, newest first
        String sortOrder = "number DESC , name DESC , date DESC ";

        String[] filters = nameList2.toArray(new String[nameList2.size()]);
        try (Cursor cursor = cr.query(CallLog.Calls.CONTENT_URI, projection, filter, filters, sortOrder)) {
            if ((cursor != null) && (cursor.getCount() > 0)) {
                Contact callInfo;
                cursor.moveToFirst();
                long callDuration, callTime;
                int numType;
                String lookupUriLast, lookupUri, phoneNum, contactName, number = "", name = "";
                lookupUriLast = "";
                do {
                    // Columns are read by position: 0 name, 1 date, 2 number, 3 numbertype, 5
                    // duration, 6 lookup_uri.
                    callDuration = cursor.getLong(5);
                    lookupUri = cursor.getString(6);
                    phoneNum = cursor.getString(2);
                    contactName = cursor.getString(0);
                    // Rows without a lookup URI, or with one for the excluded authority, are
                    // skipped.
                    if ((lookupUri != null) && (lookupUri.length() > 0)) {
                        Uri uri = Uri.parse(lookupUri);
                        if (uri != null && !YELLOWPAGE_AUTHORITY.equals(uri.getAuthority())) {
                            // Calls with no duration are not counted. continue in a do-while jumps
                            // to the moveToNext condition, so the cursor still advances.
                            if (callDuration <= 0) {
                                continue;
                            }
                            if (phoneNum == null || contactName == null) {
                                continue;
                            }

                            // A row continues the current record only when number, name and raw
                            // lookup URI all equal the previous kept row; the increment goes to
                            // the last record added.
                            if (number.equals(phoneNum) && name.equals(contactName)
                                    && lookupUriLast.equals(lookupUri)) {
                                if (currentList.size() != 0) {
                                    currentList.get(currentList.size() - 1).addTimeUsed(1);
                                }
                            } else {
                                // The unstripped URI is stored, because the next row's raw URI is
                                // compared against it.
                                lookupUriLast = lookupUri;
                                number = phoneNum;
                                name = contactName;
                                // The prefix is stripped, then the last path segment is dropped,
                                // leaving the lookup key. For example, prefix plus "abc/12" gives
                                // "abc".
                                if (lookupUri.contains(LOOKUP_HEAD)) {
                                    lookupUri = lookupUri.replace(LOOKUP_HEAD, "");
                                }
                                if (lookupUri.contains("/")) {
                                    lookupUri = lookupUri.substring(0, lookupUri.lastIndexOf("/"));
                                }
                                callTime = cursor.getLong(1);
                                numType = cursor.getInt(3);
                                // Uses the same Contact (name, number, type) form as
                                // getInfoOfNumber. The numbertype value goes through typechange,
                                // so it must be a valid index into the label array.
                                callInfo = new Contact(name, number, typechange(numType, context));
                                callInfo.setSlotId(cursor.getInt(cursor.getColumnIndex(SimConstants.SUBSCRIPTION)));
                                callInfo.setLookupUri(lookupUri);
                                callInfo.setDate(callTime);
                                // The end of the call: for example, start 1,000,000 ms and 30 s
                                // gives 1,030,000 ms. getContactListFromCall uses it to break
                                // ties.
                                callInfo.setLastTimeContacted(callTime + (callDuration * VARIANT_VALUE));
                                callInfo.setTimesUsed(1);
                                VALog.sd(TAG, "callTime:" + callTime);
                                currentList.add(callInfo);
                            }
                        }
                    }
                } while (cursor.moveToNext());
            }

        }

        return currentList;
    }

    public static String getSpecialNumber(String name, Context context) {
        VALog.d(TAG, "getSpecialNumber");
        // Returns null for an empty name, a null context or a missing dictionary; otherwise it
        // returns the number SplitDict maps the name to.
        if (TextUtils.isEmpty(name) || context == null) {
            return null;
        }

        String number = null;
        SplitDict splitDict = SplitDict.getInstance(context, ZiriUtil.getSplitDictResource(context));
        if (splitDict != null) {
            number = splitDict.getSpecialNumber(name);
        }
        return number;
    }

    public static String getSpecialNumberShowTips(String number, Context context) {
        String showTips = null;
        // In the China area, the text shown is the mapped special name followed by the number;
        // elsewhere it is the English match name.
        if (TextUtils.isEmpty(number) || context == null) {
            return null;
        }

        SplitDict splitDict = SplitDict.getInstance(context, ZiriUtil.getSplitDictResource(context));
        if (splitDict != null) {
            if (ContactsUtils.isChinaArea()) {
                showTips = getCnSpecialName(number, context) + number;
            } else {
                showTips = splitDict.getMatchNameEn(number);
            }
        }
        return showTips;
    }

    public static String getSpecialNumberSayTips(String number, Context context) {
        String sayString = null;
        // In the China area, the spoken text joins the mapped special name with SplitDict's match
        // name for the number; elsewhere it is the English match name.
        if (TextUtils.isEmpty(number) || context == null) {
            return null;
        }

        SplitDict splitDict = SplitDict.getInstance(context, ZiriUtil.getSplitDictResource(context));
        if (splitDict != null) {
            if (ContactsUtils.isChinaArea()) {
                sayString = getCnSpecialName(number, context) + splitDict.getMatchName(number);
            } else {
                sayString = splitDict.getMatchNameEn(number);
            }
        }
        return sayString;
    }

    public static String getMatchNameEn(String number, Context context) {
        VALog.d(TAG, "getMatchNameEn");
        // Returns null for an empty number, a null context or a missing dictionary.
        if (number == null || number.length() == 0 || context == null) {
            return null;
        }

        String name = null;

        SplitDict splitDict = SplitDict.getInstance(context, ZiriUtil.getSplitDictResource(context));
        if (splitDict != null) {
            name = splitDict.getMatchNameEn(number);
        }
        return name;
    }

    public static boolean isEnSpecialNumber(String number, Context context) {
        VALog.d(TAG, "isEnSpecialNumber");
        // Exact match against the default_special_number_en array; an empty number or null context
        // gives false.
        if (number == null || number.length() == 0 || context == null) {
            return false;
        }

        String[] specialNumberList = context.getResources().getStringArray(R.array.default_special_number_en);
        for (int i = 0; i < specialNumberList.length; i++) {
            if (number.equals(specialNumberList[i])) {
                return true;
            }
        }

        return false;
    }

    public static boolean isCnSpecialNumber(String number, Context context) {
        VALog.d(TAG, "isEnSpecialNumber");
        // Same check as isEnSpecialNumber, made against the default_special_number_cn array.
        if (number == null || number.length() == 0 || context == null) {
            return false;
        }

        String[] specialNumberList = context.getResources().getStringArray(R.array.default_special_number_cn);
        for (int i = 0; i < specialNumberList.length; i++) {
            if (number.equals(specialNumberList[i])) {
                return true;
            }
        }

        return false;
    }

    public static String getCnSpecialName(String number, Context context) {
        VALog.d(TAG, "isEnSpecialNumber");
        // The map is rebuilt on every call; a number not in it, or an empty map, gives null.
        if (number == null || number.length() == 0 || context == null) {
            return null;
        }

        String nameString = null;
        SplitDict splitDict = SplitDict.getInstance(context, ZiriUtil.getSplitDictResource(context));
        HashMap<String, String> map = splitDict.generateSpecialMatchNameList();
        if (map.size() > 0) {
            nameString = map.get(number);
        }

        return nameString;
    }

    public static List<Contact> getContacts(int count) {
        // Reads phone data rows, one per number, so a contact with several numbers appears several
        // times; only name and number are filled.
        List<Contact> contacts = new ArrayList<>();
        final ContentResolver resolver = VAssistantConfig.getAppContext().getContentResolver();
        String sortOrder;
        // count > 0 appends a LIMIT to the sort order. For example, 5 gives "_id asc LIMIT 5";
        // otherwise the provider's default order and no limit apply.
        if (count <= 0) {
            sortOrder = null;
        } else {
            sortOrder = Phone._ID + " asc" + " LIMIT " + count;
        }
        
        try (Cursor cursor = resolver.query(Phone.CONTENT_URI, null,null,null, sortOrder)){
            if (cursor == null) {
                return contacts;
            }
            while (cursor.moveToNext()) {
                Contact contact = new Contact();
                contact.setName(cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME)));
                contact.setNumber(cursor.getString(cursor.getColumnIndex(Phone.NUMBER)));
                contacts.add(contact);
            }
            // longest names first
            Collections.sort(contacts, new Comparator<Contact>() {

                @Override
                public int compare(Contact o1, Contact o2) {
                    int length1 = 0;
                    int length2 = 0;
                    // Null or empty names count as length 0 and therefore sort last.
                    if (!TextUtils.isEmpty(o1.getName())) {
                        length1 = o1.getName().length();
                    }
                    if (!TextUtils.isEmpty(o2.getName())) {
                        length2 = o2.getName().length();
                    }

                    if (length1 > length2) {
                        return -1;
                    }
                    if (length1 < length2) {
                        return 1;
                    }
                    return 0;
                }
            });

        }
        return contacts;
    }

    public static List<Contact> getContacts() {
        // All phone rows, with no limit.
        return getContacts(0);

    }

    private static List<Contact> refreshCallRecordByDataList(List<Contact> callList, List<Contact> dataList) {
        VALog.d(TAG, "refreshCallRecordByDataList");
        // Either input empty or null gives an empty, immutable list.
        if(dataList == null || dataList.isEmpty() || callList == null || callList.isEmpty()){
           return Collections.emptyList();
        }
        List<Contact> newCallList = new ArrayList<>(0);
        // A call record is added once per matching contact row, so it can appear more than once in
        // the result.
        for(Contact callRecord :callList){
            for(Contact data : dataList){
                // keep the call record when its name and number match a contact record
                if(!nameNotEqual(data, callRecord) && !numNotEqual(data,callRecord)){
                    VALog.d(TAG, "refreshing");
                    newCallList.add(callRecord);
                }
            }
        }
        return newCallList;
    }
}
