/*
 * Gives typed access to name/value settings in three places. Settings writes rows into the app's
 * own content provider and mirrors each write into VASettingsMemCache; reads try that cache first
 * and query the provider only on a miss. SystemSettings passes keys straight to the platform
 * secure settings, with no cache. OneshotSettings keeps its keys in the same provider table by
 * delegating to Settings, so the cache and the provider see them like any other Settings key.
 */
package com.huawei.ziri.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.huawei.android.provider.SettingsEx;
import com.huawei.vassistant.util.VALog;

/**
 * VA database details
 *
 */

public final class VASettings {

    private static final String TAG = "VASettings";

    private VASettings() {

    }

    public static final String AUTHORITY = "com.huawei.ziri"; // content://com.huawei.ziri

    public static final String TABLENAME = "service"; // content://com.huawei.ziri/service

    /**
     * Settings reads and writes rows of the service table; BaseColumns adds the _id column name,
     * matching the AUTOINCREMENT key created by VADbHelper.
     */
    public static final class Settings implements BaseColumns {

        private Settings() {

        }

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLENAME);

        /**
         * NAME and VALUE must match the column names in VADbHelper's CREATE_TABLE, since they are
         * used both as ContentValues keys and in query projections and selections.
         */
        public static final String NAME = "name";

        public static final String VALUE = "value";

        public static final String KEY_VERSION_CODE = "version_code";

        public static final String KEY_APPS_LOCAL = "app_names_local";

        public static final String KEY_GRAMMAR_LOADED = "grammar_loaded";

        public static final String KEY_CURRENT_GRAMMAR_CONTACTSEARCH = "current_grammar_contact_search";

        public static final String KEY_CURRENT_GRAMMAR_CONTACTLIST = "current_grammar_contactlist";

        public static final String KEY_CONTACTLIST_CONTACTS_LOCAL = "contacts_names_4_contactlist";

        public static final String KEY_CURRENT_GRAMMAR_ONESHOT = "current_grammar_one_shot";

        public static final String KEY_CONTACTS_LOCAL = "contacts_names_4_all_local";

        public static final String KEY_CONTACTS_NETWORK = "contacts_names_4_network";

        public static final String KEY_WEB_CONTACTS = "contacts_names_4_web";

        public static final String KEY_QUICKCALL_CONTACTS_LOCAL = "contacts_names_4_quickcall";

        public static final String KEY_CURRENT_GRAMMAR_ALL = "current_grammar_all";

        public static final String KEY_CURRENT_GRAMMAR_QUICKCALL = "current_grammar_quick_call";

        public static final String KEY_ONESHOT_CONTACTS_LOCAL = "contacts_names_4_oneshot";

        public static final String KEY_ONESHOT_SPECIAL_CONTACTS_LOCAL = "special_contacts_names_4_oneshot";

        public static final String KEY_QUICKCALL_SPECIAL_CONTACTS_LOCAL = "special_contacts_names_4_quickcall";

        public static final String KEY_VOICE_BROADCAST = "BroadCast"; // Voice broadcast setting

        /**
         * Int flags written with putInt, which stores them as the strings "0" and "1" in the value
         * column.
         */
        public static final int VALUE_OFF = 0;

        public static final int VALUE_ON = 1;

        public static final String KEY_QUICKCALL_STARTUP_MODE_HEADSET = "quick_calling_startup_mode_headset";

        public static final String KEY_QUICKCALL_STARTUP_MODE_BT = "quick_calling_startup_mode_bt";

        public static final String KEY_QUICKCALL_BT_PACKAGE_NAME = "quick_calling_BT_PACKAGE_NAME";

        public static final String KEY_QUICKCALL_BT_LAST_PACKAGE_NAME = "quick_calling_BT_LAST_PACKAGE_NAME";

        public static final String KEY_QUICKCALL_SHOW_GUIDE = "quick_calling_show_guide";

        public static final String KEY_QUICKCALL_SWITCH = "quick_calling_switch";

        public static final String KEY_WAKEUP_WORD_LOCAL_IFLY = "wakeup_word_4_main_local_ifly";

        public static final String KEY_WAKEUP_WORD_LOCAL_ENU = "wakeup_word_4_main_local_enu";

        public static final String KEY_WAKEUP_WORD_LOCAL_GED = "wakeup_word_4_main_local_ged";

        public static final String KEY_WAKEUP_WORD_LOCAL_ENG = "wakeup_word_4_main_local_eng";

        public static final String KEY_WAKEUP_WORD_LOCAL_ENA = "wakeup_word_4_main_local_ena";

        public static final String KEY_WAKEUP_WORD_LOCAL_SPE = "wakeup_word_4_main_local_spe";

        public static final String KEY_WAKEUP_WORD_LOCAL_SPM = "wakeup_word_4_main_local_spm";

        public static final String KEY_CONTACTS_LOCAL_ENA = "contacts_names_4_main_local_ena";

        public static final String KEY_WAKEUP_WORD_LOCAL_MNC = "wakeup_word_4_main_local_mnc";

        public static final String KEY_WAKEUP_WORD_LOCAL_FRF = "wakeup_word_4_main_local_frf";

        public static final String KEY_WAKEUP_WORD_LOCAL_ITI = "wakeup_word_4_main_local_iti";

        public static final String KEY_WAKEUP_WORD_LOCAL_PTB = "wakeup_word_4_main_local_ptb";

        public static final String KEY_WAKEUP_WORD_LOCAL_PTP = "wakeup_word_4_main_local_ptp";

        public static final String KEY_WAKEUP_WORD_LOCAL_RUR = "wakeup_word_4_main_local_rur";

        public static final String KEY_WAKEUP_WORD_LOCAL_ARW = "wakeup_word_4_main_local_arw";

        public static final String KEY_CONTACTS_LOCAL_ENG = "contacts_names_4_main_local_eng";

        public static final String KEY_CONTACTS_LOCAL_MNC = "contacts_names_4_main_local_mnc";

        public static final String KEY_CONTACTS_LOCAL_FRF = "contacts_names_4_main_local_frf";

        public static final String KEY_CONTACTS_LOCAL_ENU = "contacts_names_4_main_local_enu";

        public static final String KEY_CONTACTS_LOCAL_SPE = "contacts_names_4_main_local_spe";

        public static final String KEY_CONTACTS_LOCAL_SPM = "contacts_names_4_main_local_spm";

        public static final String KEY_CONTACTS_LOCAL_GED = "contacts_names_4_main_local_ged";

        public static final String KEY_CONTACTS_LOCAL_ITI = "contacts_names_4_main_local_iti";

        public static final String KEY_CONTACTS_LOCAL_PTB = "contacts_names_4_main_local_PTB";

        public static final String KEY_CONTACTS_LOCAL_PTP = "contacts_names_4_main_local_PTP";

        public static final String KEY_CONTACTS_LOCAL_RUR = "contacts_names_4_main_local_rur";

        public static final String KEY_CONTACTS_LOCAL_ARW = "contacts_names_4_main_local_arw";

        public static final String KEY_LOCAL_SONG = "local_song_name";

        public static final String KEY_LOCAL_SONG_INIT = "local_singer_name_init";

        public static final String KEY_LOCAL_SINGER = "local_singer_name";

        public static final String KEY_LOCAL_SINGER_INIT = "local_song_name_init";

        public static final String KEY_LOCATION = "location_values";

        public static final String KEY_SHARE_LOCATION = "sharelocation";

        public static final String KEY_INCOMING_CALL_VOICE_BROADCAST_SWITCH = "incoming_call_voice_broadcast_switch";

        public static final String KEY_INCOMING_CALL_VOICE_CONTROL_SWITCH = "incoming_call_voice_control_switch";

        public static final String KEY_INCOMING_CALL_VOICE_CONTROL_SWITCH_TIPS = "incoming_call_voice_control_switch_tips";

        public static final String KEY_INCOMING_CALL_VOICE_BROADCAST_MODE = "incoming_call_voice_broadcast_mode";

        /**
         * Three int states; putInt stores them as "0", "1" and "2", and getInt turns them back
         * into ints.
         */
        public static final int VOICE_BROADCAST_OFF = 0;

        public static final int VOICE_BROADCAST_ON = 1;

        public static final int VOICE_BROADCAST_ON_HEADSET_OR_BT_CONNECTED = 2;

        public static final String KEY_PCM_LOG = "pcm_log_enable";

        public static final String KEY_WIHT_MULTI_NLP_ENGINE = "with_multi_nlp_engine";

        public static final String KEY_USER_MAP_SETTING = "key_user_map_setting";

        public static final String KEY_HUAWEI_SYSTEM_MANAGER_PERMISSION_REQUEST = "huawei_system_manager_permission_request";

        /**
         * String forms of the switch states, equal to what putInt(…, 1) and putInt(…, 0) store
         * through Integer.toString, so they can be compared with the result of getString.
         */
        public static final String KEY_QUICKCALL_SWITCH_CHECK_ON = "1";

        public static final String KEY_QUICKCALL_SWITCH_CHECK_OFF = "0";

        /**
         * Writes one setting and returns false only when resolver is null; otherwise it returns
         * true whatever insert returned, and the memory cache is updated in both cases.
         */
        public static boolean putString(ContentResolver resolver, String name, String value) {
            if (resolver == null) {
                return false;
            }
            VALog.sd(TAG, "putString ...... " + name);
            ContentValues values = new ContentValues();
            values.put(Settings.NAME, name);
            values.put(Settings.VALUE, value);
            // The same insert call is used whether name is new or already stored, so replacing an
            // existing value depends on the table's ON CONFLICT REPLACE rule.
            final Uri tmpUri = resolver.insert(Settings.CONTENT_URI, values);
            if (tmpUri != null) {
                VALog.sd(TAG, "putString tmpUri: " + tmpUri.toString());
            }

            // Update mem cache

            VASettingsMemCache.putString(name, value);
            return true;
        }

        // get has synchronized
        public static synchronized String getString(ContentResolver resolver, String name) {

            // A key stored in the cache with a null value also reads as null here, so it falls
            // through to the provider query.
            String strMem = VASettingsMemCache.getString(name);
            if (strMem != null) {
                return strMem;
            }

            Cursor cursor = null;
            String value = null;
            try {
                // Reads only the value column of rows whose name equals the argument, passed as a
                // bound parameter rather than spliced into the selection text.
                cursor = resolver.query(Settings.CONTENT_URI, new String[] {
                        Settings.VALUE
                }, Settings.NAME + " = ?", new String[] {
                        name
                }, null);
                if (null == cursor) {
                    VALog.sd(TAG, "Can't get key " + name + " from "
                            + Settings.CONTENT_URI);
                    return null;
                }
                // Takes the first row only; name is unique in the table, so at most one row should
                // match. The value read from the provider is not put into the cache.
                if (cursor.moveToNext()) {
                    value = cursor.getString(0);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return value;
        }

        /**
         * Stores the int as its decimal string, so getInt and getString see the same row.
         */
        public static boolean putInt(ContentResolver resolver, String name, int value) {
            return putString(resolver, name, Integer.toString(value));
        }

        /**
         * Falls back to defIndex when the value is missing or cannot be parsed: a stored "12"
         * gives 12, while "abc" or no row gives defIndex.
         */
        public static synchronized int getInt(ContentResolver resolver, String name, int defIndex) {
            String value = getString(resolver, name);
            int result = defIndex;
            if (value != null) {
                try {
                    // NumberFormatException is swallowed so a malformed value leaves result at
                    // defIndex instead of failing the caller.
                    result = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                }
            }
            return result;
        }
    }

    /**
     * Keys handled by SystemSettings live in the platform secure settings, not the service table,
     * so they bypass VASettingsMemCache and its observer.
     */
    public static final class SystemSettings {

        private SystemSettings() {

        }

        /**
         * Int values for the switch-style keys below, passed to and returned from the int methods
         * of this class.
         */
        public static final int SETTINGS_DISABLED = 0;

        public static final int SETTINGS_ENABLED = 1;

        public static final String KEY_SOUNDTRIGGER_RESOURCE = "hw_soundtrigger_resource";
        public static final String KEY_SOUNDTRIGGER_TYPE = "hw_soundtrigger_type";
        public static final String KEY_SOUNDTRIGGER_GRAMMAR = "hw_soundtrigger_grammar";
        public static final String KEY_SOUNDTRIGGER_SWITCH = "hw_soundtrigger_enabled";

        public static final String KEY_VOICE_ASSISTANT_HOME_LONG_PRESS_LAUNCH_MODE =
                "hw_long_home_voice_assistant";

        public static boolean putInt(ContentResolver resolver, String name, int value) {
            return android.provider.Settings.Secure.putInt(resolver, name, value);
        }

        /**
         * Reads the value for a given user id through SettingsEx.Secure.getIntForUser, passing
         * defIndex on as the fallback.
         */
        public static int getInt(ContentResolver resolver, String name, int defIndex, int userId)
                throws android.provider.Settings.SettingNotFoundException {
            return SettingsEx.Secure.getIntForUser(resolver, name, defIndex, userId);
        }

        /**
         * Without a default, Settings.Secure.getInt throws SettingNotFoundException when the key
         * is absent or its value is not an int.
         */
        public static int getInt(ContentResolver resolver, String name)
                throws android.provider.Settings.SettingNotFoundException {
            return android.provider.Settings.Secure.getInt(resolver, name);
        }

        /**
         * Returns the platform's result, which is false when the secure setting could not be
         * written.
         */
        public static boolean putString(ContentResolver resolver, String name, String value) {
            return android.provider.Settings.Secure.putString(resolver, name, value);
        }
    }

    /**
     * OneshotSettings keys are stored in the same service table as Settings keys and reuse its
     * cache. Its synchronized getters lock OneshotSettings.class and then, through the call into
     * Settings, Settings.class.
     */
    public static final class OneshotSettings {

        private OneshotSettings() {

        }

        public static final String KEY_LANGUAGE = "oneshot_language";

        public static final String KEY_SOUNDTRIGGER_TYPE = "oneshot_external_soundtrigger_type";

        public static final String KEY_SOUNDTRIGGER_ENROLLED = "oneshot_soundtrigger_enrolled";

        public static final String KEY_USER_DEFINED_TRIGGER_WORD = "oneshot_user_defined_trigger_word";

        public static final String KEY_RINGTONE = "oneshot_findphone_ringtone";

        public static final String KEY_REENROLL_OK = "oneshot_reenroll_ok";

        public static final String KEY_EXTERNAL_SOUNDTRIGGER_SWITCH =
                "oneshot_external_soundtrigger_enabled";

        public static final String KEY_EXTERNAL_SOUNDTRIGGER_ENROLLED =
                "oneshot_external_soundtrigger_enrolled";

        public static final String KEY_EXTERNAL_SOUNDTRIGGER_TYPE =
                "oneshot_external_soundtrigger_type";

        public static final String KEY_EXTERNAL_USER_DEFINED_TRIGGER_WORD =
                "oneshot_external_user_defined_trigger_word";

        public static final String KEY_EXTERNAL_REENROLL_OK = "oneshot_external_reenroll_ok";

        public static final String KEY_USER_CLICK_TIPS = "key_user_click_tips";

        public static final String KEY_USER_ENABLE_WAKEUP_FOR_BIGREPORT = "key_user_enable_wakeup_for_bigreport";

        public static final String KEY_TRIGGER_PHRASE = "key_trigger_phrase";

        public static final String KEY_EXTERNAL_TRIGGER_PHRASE = "key_external_trigger_phrase";

        public static final String KEY_ENGINE_ELVIS_VERSION = "key_engine_elvis_version";

        public static final String KEY_ENROLLED_MODEL_FILE_PATH = "key_enrolled_model_file_path";

        // record the name of external package
        public static final String KEY_EXTERNAL_PACKAGE_NAME = "key_external_package_name";

        /**
         * Int values for KEY_LANGUAGE, written through putInt and therefore stored as "0" or "1".
         */
        public static final int VALUE_LANGUAGE_CN = 0;

        public static final int VALUE_LANGUAGE_EN = 1;

        public static boolean putInt(ContentResolver resolver, String name, int value) {
            return Settings.putInt(resolver, name, value);
        }

        // get has synchronized
        public static synchronized int getInt(ContentResolver resolver, String name,
                                              int defIndex) {
            // Takes Settings' parsing path, so a missing or non-numeric value yields defIndex.
            return Settings.getInt(resolver, name, defIndex);
        }

        public static boolean putString(ContentResolver resolver, String name, String value) {
            return Settings.putString(resolver, name, value);
        }

        // get has synchronized
        public static synchronized String getString(ContentResolver resolver, String name) {
            return Settings.getString(resolver, name);
        }
    }
}
