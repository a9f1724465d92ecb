/*
 * Keeps lookup tables for speech input: a contact cache keyed by the first semicolon-separated
 * field of each entry, plus hotline, special-number, match-name and phone-type tables built from
 * string-array resources. The singleton constructor first restores the contact cache from a
 * private app file, then builds the resource tables. appendContactCache and getContactDict fill
 * the contact cache, the getCached methods read it, and releaseDictResource writes it to the file
 * and then empties it. Because reads reload an empty cache from that file, querying after a
 * release still returns the saved entries. Contact-cache methods are synchronized on the instance,
 * but the resource-table lookups are not.
 */
package com.huawei.ziri.speech.splitdict;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.vassistant.R;
import com.huawei.vassistant.util.VALog;
import com.huawei.ziri.util.ZiriUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * split contact name from string recognized
 */
public final class SplitDict {
    private static final String TAG = "SplitDict";

    /**
     * Separates several contact entries passed together in one string to appendContactCache.
     */
    public static final String STRING_SEPARATOR = "\n";

    /**
     * Separates a key from its other fields, both in contact entries and in resource entries of
     * the form "key;value".
     */
    public static final String SEMI_CODE = ";";

    /**
     * File in the app's private storage that holds the serialized contact cache between
     * releaseDictResource and later reads.
     */
    private static final String CACHECONTACT_FILENAME = "contacts_split.lst";
    /**
     * constant for contact name upper bound length
     */
    private static final int UPPER_BOUND_CONTACT_LENGTH = 4;

    private static volatile SplitDict sInstance = null;

    /**
     * Maps each entry's key, the text before its first separator, to the full entry, so "ab;cd" is
     * stored under "ab".
     */
    private HashMap<String, String> mContactsCache = null;

    /**
     * Keyed the same way as the contact cache, from the hotline resource array.
     */
    private HashMap<String, String> mHotlineCache = null;

    /**
     * Maps the first field of each two-field resource entry to its second field.
     */
    private HashMap<String, String> mSpecialNumber = null;

    private HashMap<String, String> mSpecialName = null;

    private HashMap<String, String> mSpecialNameEn = null;
    private HashMap<String, String> mPhoneTypematch = null;

    private String mResPath = null;

    private Context mContext = null;

    /**
     * split dictionary class constructor
     */
    private SplitDict(Context context, String resPath) {
        // The context must be set before the generate methods run, since they all read resources
        // through it.
        mContext = context;
        mResPath = resPath;
        // deserialize returns null when the file is missing or unreadable, so an empty map is used
        // instead.
        mContactsCache = deserialize();
        if (mContactsCache == null) {
            mContactsCache = new HashMap<String, String>();
        }
        mHotlineCache = generateHotlineList();
        mSpecialNumber = generateSpecialNumberList();
        mSpecialName = generateMatchNameList();
        mSpecialNameEn = generateMatchNameEnList();
        mPhoneTypematch = generatePhoneTypeMatchList();
    }

    /**
     * To return splitDict instance
     * @return splitDict
     */
    public static SplitDict getInstance(Context context, String mResPath) {
        // Only the first call builds the instance, and later calls ignore their arguments.
        if (sInstance == null) {
            sInstance = new SplitDict(context, mResPath);
        }
        return sInstance;
    }

    /**
     * Keys come from getKeyString, and when two entries share a key the earlier one is kept.
     */
    private HashMap<String, String> generateHotlineList() {
        HashMap<String, String> hotlineCache = new HashMap<String, String>();
        String[] hotlineFullLists = mContext.getResources().getStringArray(R.array.default_hotline_names);
        for (String string : hotlineFullLists) {
            String keyString = getKeyString(string, SEMI_CODE);
            if (!hotlineCache.containsKey(keyString)) {
                hotlineCache.put(keyString, string);
            }
        }
        return hotlineCache;

    }

    /**
     * To identify whether the input is specialname or not
     * @param specialName name to check
     * @return isSpecialName
     */
    public boolean isSpecialName(String specialName) {
        // True when the name is a key of the special-number table or a value in the English
        // match-name table.
        boolean result = false;
        if (!TextUtils.isEmpty(specialName) && mSpecialNumber != null) {
            if (mSpecialNumber.containsKey(specialName) || mSpecialNameEn.containsValue(specialName)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Generate special name list
     * @return names of the special numbers
     */
    public List<String> generateSpecialNameList() {
        // Returns the special-number keys in HashMap iteration order, which is not defined, and
        // rebuilds the table first if it is null.
        List<String> stringList = new ArrayList<String>();
        if (mSpecialNumber == null) {
            mSpecialNumber = generateSpecialNumberList();
        }
        Set<Map.Entry<String, String>> entries = mSpecialNumber.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            stringList.add(entry.getKey());
        }
        return stringList;
    }

    private HashMap<String, String> generateSpecialNumberList() {
        String[] specialNumber = mContext.getResources().getStringArray(R.array.default_special_number);
        return getStringListHashMap(specialNumber);
    }

    /**
     * Keeps only entries that split into exactly two parts: "a;b" gives a mapped to b, while
     * "a;b;c" and "a;" are skipped. The first occurrence of a key wins.
     */
    private HashMap<String, String> getStringListHashMap(String[] specialNumber) {
        String value = null;
        HashMap<String, String> tempSpecialNumber = new HashMap<String, String>();
        for (String string : specialNumber) {
            if (!TextUtils.isEmpty(string) && string.contains(SEMI_CODE)) {
                String[] strResult = string.split(SEMI_CODE);
                if (strResult.length == 2) {
                    String tempKeyString = strResult[0];
                    value = strResult[1];
                    if (!tempSpecialNumber.containsKey(tempKeyString)) {
                        tempSpecialNumber.put(tempKeyString, value);
                    }
                }
            }
        }
        return tempSpecialNumber;
    }

    private HashMap<String, String> generateMatchNameList() {
        String[] specialNumber = mContext.getResources().getStringArray(R.array.special_number_match_name);
        return getStringListHashMap(specialNumber);
    }

    /**
     * To find matching specialName with CN
     */
    public String getMatchName(String keyString) {
        // Returns null for an empty key, an empty table or a key that is not present.
        String retString = null;
        if (keyString != null && keyString.length() != 0) {
            if (mSpecialName != null && !mSpecialName.isEmpty()) {
                retString = mSpecialName.get(keyString);
            }
        }
        return retString;
    }

    private HashMap<String, String> generateMatchNameEnList() {
        String[] specialNumber = mContext.getResources().getStringArray(R.array.special_number_match_name_en);
        return getStringListHashMap(specialNumber);
    }

    /**
     * To find matching specialName with EN
     */
    public String getMatchNameEn(String keyString) {
        // Same lookup as getMatchName, but against the table built from the English resource
        // array.
        String retString = null;
        if (keyString != null && keyString.length() != 0) {
            if (mSpecialNameEn != null && ! mSpecialNameEn.isEmpty()) {
                retString = mSpecialNameEn.get(keyString);
            }
        }
        return retString;
    }

    /**
     * To find special number of special name
     */
    public String getSpecialNumber(String keyString) {
        // Returns the second field stored for the name, or null when the name is empty or unknown.
        String retString = null;
        if (!TextUtils.isEmpty(keyString)) {
            if (mSpecialNumber != null && ! mSpecialNumber.isEmpty()) {
                retString = mSpecialNumber.get(keyString);
            }
        }
        return retString;
    }

    private HashMap<String, String> generatePhoneTypeMatchList() {
        String[] phoneTypeMatch = mContext.getResources().getStringArray(R.array.phone_types_match_table);
        return getStringListHashMap(phoneTypeMatch);
    }

    /**
     * release dictionary resource
     */
    public synchronized void releaseDictResource() {
        // Writes the cache before clearing it, so the file keeps the entries and later reads can
        // reload them when the map is empty.
        serialize(mContactsCache);
        if (mContactsCache != null) {
            mContactsCache.clear();
        }
    }

    /**
     * Replaces the whole cache with the entries in contactName and returns the input unchanged, or
     * null when it is empty.
     */
    public synchronized String getContactDict(String contactName) {
        String keyString = null;
        if (TextUtils.isEmpty(contactName)) {
            return keyString;
        }
        keyString = contactName;

        appendContactCache(keyString, true);
        return keyString;
    }

    /**
     * To update contact name ,map the contactName to nick names
     *
     * @param contactName
     *            input contact name
     */
    public synchronized void appendContactCache(String contactName, boolean replace) {
        // With replace set, earlier entries are dropped before the new ones are added.
        if (replace) {
            if (mContactsCache != null) {
                mContactsCache.clear();
            } else {
                mContactsCache = new HashMap<String, String>();
            }
        }
        if (mContactsCache == null) {
            mContactsCache = new HashMap<String, String>();
        }

        if (!TextUtils.isEmpty(contactName)) {
            // Each non-empty line is one entry. Existing keys are not overwritten, so "ab;x\nab;y"
            // leaves ab mapped to "ab;x".
            if (contactName.contains(STRING_SEPARATOR)) {
                String[] strResult = contactName.split(STRING_SEPARATOR);
                for (String string : strResult) {
                    if (TextUtils.isEmpty(string)) {
                        continue;
                    }

                    String keyString = getKeyString(string, SEMI_CODE);
                    if (!mContactsCache.containsKey(keyString)) {
                        mContactsCache.put(keyString, string);
                    }
                }
            } else {
                String keyString = getKeyString(contactName, SEMI_CODE);
                if (!mContactsCache.containsKey(keyString)) {
                    mContactsCache.put(keyString, contactName);
                }
            }
        }
    }

    /**
     * Returns the text before the first separator when it is non-empty, otherwise the whole
     * string, and null for empty input. For example, "ab;cd" gives "ab" and ";cd" gives ";cd".
     */
    private String getKeyString(String nameString, String semiCode) {
        String keyString = null;

        if (TextUtils.isEmpty(nameString)) {
            return keyString;
        }

        if (nameString.contains(semiCode)) {
            String[] nameResult = nameString.split(semiCode);
            // A string made only of separators splits into an empty array, so the whole string
            // becomes the key.
            if (nameResult != null && nameResult.length != 0) {
                if (!TextUtils.isEmpty(nameResult[0])) {
                    keyString = nameResult[0];
                } else {
                   keyString = nameString;
                }
            } else {
                keyString = nameString;
            }
        } else {
            keyString = nameString;
        }
        return keyString;
    }
    /**
     * To get Cached Contact
     */
    public synchronized List<String> getCachedContact(String dictName) {
        // Returns the keys of entries in which some field equals dictName exactly, or null when
        // dictName is empty.
        if (TextUtils.isEmpty(dictName)) {
            return null;
        }

        List<String> nameList = new ArrayList<String>();

        // An empty cache, for instance after releaseDictResource, is reloaded from the file. That
        // reload may give null, which is checked next.
        if (mContactsCache == null || mContactsCache.isEmpty()) {
            mContactsCache = deserialize();
        }

        if (mContactsCache != null) {
            Set<Map.Entry<String, String>> entries = mContactsCache.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                if (isMatchingContactName(entry.getValue(), dictName, SEMI_CODE)) {
                    String nameKey = entry.getKey();
                    if (!TextUtils.isEmpty(nameKey)) {
                        nameList.add(nameKey);
                    }
                }
            }
        }
        return ZiriUtil.removeDuplicateString(nameList);
    }

    /**
     * Collects every non-empty field of every entry whose key has one to four characters, skipping
     * fields that ZiriUtil flags as having invalid characters.
     */
    public synchronized List<String> getCachedContactList() {
        List<String> nameList = new ArrayList<String>();

        if (mContactsCache == null || mContactsCache.isEmpty()) {
            mContactsCache = deserialize();
        }

        if (mContactsCache != null) {
            Set<Map.Entry<String, String>> entries = mContactsCache.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                String nameKey = entry.getKey();

                // Longer keys are skipped, so a five-character key contributes nothing.
                if (TextUtils.isEmpty(nameKey) || nameKey.length() > UPPER_BOUND_CONTACT_LENGTH) {
                    continue;
                }
                String nameValue = entry.getValue();
                // An entry such as "ab;cd" contributes both "ab" and "cd".
                if (nameValue.contains(SEMI_CODE)) {
                    String[] strResult = nameValue.split(SEMI_CODE);
                    if (strResult != null) {
                        for (int index = 0; index < strResult.length; index++) {
                            if (ZiriUtil.isContainInvalidCharater(strResult[index])
                                    || TextUtils.isEmpty(strResult[index])) {
                                continue;
                            }
                            nameList.add(strResult[index]);
                        }
                    }
                } else {
                    if (ZiriUtil.isContainInvalidCharater(nameValue) || TextUtils.isEmpty(nameValue)) {
                        continue;
                    }
                    nameList.add(nameValue);
                }
            }
        }
        return ZiriUtil.removeDuplicateString(nameList);
    }

    /**
     * Case-sensitive exact match of contactName against each field of expandName. String.split
     * treats semiCode as a regular expression.
     */
    private boolean isMatchingContactName(String expandName, String contactName, String semiCode) {
        boolean match = false;
        if (!TextUtils.isEmpty(expandName) && !TextUtils.isEmpty(contactName) && !TextUtils.isEmpty(semiCode)) {
            String[] strResult = expandName.split(semiCode);
            if (strResult != null) {
                for (int index = 0; index < strResult.length; index++) {
                    if (contactName.equals(strResult[index])) {
                        match = true;
                        break;
                    }
                }
            }
        }
        return match;
    }

    /**
     * For each input name, appends that name's matching keys sorted as a group. The groups keep
     * the input order, and nothing is deduplicated across groups.
     */
    public List<String> getCachedContactList(List<String> contactName) {
        List<String> nameList = new ArrayList<String>();
        for (String string : contactName) {
            List<String> cacheList = getCachedContact(string);
            List<String> cacheSortList = sortContactList(cacheList);
            // getCachedContact gives null for an empty name, and sortContactList gives null for an
            // empty result, so such names add nothing.
            if (cacheSortList != null) {
                nameList.addAll(cacheSortList);
            }
        }
        return nameList;
    }

    /**
     * Sorts the list it is given in place and returns that same list, or null when the list is
     * null or empty.
     */
    private List<String> sortContactList(List<String> nameList) {
        List<String> nameSortList = nameList;
        if (nameSortList == null || nameSortList.size() == 0) {
            return null;
        }

        if (nameSortList.size() == 1) {
            return nameSortList;
        }

        // The Chinese-locale collator orders names by that locale's rules rather than by raw
        // character code.
        Collections.sort(nameSortList, Collator.getInstance(Locale.CHINA));
        return nameSortList;
    }

    /**
     * Serializes the map into memory first, then writes the bytes to the private file. Mode 0 is
     * Context.MODE_PRIVATE, which replaces any earlier file contents.
     */
    private synchronized void serialize(HashMap<String, String> object) {
        ByteArrayOutputStream memOut = null;
        ObjectOutputStream out = null;
        FileOutputStream outStream = null;

        try {
            memOut = new ByteArrayOutputStream();
            out = new ObjectOutputStream(memOut);
            out.writeObject(object);
            byte[] bytes = memOut.toByteArray();
            outStream = mContext.openFileOutput(CACHECONTACT_FILENAME, 0);
            if (outStream != null) {
                outStream.write(bytes);
                outStream.close();
                // Streams closed here are set to null so the finally block does not close them a
                // second time.
                outStream = null;
            }
            out.close();
            out = null;
            memOut.close();
            memOut = null;
        } catch (IOException e) {
            // A write failure is only logged, so the cache stays unsaved and the caller is not
            // told.
            VALog.d(TAG, "Error! ");
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch(IOException ex) {
                    VALog.e(TAG, "outStream close exception");
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch(IOException ex) {
                    VALog.e(TAG, "out close exception");
                }
            }
            if (memOut != null) {
                try {
                    memOut.close();
                } catch(IOException ex) {
                    VALog.e(TAG, "memOut close exception");
                }
            }
        }
    }

    /**
     * Returns the saved map, or null on a missing file or any read, class or cast failure. Callers
     * treat null as no saved contacts.
     */
    private synchronized HashMap<String, String> deserialize() {
        try (FileInputStream fileIn = mContext.openFileInput(CACHECONTACT_FILENAME);
                ObjectInputStream in = new ObjectInputStream(fileIn)) {
            // The cast is unchecked, so a wrong top-level type in the file ends up in the
            // ClassCastException handler below.
            return (HashMap<String, String>) in.readObject();
        } catch (FileNotFoundException e) {
            VALog.e(TAG, "FileNotFoundException");
        } catch (StreamCorruptedException e) {
            VALog.e(TAG, "StreamCorruptedException");
        } catch (IOException e) {
            VALog.e(TAG, "IOException");
        } catch (ClassNotFoundException e) {
            VALog.e(TAG, "ClassNotFoundException");
        } catch (ClassCastException e) {
            VALog.e(TAG, "ClassCastException");
        }
        return null;
    }

    /**
    * Generate special name list
    * @return  HashMap number match result
    */
    public HashMap<String, String> generateSpecialMatchNameList() {
       // Builds a new map from another resource array on each call. The map is not stored in any
       // field.
       String[] specialNumber = mContext.getResources().getStringArray(R.array.default_special_name_cn);
       return getStringListHashMap(specialNumber);
    }
}
