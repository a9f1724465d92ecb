/*
 * Static helpers and constant tables for working with a calling service's packages, settings and
 * content provider. The two public state checks first read integer flags from Settings.Secure.
 * When a flag still holds the sentinel HI_CALL_DEFAULT, they fall back to a private query against
 * the provider at the caller's URI. Both return false unless the context and URI are non-null and
 * isUserUnlocked passes. Other helpers read manifest metadata, test whether a package is installed
 * and parse integers with a fallback. Nested classes hold intent actions, component class names,
 * extra keys, query type codes and provider URIs.
 */
package com.huawei.meetime.api.helper;

import android.annotation.TargetApi;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Build;
import android.os.OperationCanceledException;
import android.os.RemoteException;
import android.os.UserManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

public class CaasHelper {
    public static final String PACKAGE_NAME_HWVOIP_SERVICE = "com.huawei.hwvoipservice";
    public static final String PACKAGE_NAME_MEETIME = "com.huawei.meetime";
    /**
     * Value of hicall_login_status that means logged in; the provider query treats 0 in its login
     * column the same way.
     */
    public static final int HI_CALL_LOGIN = 0;
    /**
     * Value of hiCall_enable that means enabled; any other stored value except the sentinel reads
     * as disabled.
     */
    public static final int HI_CALL_ENABLED = 1;
    /**
     * Default passed to Settings.Secure.getInt, which returns it when the key is missing or not an
     * integer. It differs from both 0 and 1, so getting it back tells the callers to fall back to
     * the provider query.
     */
    public static final int HI_CALL_DEFAULT = -2;
    /**
     * Result of getStringMetaData for bad arguments or a package that is not found.
     */
    public static final String EMPTY_STRING = "";
    public static final String LINE_SEPARATOR = System.lineSeparator();
    private static final String TAG = CaasHelper.class.getSimpleName();
    private static final String EXCEPTION_STRING = "Number format exception.";
    private static final int FEATURE_SUPPORT_MESSAGE = 1;

    /**
     * Private constructor, so the class is used only through its static members.
     */
    private CaasHelper() {
    }

    /**
     * get HiCall enable state from secure settings, or from provider if not set there.
     *
     * @param context Context object.
     * @param uri     URI.
     * @return HiCall enable state.
     */
    public static boolean getHiCallEnableState(Context context, Uri uri) {
        // Invalid input, a locked user and a disabled state all yield false, so a caller cannot
        // tell these cases apart from the result.
        if (context == null || uri == null) {
            Log.e(TAG, "getHiCallEnableState: param is invalid");
            return false;
        }
        if (!isUserUnlocked(context)) {
            Log.e(TAG, "getHiCallEnableState userUnlocked, return");
            return false;
        }
        // The secure setting is read first, and the provider is consulted only when this key is
        // unset.
        int enable = Settings.Secure.getInt(context.getContentResolver(), "hiCall_enable",
                HI_CALL_DEFAULT);
        Log.d(TAG, "enable:" + enable);
        // Example: key absent gives -2, so the provider row decides; stored 1 gives true; stored 0
        // or any other value gives false without touching the provider.
        if (enable == HI_CALL_DEFAULT) {
            return getIsEnable(context, uri);
        }
        return enable == HI_CALL_ENABLED;
    }

    /**
     * get HiCall login state from secure settings, or from provider if not set there.
     *
     * @param context Context object.
     * @param uri     URI.
     * @return HiCall login state.
     */
    public static boolean getHiCallLoginState(Context context, Uri uri) {
        if (context == null || uri == null) {
            Log.e(TAG, "getHiCallLoginState: param is invalid");
            return false;
        }
        if (!isUserUnlocked(context)) {
            Log.e(TAG, "getHiCallLoginState userUnlocked, return");
            return false;
        }
        boolean isEnable;
        boolean isLogin;
        // Both keys are read before deciding, because the settings path needs both values. If
        // either is missing, the provider supplies both instead, so the two sources are never
        // mixed.
        int enable = Settings.Secure.getInt(context.getContentResolver(),
                "hiCall_enable", HI_CALL_DEFAULT);
        int login = Settings.Secure.getInt(context.getContentResolver(),
                "hicall_login_status", HI_CALL_DEFAULT);
        Log.d(TAG, "enable:" + enable + " login:" + login);
        if (enable == HI_CALL_DEFAULT || login == HI_CALL_DEFAULT) {
            return isHiCallLogin(context, uri);
        }
        // Example: enable 1 and login 0 gives true; enable 1 and login 1 gives false; enable 0 and
        // login 0 gives false.
        isEnable = enable == HI_CALL_ENABLED;
        isLogin = login == HI_CALL_LOGIN;
        return isEnable && isLogin;
    }

    /**
     * query HiCall enable state from provider.
     *
     * @param context     Context object.. Used to call getContentResolver()
     * @param baseContent URI.
     * @return true or false.
     */
    private static boolean getIsEnable(Context context, Uri baseContent) {
        ContentResolver contentResolver = context.getApplicationContext().getContentResolver();
        boolean isEnable = false;
        Cursor cursor = null;
        // Selects the row whose _id is the string "1"; only that row's flag is read.
        final String userId = "1";
        String selection = "_id = ?";
        String[] selectionArgs = new String[]{userId};
        String[] projection = new String[]{"hiCall_enable",};
        // The unstable client is closed by try-with-resources. A null client, returned when no
        // provider matches the URI, leaves the result false.
        try (ContentProviderClient client = contentResolver
                .acquireUnstableContentProviderClient(baseContent)) {
            if (client != null) {
                cursor = client.query(baseContent, projection, selection, selectionArgs, null);
                // Only the first row is read, and a null or empty cursor keeps false. A stored 1
                // means enabled; anything else means disabled.
                if (cursor != null && cursor.moveToFirst()) {
                    int enable = cursor.getInt(cursor.getColumnIndex("hiCall_enable"));
                    isEnable = enable == 1;
                    Log.d(TAG, "getHiCallEnableState isEnable: " + isEnable);
                }
            }
        } catch (SQLException | OperationCanceledException | IllegalStateException
                | IllegalArgumentException | SecurityException | RemoteException e) {
            // Any query failure is logged and answered with false instead of being thrown to the
            // caller. This includes a dead provider process (RemoteException) and a missing
            // permission (SecurityException).
            Log.e(TAG, "query HiCall enable state fail.");
        } finally {
            // The cursor is closed here because the try-with-resources only owns the client, not
            // the cursor.
            if (cursor != null) {
                cursor.close();
            }
        }
        return isEnable;
    }

    /**
     * query HiCall enable and login state from provider.
     *
     * @param context     Context object.. Used to call getContentResolver()
     * @param baseContent URI.
     * @return true or false.
     */
    private static boolean isHiCallLogin(Context context, Uri baseContent) {
        ContentResolver contentResolver = context.getApplicationContext().getContentResolver();
        boolean isEnable = false;
        boolean isLogin = false;
        Cursor cursor = null;
        final String userId = "1";
        String selection = "_id = ?";
        String[] selectionArgs = new String[]{userId};
        // Both columns come from the same row, so enable and login are read together in one query.
        String[] projection = new String[]{"hiCall_enable", "hicall_login_status"};
        try (ContentProviderClient client = contentResolver
                .acquireUnstableContentProviderClient(baseContent)) {
            if (client != null) {
                cursor = client.query(baseContent, projection, selection, selectionArgs,
                        null);
                if (cursor != null && cursor.moveToFirst()) {
                    isEnable = cursor.getInt(cursor.getColumnIndex("hiCall_enable")) == 1;
                    // The login column uses 0 for logged in, matching HI_CALL_LOGIN, while the
                    // enable column uses 1 for enabled.
                    isLogin = cursor.getInt(cursor.getColumnIndex("hicall_login_status")) == 0;
                    Log.d(TAG, "getHiCallLoginState isEnable: " + isEnable + ", isLogin: " + isLogin);
                }
            }
        } catch (SQLException | OperationCanceledException | IllegalStateException
                | IllegalArgumentException | SecurityException | RemoteException e) {
            Log.e(TAG, "query HiCall login state fail.");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Non-short-circuit AND of two booleans that are already computed. It is true only when
        // the row showed both enabled and logged in, and false after any failure.
        return isEnable & isLogin;
    }

    /**
     * get metadata in apk.
     *
     * @param context         The Interface to global information about an application environment.
     * @param packageName     package name.
     * @param retrieveMetaKey The key of retrieve metadata.
     * @return The value of metadata.
     */
    public static int getIntMetaData(Context context, String packageName, String retrieveMetaKey) {
        // 0 also serves as the not-found value, so a stored 0 looks the same to the caller as a
        // missing key, package or argument.
        int retrieveMetaValue = 0;
        if (context == null || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(retrieveMetaKey)) {
            Log.e(TAG, "Get metadata fail, parameter is null.");
            return retrieveMetaValue;
        }

        try {
            // GET_META_DATA is needed for ApplicationInfo.metaData to be filled; without it the
            // bundle is null.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    packageName, PackageManager.GET_META_DATA);
            Log.e(TAG, "Get metadata appInfo:" + appInfo);
            if (appInfo != null && appInfo.metaData != null) {
                // Bundle.getInt returns 0 when the key is absent or holds a non-integer value.
                retrieveMetaValue = appInfo.metaData.getInt(retrieveMetaKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Get metadata fail, package not exist.");
        }
        return retrieveMetaValue;
    }

    /**
     * get metadata in apk.
     *
     * @param context         The Interface to global information about an application environment.
     * @param packageName     package name.
     * @param retrieveMetaKey The key of retrieve metadata.
     * @return The value of metadata.
     */
    public static String getStringMetaData(Context context, String packageName,
            String retrieveMetaKey) {
        String retrieveMetaValue = EMPTY_STRING;
        if (context == null || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(retrieveMetaKey)) {
            Log.e(TAG, "Get metadata fail, parameter is null.");
            return retrieveMetaValue;
        }

        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    packageName, PackageManager.GET_META_DATA);
            Log.e(TAG, "Get metadata appInfo:" + appInfo);
            if (appInfo != null && appInfo.metaData != null) {
                // Bundle.getString yields null when the key is absent or not a String. So this
                // method can return null, even though its early exits return EMPTY_STRING.
                retrieveMetaValue = appInfo.metaData.getString(retrieveMetaKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Get metadata fail, package not exist.");
        }
        return retrieveMetaValue;
    }

    /**
     * check whether a package is installed.
     *
     * @param context     Context object.
     * @param packageName package name.
     * @return true or false.
     */
    public static boolean isPackageAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            Log.e(TAG, "Check package fail, parameter is null.");
            return false;
        }

        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which is the false case. The GET_META_DATA flag plays no part in the yes/no answer.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_META_DATA);
            if (packageInfo != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Check package fail, package not exist.");
        }
        return false;
    }

    /**
     * check is user unlocked.
     *
     * @param context The Interface to global information about an application environment.
     * @return true or false.
     */
    @TargetApi(Build.VERSION_CODES.N)
    public static boolean isUserUnlocked(Context context) {
        // A null context counts as locked.
        if (context == null) {
            Log.w(TAG, "isUserUnlocked: param is invalid");
            return false;
        }
        Object object = context.getSystemService(Context.USER_SERVICE);
        // The instanceof check turns a null or unexpected service object into null, so a missing
        // UserManager also reports locked.
        UserManager userManager = object instanceof UserManager ? (UserManager) object : null;
        return userManager != null && userManager.isUserUnlocked();
    }

    /**
     * This method can convert string to int.
     *
     * @param str          string.
     * @param defaultValue default value.
     * @return default or convert value.
     */
    public static int parseInt(String str, int defaultValue) {
        // Example: "42" gives 42 and "-7" gives -7. "4x", " 42" and "3000000000" (beyond int
        // range) all throw inside parseInt and give defaultValue. Null or "" returns defaultValue
        // without parsing.
        int value = defaultValue;
        if (TextUtils.isEmpty(str)) {
            Log.w(TAG, "isUserUnlocked: param is invalid");
            return value;
        }
        try {
            value = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            Log.w(TAG, EXCEPTION_STRING);
        }
        return value;
    }

    /**
     * Intent action strings and fully qualified activity class names for addressing components.
     * Many entries appear twice, once plain and once prefixed MEETIME_, with each copy pointing at
     * a different class path.
     */
    public static class ACTION {
        /**
         * update all contacts.
         */
        public static final String ACTION_UPDATE_CONTACTS = "com.huawei.hwvoipservice.intent.UPDATE_ALL_CONTACTS";
        /**
         * update indicated contact.
         */
        public static final String ACTION_UPDATE_INDICATED_CONTACT =
                "com.huawei.hwvoipservice.intent.UPDATE_INDICATED_CONTACT";
        /**
         * add account.
         */
        public static final String ACTION_ADD_ACCOUNT = "com.huawei.hwvoipservice.intent.ADD_ACCOUNT";
        /**
         * remove account.
         */
        public static final String ACTION_REMOVE_ACCOUNT = "com.huawei.hwvoipservice.intent.REMOVE_ACCOUNT";
        /**
         * query and store phone number, for contacts relative.
         */
        public static final String ACTION_QUERY_AND_STORE_FOR_NUMBERS =
                "com.huawei.hwvoipservice.intent.ACTION_QUERY_AND_STORE_FOR_NUMBERS";
        /**
         * query phone numbers.
         */
        public static final String ACTION_QUERY_PHONE_NUMBER =
                "com.huawei.hwvoipservice.intent.ACITON_QUERY_PHONE_NUMBER";
        /**
         * query device list by Phone Number.
         */
        public static final String ACTION_QUERY_DEVICE_LIST_BY_PHONE_NUMBER =
                "com.huawei.hwvoipservice.intent.ACTION_QUERY_DEVICE_LIST_BY_PHONE_NUMBER";
        /**
         * Meetime place call action.
         */
        public static final String ACTION_PLACE_CALL =
                "com.huawei.meetime.PLACE_CALL";

        /**
         * CallReminderActivity.
         */
        public static final String CLASS_NAME_CALL_REMINDER_ACTIVITY =
                "com.huawei.hwvoipservice.contacts.callreminder.CallReminderActivity";

        /**
         * HiConMeeT message Activity.
         */
        public static final String CLASS_NAME_COMPOSE_MESSAGE_ACTIVITY =
                "com.huawei.hiim.ui.ComposeMessageActivity";
        /**
         * CLASS_NAME_HICALL_AUTO_BIND_ACTIVITY.
         */
        public static final String CLASS_NAME_HICALL_AUTO_BIND_ACTIVITY =
                "com.huawei.hwvoipservice.login.HiCallAutoBindPhoneNumberActivity";
        /**
         * Meetime CallReminderActivity.
         */
        public static final String MEETIME_CLASS_NAME_CALL_REMINDER_ACTIVITY = "com.huawei.hicontacts."
                + "callreminder.voip.CallReminderActivity";
        /**
         * MEETIME_CLASS_NAME_HICALL_AUTO_BIND_ACTIVITY.
         */
        public static final String MEETIME_CLASS_NAME_HICALL_AUTO_BIND_ACTIVITY =
                "com.huawei.meetime.login.HiCallAutoBindPhoneNumberActivity";
        /**
         * MEETIME_CLASS_NAME_HICALL_CHECK_PRIVACY_ACTIVITY.
         */
        public static final String MEETIME_CLASS_NAME_HICALL_CHECK_PRIVACY_ACTIVITY =
                "com.huawei.meetime.privacy.VoipCheckPrivacyActivity";
        /**
         * HiConMeeT main menu Activity.
         */
        public static final String MEETIME_CLASS_NAME_HICONTACT_MEETIME_ACTIVITY =
                "com.huawei.meetime.MainMenuActivity";
        /**
         * Meetime PhotoSettingActivity.
         */
        public static final String MEETIME_CLASS_NAME_PHOTO_SETTING_ACTIVITY =
                "com.huawei.moments.story.ui.PhotoSettingActivity";
        /**
         * PhotoSettingActivity.
         */
        public static final String CLASS_NAME_PHOTO_SETTING_ACTIVITY =
                "com.huawei.hwvoipservice.contacts.PhotoSettingActivity";
        /**
         * MEETIME_CLASS_NAME_PRIVACY_ACTIVITY.
         */
        public static final String MEETIME_CLASS_NAME_PRIVACY_ACTIVITY =
                "com.huawei.meetime.privacy.PrivacyAboutActivity";
        /**
         * MEETIME_CLASS_NAME_HICALL_SETTING_ACTIVITY.
         */
        public static final String MEETIME_CLASS_NAME_HICALL_SETTING_ACTIVITY =
                "com.huawei.meetime.login.HiCallAccountSettingsActivity";
        /**
         * MEETIME_CLASS_NAME_BIND_PHONE_NUMBER_ACTIVITY.
         */
        public static final String MEETIME_CLASS_NAME_BIND_PHONE_NUMBER_ACTIVITY =
                "com.huawei.meetime.login.HiCallBootBindPhoneNumberActivity";
        /**
         * MEETIME_CLASS_NAME_ENABLE_HICALL_ACTIVITY.
         */
        public static final String MEETIME_CLASS_NAME_ENABLE_HICALL_ACTIVITY =
                "com.huawei.meetime.login.EnableHiCallActivity";
        /**
         * CLASS_NAME_HICALL_CHECK_PRIVACY_ACTIVITY.
         */
        public static final String CLASS_NAME_HICALL_CHECK_PRIVACY_ACTIVITY =
                "com.huawei.hwvoipservice.privacy.VoipCheckPrivacyActivity";
        /**
         * CLASS_NAME_HICALL_SETTING_ACTIVITY.
         */
        public static final String CLASS_NAME_HICALL_SETTING_ACTIVITY =
                "com.huawei.hwvoipservice.login.HiCallAccountSettingsActivity";
        /**
         * CLASS_NAME_BIND_PHONE_NUMBER_ACTIVITY.
         */
        public static final String CLASS_NAME_BIND_PHONE_NUMBER_ACTIVITY =
                "com.huawei.hwvoipservice.login.HiCallBootBindPhoneNumberActivity";
        /**
         * CLASS_NAME_PRIVACY_ACTIVITY.
         */
        public static final String CLASS_NAME_PRIVACY_ACTIVITY =
                "com.huawei.hwvoipservice.privacy.PrivacyAboutActivity";
        /**
         * CLASS_NAME_ENABLE_HICALL_ACTIVITY.
         */
        public static final String CLASS_NAME_ENABLE_HICALL_ACTIVITY =
                "com.huawei.hwvoipservice.login.EnableHiCallActivity";
        /**
         * meetime place call activity.
         */
        public static final String CLASS_NAME_PLACE_CALL_ACTIVITY =
                "com.huawei.meetime.telecom.PlaceCallActivity";
    }

    /**
     * Keys for Intent extras. Each constant is only a name, so the sender and receiver must use
     * the same string.
     */
    public static class Extra {
        /**
         * update indicated contact, phone number list.
         */
        public static final String EXTRA_PHONE_NUMBER_LIST = "extra_phone_number_list";

        /**
         * update indicated contact, contact id.
         */
        public static final String EXTRA_CONTACT_ID = "extra_contact_id";

        /**
         * call_intent.
         */
        public static final String EXTRA_CALL_INTENT = "call_intent";

        /**
         * client messenger.
         */
        public static final String EXTRA_CLIENT_MESSENGER = "extra_client_messenger";

        /**
         * query type.
         */
        public static final String EXTRA_QUERY_TYPE = "extra_query_type";

        /**
         * modify device entity.
         */
        public static final String EXTRA_MODIFY_DEVICE_ENTITY = "extra_modify_device_entity";

        /**
         * modify device note.
         */
        public static final String EXTRA_MODIFY_DEVICE_NOTE = "extra_modify_device_note";
        /**
         * modify device id.
         */
        public static final String EXTRA_DEVICE_COMID = "extra_deviceComId";

        /**
         * device type.
         */
        public static final String EXTRA_DEVICE_TYPE = "extra_device_type";

        /**
         * phone number list.
         */
        public static final String EXTRA_PHONE_NUMBERS = "extra_phone_numbers";

        /**
         * display name.
         */
        public static final String EXTRA_DISPLAY_NAME = "extra_display_name";

        /**
         * is should show user profile activity.
         */
        public static final String EXTRA_IS_SHOW_PROFIE_ACTIVITY = "is_should_show_user_profile_activity";

        /**
         * CONTACTS_DISPLAY_ORDER.
         */
        public static final String EXTRA_CONTACTS_DISPLAY_ORDER = "contacts_display_order";
    }

    /**
     * Key names for per-device and account fields, kept separate from the Intent extra keys in
     * Extra.
     */
    public static class DeviceExtra {
        public static final String KEY_DEVICE_LIST = "device_list";
        public static final String KEY_DEVICE_NOTE = "device_note";
        public static final String KEY_DEVICE_COM_ID = "device_com_id";
        public static final String KEY_DEVICE_STATUS = "device_status";
        public static final String KEY_DEVICE_MODEL = "device_model";
        public static final String KEY_DEVICE_TYPE = "device_type";
        public static final String KEY_ACCOUNT_PHOTO = "account_photo";
        public static final String KEY_ACCOUNT_NAME = "account_name";
        public static final String KEY_PHONE_NUMBER = "phone_number";
        public static final String KEY_USER_NAME = "user_name";
        public static final String KEY_NICK_NAME = "nick_name";
        public static final String KEY_CALL_OUT_NUMBER = "call_out_number";
        public static final String KEY_IS_PRIVATE = "device_is_private";
        public static final String KEY_PROFILE = "profile";
        public static final String KEY_DEVICE_ID = "device_id";
    }

    /**
     * Integer query-type codes and service class names. Besides the -1 default, the codes run from
     * 2 to 7.
     */
    public static class Service {
        /**
         * QUERY_TYPE_DEFAULT.
         */
        public static final int QUERY_TYPE_DEFAULT = -1;

        /**
         * QUERY_TYPE_USER_PROFILE.
         */
        public static final int QUERY_TYPE_USER_PROFILE = 2;

        /**
         * QUERY_TYPE_MODIFY_DEVICE_INFO.
         */
        public static final int QUERY_TYPE_MODIFY_DEVICE_INFO = 3;

        /**
         * query type modify device note.
         */
        public static final int QUERY_TYPE_MODIFY_DEVICE_NOTE = 4;

        /**
         * QUERY_TYPE_ACCOUNT_INFO.
         */
        public static final int QUERY_TYPE_ACCOUNT_INFO = 5;

        /**
         * QUERY_TYPE_REMOVE_DEVICE.
         */
        public static final int QUERY_TYPE_REMOVE_DEVICE = 6;

        /**
         * get media effect.
         */
        public static final int QUERY_TYPE_MEDIA_EFFECT = 7;

        /**
         * HiCall Manager Service.
         */
        public static final String CLASS_NAME_HICALL_MANAGER_SERVICE =
                "com.huawei.hwvoipservice.HiCallManagerService";
        /**
         * HiConMeeT Manager Service.
         */
        public static final String MEETIME_CLASS_NAME_HICALL_MANAGER_SERVICE =
                "com.huawei.hicontacts.meetime.HiCallManagerService";
        /**
         * HiCall Update Service.
         */
        public static final String CLASS_NAME_HICALL_UPDATE_SERVICE =
                "com.huawei.hwvoipservice.contacts.devicemanager.HiCallDeviceManagerService";
        /**
         * HiConMeeT Update Service.
         */
        public static final String MEETIME_CLASS_NAME_HICALL_UPDATE_SERVICE =
                "com.huawei.hicontacts.meetime.devicemanager.HiCallDeviceManagerService";
        /**
         * HiCall register Service.
         */
        public static final String CLASS_NAME_AUTO_REGISTER_SERVICE =
                "com.huawei.hwvoipservice.login.AutoRegisterJobIntentService";
        /**
         * HiConMeeT register Service.
         */
        public static final String MEETIME_CLASS_NAME_AUTO_REGISTER_SERVICE =
                "com.huawei.meetime.login.AutoRegisterJobIntentService";
    }

    /**
     * Provider authorities and URIs.
     */
    public static class Database {
        /**
         * Only the MEETIME_ authorities feed the URIs below; AUTHORITY_HICALL and
         * AUTHORITY_MISS_CALL_LOG are exposed only as plain strings.
         */
        public static final String AUTHORITY_HICALL = "com.huawei.hwvoipservice.hicall";
        public static final String AUTHORITY_MISS_CALL_LOG = "com.huawei.hwvoipservice.missedcalllog";
        public static final String MEETIME_AUTHORITY_HICALL = "com.huawei.meetime.hicall";
        public static final String MEETIME_AUTHORITY_MISS_CALL_LOG = "com.huawei.hicontacts.missedcalllog";
        public static final String CAAS_FEATURES = "features";
        /**
         * Declared before the URIs derived from it, because static fields initialize in textual
         * order. Moving it later would leave it null while those URIs are built.
         */
        public static final Uri URI_CAAS_HICALL = Uri.parse("content://" + MEETIME_AUTHORITY_HICALL);
        public static final Uri URI_CAAS_FEATURES = URI_CAAS_HICALL.buildUpon()
                .appendPath(CAAS_FEATURES)
                .build();
        public static final Uri URI_CAAS_HICALL_STATUS = URI_CAAS_HICALL.buildUpon()
                .appendPath("caas_hicall_status")
                .build();
        public static final Uri URI_CAAS_PRIVACY = URI_CAAS_HICALL.buildUpon()
                .appendPath("caas_privacy")
                .build();
        /**
         * Built from its own authority instead of URI_CAAS_HICALL, so it addresses a different
         * provider.
         */
        public static final Uri URI_CAAS_MISSED_CALL_LOG = Uri.parse("content://"
                + MEETIME_AUTHORITY_MISS_CALL_LOG).buildUpon()
                .appendPath("caas_missed_call_log").build();
    }
}
