/*
 * Lets an outside caller copy the assistant's settings, chat history and voice-wakeup data from an
 * old device to a new one during a device clone, on the old device and on the new. The caller
 * drives each stage through call(). On the old device it sends backup_start, then backup_query,
 * then backup_complete. On the new device it sends backup_start with "restore", then
 * backup_recover_start, then backup_recover_complete. Between those stages it reads or writes each
 * listed URI through query() and insert(), which look up the UriMatcher code in two SwitchFunction
 * tables filled by the constructor. The public device fields are shared state: backup_start fills
 * them, and later stages read them to decide whether wakeup files and URIs are offered.
 */
package com.huawei.vassistant.platform.ui.common.clone;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.base.messagebus.tools.SwitchFunction;
import com.huawei.vassistant.base.storage.VaProvider;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.DeviceUtil;
import com.huawei.vassistant.base.util.FileUtil;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.commonservice.util.rom.SysPropUtil;
import com.huawei.vassistant.phonebase.AppAdapter;
import com.huawei.vassistant.phonebase.clone.CloneProviderReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.BusinessDbHelper;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.WakeupConfig;
import com.huawei.vassistant.platform.ui.common.chatrecord.db.ChatRecordDbHelper;
import com.huawei.vassistant.platform.ui.common.util.DesktopShortcutUtil;
import com.huawei.vassistant.platform.ui.common.util.EngineUtils;
import com.huawei.vassistant.platform.ui.common.util.PowerKeyUtils;
import com.huawei.vassistant.service.chathistory.ChatConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Optional;

/**
 * Serves one instance for both clone directions. Which fields are meaningful depends on whether
 * the backup path or the restore path of call() has run first.
 */
public class CloneProvider extends VaProvider {

    /**
     * Maps each path under the clone authority to one of the numeric codes below. No path maps to
     * code 3, and the two history paths are added only when the feature is enabled.
     */
    public static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    public static final Uri CLONE_URI = Uri.parse("content://com.huawei.ziri.provider.clone");
    private static final int POWERKEY_CODE = 1;
    private static final int CHAT_RECORD_CODE = 2;
    private static final int PROFILE_CODE = 4;
    private static final int DRIVE_MODE_BT_CODE = 5;
    private static final int CONTINUE_DIALOG_CODE = 6;
    private static final int WAKE_DEVICE_INFO_CODE = 7;
    private static final int AI_SUBTITLE_CODE = 8;
    private static final int PRIVACY_PLAN_CODE = 9;
    private static final int NAVIGATION_POI_CODE = 10;
    private static final int APP_SP_CODE = 11;
    private static final int FUSION_PRIVACY_CODE = 12;
    private static final int SECURE_SETTING_CODE = 13;
    private static final int XIAOYI_APP_HISTORY_CARD = 14;
    private static final int XIAOYI_APP_HISTORY_IMAGE = 15;
    private static final int CALL_ASSISTANT_CODE = 16;

    /**
     * On the old device these are copied from the ability bundle in
     * handleBackupStartFromOldDevice. On the new device initInfoFromNewDevice reads them from this
     * device.
     */
    public String newDeviceBrand;
    public String newDeviceBuildVersion;
    public String newDeviceOsVersion;
    public String newDeviceProduct;
    public String newDeviceEmuiVersion;
    public long newDeviceAppVersion;
    /**
     * Only handleBackupStartFromOldDevice sets these old-device fields. oldDeviceWakeupParam packs
     * them for the wakeup support checks.
     */
    public String oldDeviceProduct;
    public boolean isOldDevicePlatform;
    public int oldDeviceEngineVersion;
    public int oldDeviceHarmonyVersion;
    public boolean isOldDeviceHarmony;
    public String oldDeviceBuildVersion;
    /**
     * Starts as true in the constructor, so no wakeup URI or tar path is offered until a
     * backup_start or restore stage has found the new device not enrolled.
     */
    public boolean isEnrollNewDevice;
    public boolean isEnrollOldDevice;
    /**
     * Set only when the non-next backup path has created the wakeup clone file. getUriList and
     * getTarFilePaths need it before offering wakeup data from the old device.
     */
    public boolean isWakeupFileSuccess;
    public boolean isRestoreStarted;
    public boolean isNewDevicePlatform;
    public boolean isNextDevice;
    public boolean isNewDeviceHarmony;
    /**
     * Stays -1 unless the old device is enrolled, in which case it is read from secure storage.
     */
    public int oldDeviceSoundTriggerType;
    public int newDeviceEngineVersion;
    public int newDeviceHarmonyVersion;

    /**
     * Read from the new device's "version" entry, and 1 when that entry is missing.
     * queryChatRecords serves decrypted records once it is 2 or more.
     */
    public int newDeviceCloneVersion;
    public ChatRecordDbHelper chatRecordDbHelper;
    public BusinessDbHelper businessDbHelper;
    /**
     * Temporary directory for the wakeup clone file. handleBackupComplete deletes it, and on
     * restore it is the source handed to restoreCloneDeviceInfo.
     */
    public String backupDirPath;
    public String cloneDataPath;
    /**
     * Both tables are keyed by the matcher code. insert() and query() look them up with the code
     * turned to text, so the codes registered here must match the ones added to URI_MATCHER.
     */
    public SwitchFunction<Integer, Cursor> queryHandlers = new SwitchFunction<>();
    public SwitchFunction<ContentValues, Uri> insertHandlers = new SwitchFunction<>();
    public boolean isBackupStarted;

    static {
        // A URI the matcher does not know gives NO_MATCH (-1). No handler is registered under that
        // code, so query() and insert() return null for it.
        URI_MATCHER.addURI("com.huawei.ziri.provider.clone", "powerkey", POWERKEY_CODE);
        URI_MATCHER.addURI("com.huawei.ziri.provider.clone", "chatrecord", CHAT_RECORD_CODE);
        URI_MATCHER.addURI("com.huawei.ziri.provider.clone", "profile", PROFILE_CODE);
        URI_MATCHER.addURI("com.huawei.ziri.provider.clone", "drivemode_bt_device", DRIVE_MODE_BT_CODE);
        URI_MATCHER.addURI("com.huawei.ziri.provider.clone", "continous", CONTINUE_DIALOG_CODE);
        URI_MATCHER.addURI("com.huawei.ziri.provider.clone", "device_info", WAKE_DEVICE_INFO_CODE);
        URI_MATCHER.addURI("com.huawei.ziri.provider.clone", "ai_subtitle", AI_SUBTITLE_CODE);
        URI_MATCHER.addURI("com.huawei.ziri.provider.clone", "privacy_and_improve_plan", PRIVACY_PLAN_CODE);
        URI_MATCHER.addURI("com.huawei.ziri.provider.clone", "navigationpoi", NAVIGATION_POI_CODE);
        URI_MATCHER.addURI("com.huawei.ziri.provider.clone", "app_sp", APP_SP_CODE);
        URI_MATCHER.addURI("com.huawei.ziri.provider.clone", "fusion_privacy_and_switch", FUSION_PRIVACY_CODE);
        URI_MATCHER.addURI("com.huawei.ziri.provider.clone", "secure_setting", SECURE_SETTING_CODE);
        URI_MATCHER.addURI("com.huawei.ziri.provider.clone", "call_assistant", CALL_ASSISTANT_CODE);
        // The same feature test guards the matcher, the handler tables and getUriList, so the two
        // history URIs appear in all three places or in none.
        if (XiaoyiAppClone.isFeatureEnabled()) {
            URI_MATCHER.addURI("com.huawei.ziri.provider.clone", "xiaoyiapp_history_card", XIAOYI_APP_HISTORY_CARD);
            URI_MATCHER.addURI("com.huawei.ziri.provider.clone", "xiaoyiapp_history_image", XIAOYI_APP_HISTORY_IMAGE);
        }
    }


    /**
     * Resets the clone state to its defaults and fills both handler tables. Entries that need the
     * database helpers are bound to this instance, and the rest go to static adapters.
     */
    public CloneProvider() {
        this.isNextDevice = false;
        this.chatRecordDbHelper = null;
        this.businessDbHelper = null;
        this.newDeviceBrand = null;
        this.newDeviceBuildVersion = null;
        this.newDeviceOsVersion = null;
        this.newDeviceEmuiVersion = null;

        this.isEnrollNewDevice = true;
        this.isEnrollOldDevice = false;
        this.isWakeupFileSuccess = false;
        this.oldDeviceSoundTriggerType = -1;
        this.isRestoreStarted = false;
        this.isBackupStarted = false;

        // These two entries are instance methods because they read chatRecordDbHelper and
        // newDeviceCloneVersion, which onCreate and backup_start set after construction.
        queryHandlers.registerCode(POWERKEY_CODE, integer -> queryPowerKeyCursor(integer));
        queryHandlers.registerCode(CHAT_RECORD_CODE, integer -> queryChatRecordCursor(integer));
        queryHandlers.registerCode(PROFILE_CODE, CloneProvider::queryProfile);
        queryHandlers.registerCode(DRIVE_MODE_BT_CODE, CloneProvider::queryDriveModeBtDevice);
        queryHandlers.registerCode(CONTINUE_DIALOG_CODE, CloneProvider::queryContinuesDialogGuide);
        queryHandlers.registerCode(WAKE_DEVICE_INFO_CODE, CloneProvider::queryWakeUpDeviceInfo);
        queryHandlers.registerCode(AI_SUBTITLE_CODE, CloneProvider::queryAiSubtitle);
        queryHandlers.registerCode(PRIVACY_PLAN_CODE, CloneProvider::queryPrivacyAndImprovePlan);
        queryHandlers.registerCode(NAVIGATION_POI_CODE, this::queryNavigationPoi);
        queryHandlers.registerCode(APP_SP_CODE, CloneProvider::queryAppSharePrefs);
        queryHandlers.registerCode(FUSION_PRIVACY_CODE, CloneProvider::queryFusionPrivacy);
        queryHandlers.registerCode(SECURE_SETTING_CODE, CloneProvider::querySecureSetting);
        queryHandlers.registerCode(CALL_ASSISTANT_CODE, CloneProvider::queryCallAssistant);
        if (XiaoyiAppClone.isFeatureEnabled()) {
            queryHandlers.registerCode(XIAOYI_APP_HISTORY_CARD, XiaoyiAppClone::getHistoryCardCursor);
            queryHandlers.registerCode(XIAOYI_APP_HISTORY_IMAGE, XiaoyiAppClone::getHistoryImageCursor);
        }

        insertHandlers.registerCode(POWERKEY_CODE, CloneProvider::insertPowerKey);
        insertHandlers.registerCode(CHAT_RECORD_CODE, this::insertChatRecord);
        insertHandlers.registerCode(PROFILE_CODE, CloneProvider::insertProfile);
        insertHandlers.registerCode(DRIVE_MODE_BT_CODE, CloneProvider::insertDriveModeBtDevice);
        insertHandlers.registerCode(CONTINUE_DIALOG_CODE, CloneProvider::insertContinuesDialogGuide);
        insertHandlers.registerCode(WAKE_DEVICE_INFO_CODE, CloneProvider::insertWakeUpDeviceInfo);
        insertHandlers.registerCode(AI_SUBTITLE_CODE, CloneProvider::insertAiSubtitle);
        insertHandlers.registerCode(PRIVACY_PLAN_CODE, CloneProvider::insertPrivacyAndImprovePlan);
        insertHandlers.registerCode(NAVIGATION_POI_CODE, this::insertNavigationPoi);
        insertHandlers.registerCode(APP_SP_CODE, CloneProvider::insertAppSharePrefsKv);
        insertHandlers.registerCode(FUSION_PRIVACY_CODE, CloneProvider::insertFusionPrivacy);
        insertHandlers.registerCode(SECURE_SETTING_CODE, CloneProvider::insertSecureSetting);
        insertHandlers.registerCode(CALL_ASSISTANT_CODE, CloneProvider::insertCallAssistant);
        if (XiaoyiAppClone.isFeatureEnabled()) {
            insertHandlers.registerCode(XIAOYI_APP_HISTORY_CARD, XiaoyiAppClone::insertHistoryCard);
            insertHandlers.registerCode(XIAOYI_APP_HISTORY_IMAGE, XiaoyiAppClone::insertHistoryImage);
        }
    }

    /**
     * Each adapter of this shape turns a helper's Optional into the nullable Cursor or Uri that
     * the ContentProvider contract returns. An empty Optional becomes null, and the Integer code
     * argument is ignored.
     */
    public static Cursor queryFusionPrivacy(Integer code) {
        return FusionPrivacyAndSwitch.queryFusionPrivacy().orElse(null);
    }

    public static Cursor querySecureSetting(Integer code) {
        return SecureSettingStorage.buildSettingCursor();
    }

    public static Cursor queryCallAssistant(Integer code) {
        return CallAssistantClone.readCallAssistantSetting().orElse(null);
    }

    /**
     * The insert adapters receive the ContentValues from insert() unchanged. Each returns the
     * helper's Uri, or null when the helper yields nothing.
     */
    public static Uri insertPowerKey(ContentValues values) {
        return PowerKey.updatePowerKeyConfig(values).orElse(null);
    }

    public static Uri insertProfile(ContentValues values) {
        return Profile.updateProfile(values).orElse(null);
    }

    public static Uri insertDriveModeBtDevice(ContentValues values) {
        return DriveModeBtDevice.addBluetoothDevices(values).orElse(null);
    }

    public static Uri insertContinuesDialogGuide(ContentValues values) {
        return ContinuesDialogGuide.updateDialogGuide(values).orElse(null);
    }

    public static Uri insertWakeUpDeviceInfo(ContentValues values) {
        return WakeUpDeviceInfo.updateDeviceInfo(values).orElse(null);
    }

    public static Uri insertAiSubtitle(ContentValues values) {
        return AiSubtitle.updateAiSubtitleSetting(values).orElse(null);
    }

    public static Cursor queryProfile(Integer code) {
        return Profile.queryProfile().orElse(null);
    }

    public static Uri insertPrivacyAndImprovePlan(ContentValues values) {
        return PrivacyAndImprovePlan.updatePrivacyPlan(values).orElse(null);
    }

    public static Uri insertAppSharePrefsKv(ContentValues values) {
        return AppSharePrefsKv.updateKv(values).orElse(null);
    }

    public static Uri insertFusionPrivacy(ContentValues values) {
        return FusionPrivacyAndSwitch.updateFusionPrivacy(values).orElse(null);
    }

    public static Uri insertSecureSetting(ContentValues values) {
        return SecureSettingStorage.updateSecureSetting(values).orElse(null);
    }

    public static Uri insertCallAssistant(ContentValues values) {
        return CallAssistantClone.updateCallAssistant(values).orElse(null);
    }

    public static Cursor queryDriveModeBtDevice(Integer code) {
        return DriveModeBtDevice.queryBluetoothDevices().orElse(null);
    }

    public static Cursor queryContinuesDialogGuide(Integer code) {
        // Unlike most adapters, this one and queryAppSharePrefs return the helper's Cursor
        // directly, with no Optional to unwrap.
        return ContinuesDialogGuide.queryDialogGuide();
    }

    public static Cursor queryWakeUpDeviceInfo(Integer code) {
        return WakeUpDeviceInfo.getOldDeviceInfoCursor().orElse(null);
    }

    public static Cursor queryAiSubtitle(Integer code) {
        return AiSubtitle.readAiSubtitleSetting().orElse(null);
    }

    public static Cursor queryPrivacyAndImprovePlan(Integer code) {
        return PrivacyAndImprovePlan.queryPrivacyPlan().orElse(null);
    }

    public static Cursor queryAppSharePrefs(Integer code) {
        return AppSharePrefsKv.readAppSettings();
    }

    /**
     * Builds the two database helpers and the two audio paths once per provider instance. The
     * backup_complete and recover_complete stages close both helpers again.
     */
    @Override
    public boolean onCreate() {
        Context context = AppConfig.getAppContext();
        this.chatRecordDbHelper = ChatRecordDbHelper.getInstance(getContext());
        this.cloneDataPath = CloneProviderUtil.getCloneAudioFilePath(context);
        this.backupDirPath = CloneProviderUtil.getTmpCloneAudioDataPath(context);
        this.businessDbHelper = new BusinessDbHelper(AppConfig.getAppContext());
        return true;
    }

    /**
     * Nothing is deleted here; data reaches this provider only through insert(), so this always
     * reports zero rows.
     */
    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    /**
     * Updates are also a no-op reporting zero rows.
     */
    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    /**
     * Always gives an empty MIME type, whatever the URI.
     */
    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        VaLog.d("CloneProvider", "getType uri= {}", uri);
        return "";
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        VaLog.d("CloneProvider", "insert uri= {}", uri);
        // A matched code selects the insert handler. Without a handler or a result the call
        // returns null, which the caller receives as the inserted Uri.
        Uri insertUri = insertHandlers.applyOptional(URI_MATCHER.match(uri) + "", values).orElse(null);
        VaLog.verbose("CloneProvider", "insert Uri:{}", insertUri);
        return insertUri;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection,
        @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        VaLog.d("CloneProvider", "query uri= {}", uri);
        // Projection, selection and sort order are ignored. The handler is passed null, which is
        // harmless because every query handler ignores its argument.
        return queryHandlers.applyOptional(URI_MATCHER.match(uri) + "", null).orElse(null);
    }

    /**
     * Reached through the CHAT_RECORD code. The record format depends on the clone version that
     * the new device reported.
     */
    public final Cursor queryChatRecordCursor(Integer code) {
        return queryChatRecords().orElse(null);
    }

    /**
     * Uses businessDbHelper, so it only works after onCreate has built the helper.
     */
    public final Cursor queryNavigationPoi(Integer code) {
        return NavigationPoiInfo.queryPoiInfo(businessDbHelper).orElse(null);
    }

    public final Uri insertNavigationPoi(ContentValues values) {
        return NavigationPoiInfo.insertPoiInfo(businessDbHelper, values).orElse(null);
    }

    /**
     * Writes restored chat records into the database held by chatRecordDbHelper.
     */
    public final Uri insertChatRecord(ContentValues values) {
        return ChatRecords.insertRecord(chatRecordDbHelper, values).orElse(null);
    }

    public final Cursor queryPowerKeyCursor(Integer code) {
        return queryPowerKey().orElse(null);
    }

    public final Optional<Cursor> queryPowerKey() {
        // MatrixCursor.addRow throws if the row length differs from the column count. The two
        // values here must stay in step with PowerKey.COLUMNS.
        MatrixCursor cursor = new MatrixCursor(PowerKey.COLUMNS);
        // Both values are strings. The first is the key press type, and the second is "true" when
        // the power key recommendation should not be shown.
        String[] values = new String[2];
        values[0] = PowerKeyUtils.getKeyPressType();
        values[1] = String.valueOf(!PowerKeyUtils.shouldShowPowerKeyRecommend());
        cursor.addRow(values);
        return Optional.of(cursor);
    }

    public final Optional<Cursor> queryChatRecords() {
        // A new device that reported version 2 (as buildNewDeviceAbilityBundle does) gets
        // decrypted records. A missing version reads as 1, and a field never set is 0, so those
        // give the plain query.
        if (newDeviceCloneVersion >= 2) {
            return ChatRecords.queryDecryptedRecords(chatRecordDbHelper);
        } else {
            return ChatRecords.queryRecords(chatRecordDbHelper);
        }
    }

    /**
     * Dispatches the clone stages by method name. Unknown or empty methods get an empty Bundle
     * rather than null.
     */
    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle bundle) {
        VaLog.d("CloneProvider", "call, method= {}", method);
        Bundle resultBundle = new Bundle();
        if (TextUtils.isEmpty(method)) {
            VaLog.i("CloneProvider", "Missing parameter 'method'");
            // This is the freshly created empty bundle, so an empty method name gives an empty
            // result.
            return Optional.ofNullable(resultBundle).orElse(null);
        }
        switch (method) {
            case "backup_start":
                resultBundle = handleBackupStart(arg, bundle);
                break;
            case "backup_recover_start":
                resultBundle = handleBackupRecoverStart(bundle);
                break;
            case "backup_query":
                resultBundle = handleBackupQuery(arg);
                break;
            case "backup_recover_complete": {
                // handleBackupRecoverComplete and handleBackupComplete both always return an empty
                // Optional, so these two stages reply with the empty bundle after doing their
                // cleanup.
                Optional<Bundle> recoverCompleteOptional = handleBackupRecoverComplete();
                if (recoverCompleteOptional.isPresent()) {
                    resultBundle = recoverCompleteOptional.orElse(null);
                }
                break;
            }
            case "backup_complete": {
                Optional<Bundle> backupCompleteOptional = handleBackupComplete();
                if (backupCompleteOptional.isPresent()) {
                    resultBundle = backupCompleteOptional.orElse(null);
                }
                break;
            }
            default:
                VaLog.error("CloneProvider", "unknown method");
        }
        return resultBundle;
    }

    /**
     * Final step on the old device. It closes both database helpers, removes the temporary wakeup
     * directory and clears the wakeup phrase, so the provider needs onCreate again before serving
     * data.
     */
    public final Optional<Bundle> handleBackupComplete() {
        Context context = AppConfig.getAppContext();
        VaLog.d("CloneProvider", "handleBackupComplete, form: "
            + PackageUtil.getAppLongVersionCode2(context, context.getPackageName()) + " to: " + newDeviceAppVersion);
        if (chatRecordDbHelper != null) {
            chatRecordDbHelper.close();
        }
        if (businessDbHelper != null) {
            businessDbHelper.close();
        }
        // Deleting backupDirPath discards the wakeup clone file that
        // handleBackupStartFromOldDevice wrote there.
        FileUtil.deleteFileOrDirectory(backupDirPath);
        WakeUpDeviceInfo.clearWakeupPhrase();
        AppAdapter.getInstance().releaseVoiceKitDefault();
        return Optional.empty();
    }

    /**
     * Refreshes the new device's own details first, so the URI list reflects its current
     * enrollment and wakeup support.
     */
    public final Optional<Bundle> handleBackupQueryFromNewDevice() {
        VaLog.verbose("CloneProvider", "handleBackupQueryFromNewDevice");
        initInfoFromNewDevice();
        return Optional.of(createUriBundle(true));
    }

    /**
     * Offers data only if the two brands match after normalising, privacy consent was given, and
     * both ROM versions pass the support check. Any failure returns empty, and the caller then
     * gets an empty bundle.
     */
    public final Optional<Bundle> handleBackupQueryFromOldDevice() {
        VaLog.verbose("CloneProvider", "handleBackupQueryFromOldDevice");
        String oldDeviceBrand = SysPropUtil.getBrand();
        // newDeviceBrand is null until a backup_start with "backup" has copied it from the new
        // device's ability bundle, so this stage depends on that call running first.
        if (newDeviceBrand == null || oldDeviceBrand == null) {
            VaLog.d("CloneProvider", "not support clone, newDeviceBrand is null; " + "oldDeviceBrand is {}", oldDeviceBrand);
            return Optional.empty();
        }
        // Any brand other than HONOR is treated as HUAWEI
        oldDeviceBrand = "HONOR".equalsIgnoreCase(oldDeviceBrand) ? "HONOR" : "HUAWEI";
        // Overwrites the field with its normalised form. For example, an old brand of "honor" and
        // a new brand of "HONOR" both become "HONOR" and pass, while "HONOR" against any other
        // brand fails.
        newDeviceBrand = "HONOR".equalsIgnoreCase(newDeviceBrand) ? "HONOR" : "HUAWEI";
        if (!TextUtils.equals(newDeviceBrand, oldDeviceBrand)) {
            VaLog.error("CloneProvider", "not support clone, newDeviceBrand:" + newDeviceBrand + ",oldDeviceBrand:" + oldDeviceBrand);
            return Optional.empty();
        }

        // Declines the clone while privacy consent is missing.
        if (!PrivacyHelper.isPrivacyAgreed()) {
            VaLog.d("CloneProvider", "no data for clone, privacy agreement is not passed.");
            return Optional.empty();
        }

        String oldDeviceEmuiVersion = CloneProviderUtil.getRomVersionName();
        if (!CloneProviderUtil.isEmuiVersionSupported(oldDeviceEmuiVersion)) {
            VaLog.d("CloneProvider", "no data for clone, old device emui version lower than 10.1");
            return Optional.empty();
        }

        if (!CloneProviderUtil.isEmuiVersionSupported(newDeviceEmuiVersion)) {
            VaLog.d("CloneProvider", "no data for clone, new device emui version lower than 10.1");
            return Optional.empty();
        }

        return Optional.of(createUriBundle(false));
    }

    /**
     * Builds the reply for backup_query. The version is always 2. The tar path list is added only
     * when it has at least one entry.
     */
    public final Bundle createUriBundle(boolean isNew) {
        Bundle bundle = new Bundle();
        bundle.putInt("version", 2);
        VaLog.d("CloneProvider",
                "isEnrollNewDevice:{}, newDeviceProduct:{}, oldDeviceProduct:{}, " + "isWakeupFileSuccess:{}",
                isEnrollNewDevice, newDeviceProduct, oldDeviceProduct, isWakeupFileSuccess);
        if (!isNew) {
            VaLog.d("CloneProvider",
                    "oldDevice SoundtriggerType:{}",
                    oldDeviceSoundTriggerType);
        }

        Optional<ArrayList<String>> tarPathArray = getTarFilePaths(isNew);
        if (tarPathArray.isPresent() && !tarPathArray.get().isEmpty()) {
            bundle.putStringArrayList("data_tar_file_path_list", tarPathArray.get());
        }

        ArrayList<String> uriList = getUriList(isNew);
        bundle.putStringArrayList("uri_list", uriList);
        // The same list object goes under both keys, so every offered URI is also one the caller
        // is asked to count.
        bundle.putStringArrayList("uri_list_need_count", uriList);
        VaLog.verbose("CloneProvider", "createUriBundle={}", bundle);
        return bundle;
    }

    /**
     * Orders the URIs the caller should read on the old device or write on the new one. The first
     * entry is one of two privacy URIs, depending on the feature switch, and the rest depend on
     * device support and wakeup state.
     */
    public final ArrayList<String> getUriList(boolean isNew) {
        ArrayList<String> uriList = new ArrayList<>(10);
        if (FeatureCustUtil.propertyEnabled) {
            uriList.add(FusionPrivacyAndSwitch.CONTENT_URI.toString());
        } else {
            uriList.add(PrivacyAndImprovePlan.planUri.toString());
        }

        // The power key URI is listed only on devices that support waking by the AI key; otherwise
        // that data is left out of the clone.
        if (PowerKeyUtils.isSupportAiKey()) {
            uriList.add(PowerKey.CONTENT_URI.toString());
        } else {
            VaLog.d("CloneProvider", "current device not support wakeup by power key");
        }

        uriList.add(ChatRecords.CHAT_RECORD_URI.toString());

        uriList.add(Profile.CONTENT_URI.toString());
        // Unlike the other entries, this one is built by VaSettings rather than taken from a
        // handler class in this provider.
        uriList.add(VaSettings.buildCloneSettingsUri());
        uriList.add(ContinuesDialogGuide.CONTINUE_URI.toString());
        uriList.add(AiSubtitle.aiSubtitleUri.toString());
        uriList.add(NavigationPoiInfo.CONTENT_URI.toString());
        // app setting sp file
        uriList.add(AppSharePrefsKv.appSpUri.toString());
        // secure setting
        uriList.add(SecureSettingStorage.secureSettingUri.toString());
        uriList.add(CallAssistantClone.callAssistantUri.toString());

        if (XiaoyiAppClone.isFeatureEnabled()) {
            // Appending the path to CLONE_URI gives the same authority and path that the static
            // block registered, so the matcher resolves these two URIs.
            uriList.add(Uri.withAppendedPath(CLONE_URI, "xiaoyiapp_history_card").toString());
            uriList.add(Uri.withAppendedPath(CLONE_URI, "xiaoyiapp_history_image").toString());
        }

        // driving mode
        if (DriveModeBtDevice.isBtAutoEnterEnabled()) {
            uriList.add(DriveModeBtDevice.CONTENT_URI.toString());
        } else {
            VaLog.d("CloneProvider", "current device not support drive mode");
        }

        // A next device always gets the wakeup URI. For any other device, the new side needs
        // itself not enrolled and able to receive a wakeup clone. The old side also needs itself
        // enrolled, a created wakeup file, and support on both devices.
        if (!isNextDevice) {
            // wake up
            if (isNew && !isEnrollNewDevice
                    && CloneProviderUtil.isNewPhoneCloneWakeupSupported(newDeviceWakeupParam())) {
                uriList.add(WakeUpDeviceInfo.deviceInfoUri.toString());
            } else if (isEnrollOldDevice && !isEnrollNewDevice && isWakeupFileSuccess
                    && CloneProviderUtil.isCloneWakeupSupported(oldDeviceWakeupParam(), newDeviceWakeupParam())) {
                uriList.add(WakeUpDeviceInfo.deviceInfoUri.toString());
            } else {
                VaLog.d("CloneProvider", "do not need to return wakeupdeviceinfo uri");
            }
        } else {
            uriList.add(WakeUpDeviceInfo.deviceInfoUri.toString());
        }
        return uriList;
    }

    /**
     * Lists the app-relative directories the caller should archive on the old device; the new
     * device always gets an empty Optional. The list starts with capacity 1 but can hold two
     * entries, since ArrayList grows.
     */
    public final Optional<ArrayList<String>> getTarFilePaths(boolean isNew) {
        if (isNew) {
            VaLog.d("CloneProvider", "new device return");
            return Optional.empty();
        }
        int maxFileCount = 1;
        ArrayList<String> tarPathArray = new ArrayList<>(maxFileCount);
        // This condition matches the non-next wakeup test in getUriList, so the clone directory is
        // archived exactly when the wakeup URI is offered.
        if (!isNextDevice && isEnrollOldDevice && !isEnrollNewDevice && isWakeupFileSuccess
                && CloneProviderUtil.isCloneWakeupSupported(oldDeviceWakeupParam(), newDeviceWakeupParam())) {
            tarPathArray.add("com.huawei.vassistant/clone/");
        }
        // The two clone-directory conditions differ on isNextDevice, so that path is added at most
        // once. For a next device, only the old device's enrollment matters.
        if (isNextDevice && isEnrollOldDevice) {
            tarPathArray.add("com.huawei.vassistant/clone/");
        }
        // The history directory is added only when the feature is on and the directory exists on
        // this device.
        if (XiaoyiAppClone.isFeatureEnabled() && XiaoyiAppClone.hasHistoryDirectory()) {
            tarPathArray.add("com.huawei.vassistant/files/xiaoyiApp");
        }
        VaLog.verbose("CloneProvider", "createUriBundle add tar file");
        return Optional.of(tarPathArray);
    }

    /**
     * "backup" runs the old-device checks and "restore" builds the new-device reply. An empty,
     * unknown or refused arg returns an empty bundle with no URI list.
     */
    public final Bundle handleBackupQuery(@Nullable String arg) {
        Bundle resultBundle = new Bundle();
        if (TextUtils.isEmpty(arg)) {
            VaLog.i("CloneProvider", "handBackupQuery, Missing parameter 'arg'");
            return resultBundle;
        }
        switch (arg) {
            case "backup":
                Optional<Bundle> bundleOptionalForOldDevice = handleBackupQueryFromOldDevice();
                if (bundleOptionalForOldDevice.isPresent()) {
                    return bundleOptionalForOldDevice.orElse(null);
                }
                break;
            case "restore":
                Optional<Bundle> bundleOptionalForNewDevice = handleBackupQueryFromNewDevice();
                if (bundleOptionalForNewDevice.isPresent()) {
                    return bundleOptionalForNewDevice.orElse(null);
                }
                break;
            default:
                VaLog.error("CloneProvider", "handBackupQuery, backup_query unknown arg");
        }

        return resultBundle;
    }

    /**
     * Runs on the new device before data arrives. It re-reads this device's details, clears the
     * report counters, and always grants permission along with the URI list that getUriList(true)
     * gives.
     */
    public final Bundle handleBackupRecoverStart(Bundle bundle) {
        VaLog.d("CloneProvider", "handleBackupRecoverStart ");
        initInfoFromNewDevice();
        CloneProviderReport.getInstance().resetAll();
        Bundle permitBundle = new Bundle();
        permitBundle.putBoolean("permit", true);
        ArrayList<String> uriList = getUriList(true);
        permitBundle.putStringArrayList("uri_list", uriList);
        // With no bundle, or no tar path list in it, the reply carries only the permission and
        // URIs, and no restore path mapping.
        if (bundle == null) {
            return permitBundle;
        }

        ArrayList<String> originUriList = null;
        try {
            originUriList = bundle.getStringArrayList("data_tar_file_path_list");
        } catch (ArrayIndexOutOfBoundsException e) {
            // A failed read of the tar list is only logged and is handled like a missing list.
            VaLog.error("CloneProvider", "ArrayIndexOutOfBoundsException");
        }
        if (originUriList == null) {
            return permitBundle;
        }
        Bundle dataBundle = new Bundle();
        if (XiaoyiAppClone.isFeatureEnabled()) {
            // Maps the history directory path to itself as its restore destination.
            dataBundle.putString("com.huawei.vassistant/files/xiaoyiApp", "com.huawei.vassistant/files/xiaoyiApp");
            permitBundle.putBundle("data_tar_file_restore_path", dataBundle);

            String appPath = ChatConstants.APP_DIR_PATH;
            FileUtil.isDirectoryAvailable(appPath);
        }

        // dataBundle is the same object put under the key above. The wakeup paths are therefore
        // merged into one mapping with any history entry, and putting it again simply replaces the
        // entry with that same mapping.
        if (!isEnrollNewDevice && CloneProviderUtil.isNewPhoneCloneWakeupSupported(newDeviceWakeupParam())) {
            WakeUpDeviceInfo.addRestoreFilePaths(dataBundle, originUriList);
            permitBundle.putBundle("data_tar_file_restore_path", dataBundle);

            // Creates the temporary wakeup directory before the transfer starts. If mkdirs fails,
            // that is only logged and the permission is still returned.
            File desFile = new File(backupDirPath);
            VaLog.verbose("CloneProvider", "handleBackupQueryFromNewDevice desFile.exists:{}", desFile.exists());
            if (!desFile.exists()) {
                if (!desFile.mkdirs()) {
                    VaLog.verbose("CloneProvider", "create dir fail");
                }
            }
        }

        VaLog.verbose("CloneProvider", "handleBackupRecoverStart bundle={}", permitBundle);
        return permitBundle;
    }

    /**
     * Last step on the new device. It rebuilds the old device's wakeup parameters from saved
     * preferences, restores wakeup data if allowed, then resets call voice control, closes the
     * databases, updates Bluetooth addresses, releases the voice kit, refreshes the shortcut and
     * reports statistics.
     */
    public final Optional<Bundle> handleBackupRecoverComplete() {
        VaLog.d("CloneProvider", "handleBackupRecoverComplete ");
        Context context = AppConfig.getAppContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("clone_old_device_info",
            Context.MODE_PRIVATE);
        // Missing keys fall back to an empty product, version 0 and false, so the support check is
        // still made with those defaults.
        String oldDevicePresetProduct = sharedPreferences.getString("device_product", "");
        int oldModelVersion = sharedPreferences.getInt("harmony_version", 0);
        int oldVaClientVersion = sharedPreferences.getInt("engine_version", 0);
        boolean oldDevicePlatType = sharedPreferences.getBoolean("device_platform", false);
        boolean oldDevicePlatOtg = sharedPreferences.getBoolean("is_harmony", false);
        // The preference keys map as follows: harmony_version to the Harmony version,
        // engine_version to the engine version, device_platform to platform support, and
        // is_harmony to the Harmony flag.
        WakeupCloneParam oldWakeupParam = new WakeupCloneParam.Builder()
                .setProduct(oldDevicePresetProduct)
                .setHarmonyVersion(oldModelVersion)
                .setEngineVersion(oldVaClientVersion)
                .setPlatformSupportClone(oldDevicePlatType)
                .setHarmonyOs(oldDevicePlatOtg)
                .build();
        // The new-device parameters come from fields filled by initInfoFromNewDevice in the
        // earlier restore stages, so this check relies on those stages having run on this
        // instance.
        if (!isEnrollNewDevice && CloneProviderUtil.isCloneWakeupSupported(oldWakeupParam, newDeviceWakeupParam())) {
            WakeUpDeviceInfo.restoreCloneDeviceInfo(this.newDeviceProduct, newDeviceBuildVersion, backupDirPath,
                    cloneDataPath);
        }
        IaUtils.resetIncomingCallVoiceControl();
        WakeUpDeviceInfo.clearWakeupPhrase();
        if (chatRecordDbHelper != null) {
            chatRecordDbHelper.close();
        }
        if (businessDbHelper != null) {
            businessDbHelper.close();
        }
        DriveModeBtDevice.updateCloneBtDeviceAddress();
        AppAdapter.getInstance().releaseVoiceKitDefault();
        DesktopShortcutUtil.refreshXiaoyiShortcut();
        CloneProviderReport.getInstance().reportStatistics();
        return Optional.empty();
    }

    /**
     * Runs on the old device for backup_start "backup". It copies the new device's reported
     * abilities into the fields, records this device's own details, and writes the wakeup clone
     * file when allowed. It always returns empty.
     */
    public final Optional<Bundle> handleBackupStartFromOldDevice(Bundle bundle) {
        if (bundle == null) {
            VaLog.d("CloneProvider", "handleBackupStartFromOldDevice, received no data");
            return Optional.empty();
        }
        // Without the "new_phone_ability_info" bundle, the method stops before any field is set,
        // so newDeviceBrand stays null and the later backup_query is refused.
        Bundle infoBundle = SecureIntentUtil.safeGetBundle(bundle, "new_phone_ability_info");
        if (infoBundle == null) {
            VaLog.d("CloneProvider", "handleBackupStartFromOldDevice, no info got from new device");
            return Optional.empty();
        }
        newDeviceBrand = SecureIntentUtil.safeGetStringFromBundle(infoBundle, "brand");
        newDeviceProduct = SecureIntentUtil.safeGetStringFromBundle(infoBundle, "product");
        newDeviceEngineVersion = NumberUtil.parseInt(SecureIntentUtil.safeGetStringFromBundle(infoBundle, "engine_version"));
        newDeviceHarmonyVersion = NumberUtil.parseInt(SecureIntentUtil.safeGetStringFromBundle(infoBundle, "harmony_version"));
        // Boolean entries arrive as strings. Only an exact "true" counts as true, and anything
        // else, including a missing entry, is false.
        isNewDevicePlatform = TextUtils.equals(SecureIntentUtil.safeGetStringFromBundle(infoBundle, "is_platform"), "true");
        isNewDeviceHarmony = TextUtils.equals(SecureIntentUtil.safeGetStringFromBundle(infoBundle, "is_harmony"), "true");
        newDeviceBuildVersion = SecureIntentUtil.safeGetStringFromBundle(infoBundle, "build_version");
        newDeviceOsVersion = SecureIntentUtil.safeGetStringFromBundle(infoBundle, "os_version");
        newDeviceEmuiVersion = SecureIntentUtil.safeGetStringFromBundle(infoBundle, "emui_version");
        newDeviceAppVersion = SecureIntentUtil.safeGetLong(infoBundle, "app_version");
        // A missing version entry means 1, which keeps chat records in their plain form.
        newDeviceCloneVersion = SecureIntentUtil.safeGetIntWithDefault(infoBundle, "version", 1);
        isNextDevice = TextUtils.equals(SecureIntentUtil.safeGetStringFromBundle(infoBundle, "is_next"), "true");
        isEnrollNewDevice = TextUtils.equals(SecureIntentUtil.safeGetStringFromBundle(infoBundle, "enroll_state"), "true");


        // Enrollment on the old device is taken from whether a wakeup engine config exists. The
        // sound trigger type is read only in that case, with 1 as its default.
        isEnrollOldDevice = EngineUtils.isConfigExist();
        if (isEnrollOldDevice) {
            this.oldDeviceSoundTriggerType = AppManager.BaseStorage.SECURE_KV.getInt("hw_soundtrigger_type", 1);
        }

        VaLog.d("CloneProvider", "isEnrollNewDevice:{},isEnrollOldDevice:{}, oldDeviceSoundtriggerType:{}, " +
                        "newDeviceIsNext:{}",
                isEnrollNewDevice, isEnrollOldDevice, oldDeviceSoundTriggerType, isNextDevice);
        oldDeviceProduct = PropertyUtil.BUILD_PRODUCT;
        isOldDevicePlatform = SysPropUtil.isKirin990OrAbove();
        oldDeviceEngineVersion = WakeupConfig.getCurrentModelVersion();
        oldDeviceHarmonyVersion = RomVersionUtil.getHarmonyVersion();
        isOldDeviceHarmony = SysPropUtil.isHarmonyOs();
        oldDeviceBuildVersion = PropertyUtil.getBuildVersion();

        // A wakeup clone is worth making only when the old device is enrolled and the new one is
        // not.
        boolean needWakeupClone = isEnrollOldDevice && !isEnrollNewDevice;
        WakeupCloneParam oldWakeupParam = oldDeviceWakeupParam();
        WakeupCloneParam newWakeupParam = newDeviceWakeupParam();
        if (!isNextDevice && needWakeupClone && CloneProviderUtil.isCloneWakeupSupported(oldWakeupParam,
                newWakeupParam)) {
            // The success flag is kept for getUriList and getTarFilePaths. If the file cannot be
            // created, the old-device info is not saved, and no wakeup URI or tar path will be
            // offered.
            isWakeupFileSuccess = WakeUpDeviceInfo.createWakeupCloneFile(getContext(), backupDirPath, false);
            if (!isWakeupFileSuccess) {
                // abnormal scenario
                return Optional.empty();
            }
            WakeUpDeviceInfo.createWakeupCloneFile(getContext(), backupDirPath,
                    false);
            WakeUpDeviceInfo.saveOldDeviceInfo(oldWakeupParam, oldDeviceBuildVersion);
        }

        // A next device always receives the wakeup data
        if (isNextDevice) {
            // On a next device the file's success is not checked, and isWakeupFileSuccess is left
            // unchanged; the next-device branches in getUriList and getTarFilePaths do not read
            // it.
            WakeUpDeviceInfo.createWakeupCloneFile(getContext(), backupDirPath, true);
            WakeUpDeviceInfo.saveOldDeviceInfo(oldWakeupParam, oldDeviceBuildVersion);
        }
        VaLog.verbose("CloneProvider", buildDeviceInfoLog("handleBackupStartFromOldDevice"));
        return Optional.empty();
    }

    //构建唤醒克隆入参对象
    public final WakeupCloneParam newDeviceWakeupParam() {
        // A new parameter object is built from the current fields on every call, so it always
        // reflects the latest values from backup_start or initInfoFromNewDevice.
        return new WakeupCloneParam.Builder()
                .setProduct(newDeviceProduct)
                .setHarmonyVersion(newDeviceHarmonyVersion)
                .setEngineVersion(newDeviceEngineVersion)
                .setHarmonyOs(isNewDeviceHarmony)
                .setPlatformSupportClone(isNewDevicePlatform)
                .build();
    }

    /**
     * Holds the old device's values only after handleBackupStartFromOldDevice has filled them;
     * before that it carries the defaults.
     */
    public final WakeupCloneParam oldDeviceWakeupParam() {
        return new WakeupCloneParam.Builder()
                .setProduct(oldDeviceProduct)
                .setHarmonyVersion(oldDeviceHarmonyVersion)
                .setEngineVersion(oldDeviceEngineVersion)
                .setHarmonyOs(isOldDeviceHarmony)
                .setPlatformSupportClone(isOldDevicePlatform)
                .build();
    }

    /**
     * "backup" runs the old-device side and always yields an empty bundle. "restore" returns this
     * device's ability bundle. An empty or unknown arg gives an empty bundle.
     */
    public final Bundle handleBackupStart(@NonNull String arg, @Nullable Bundle bundle) {
        Bundle resultBundle = new Bundle();
        if (TextUtils.isEmpty(arg)) {
            VaLog.i("CloneProvider", "handleBackupStart, Missing parameter 'arg'");
            return resultBundle;
        }

        switch (arg) {
            case "backup":
                Optional<Bundle> bundleOptionalFormOldDevice = handleBackupStartFromOldDevice(bundle);
                if (bundleOptionalFormOldDevice.isPresent()) {
                    return bundleOptionalFormOldDevice.orElse(null);
                }
                break;
            case "restore":
                resultBundle = buildNewDeviceAbilityBundle();
                break;
            default:
                VaLog.error("CloneProvider", "handleBackupStart, backup_start unknown arg");
                break;
        }
        return resultBundle;
    }

    /**
     * Describes the new device for the old one. Values are written as strings, and booleans go
     * through String.valueOf, so they read back as "true" or "false" in the parser on the old
     * side.
     */
    public final Bundle buildNewDeviceAbilityBundle() {
        initInfoFromNewDevice();
        Bundle infoBundle = new Bundle();
        infoBundle.putString("brand", newDeviceBrand);
        infoBundle.putString("build_version", newDeviceBuildVersion);
        infoBundle.putString("os_version", newDeviceOsVersion);
        infoBundle.putString("emui_version", newDeviceEmuiVersion);
        infoBundle.putLong("app_version", newDeviceAppVersion);
        // The old side stores this as newDeviceCloneVersion. A value of 2 makes it serve decrypted
        // chat records.
        infoBundle.putInt("version", 2);
        VaLog.verbose("CloneProvider", "IS_KIRIN_PLATFORM = {}",
                String.valueOf(DeviceUtil.isKirinPlatform()));
        // This flag is sent, but handleBackupStartFromOldDevice does not read it.
        infoBundle.putString("isKirinPlatform", String.valueOf(DeviceUtil.isKirinPlatform()));
        infoBundle.putString("product", newDeviceProduct);
        infoBundle.putString("engine_version", String.valueOf(newDeviceEngineVersion));
        infoBundle.putString("harmony_version", String.valueOf(newDeviceHarmonyVersion));
        infoBundle.putString("is_platform", String.valueOf(isNewDevicePlatform));
        infoBundle.putString("is_harmony", String.valueOf(isNewDeviceHarmony));
        VaLog.verbose("CloneProvider",
                "newDeviceAbilities:{} {} {} {} {}", newDeviceProduct, isNewDevicePlatform, newDeviceEngineVersion,
                newDeviceHarmonyVersion, isNewDeviceHarmony);
        // Lets the old device decide whether a wakeup clone is needed, since one is made only when
        // this value is "false".
        infoBundle.putString("enroll_state", String.valueOf(isEnrollNewDevice));
        Bundle resultBundle = new Bundle();
        resultBundle.putBundle("ability_info", infoBundle);
        VaLog.d("CloneProvider", buildDeviceInfoLog("handleBackupStartFromNewDevice"));
        return resultBundle;
    }

    /**
     * Reads this device's brand, versions, product and wakeup abilities into the new-device
     * fields. It also overwrites isEnrollNewDevice from the engine config check, replacing its
     * default of true.
     */
    public final void initInfoFromNewDevice() {
        VaLog.d("CloneProvider", "initInfoFromNewDevice");
        newDeviceBrand = SysPropUtil.getBrand();
        newDeviceBuildVersion = PropertyUtil.getBuildVersion();
        newDeviceOsVersion = Build.VERSION.RELEASE;
        newDeviceEmuiVersion = CloneProviderUtil.getRomVersionName();
        Context context = AppConfig.getAppContext();
        newDeviceAppVersion = PackageUtil.getAppLongVersionCode2(context, context.getPackageName());
        newDeviceProduct = PropertyUtil.BUILD_PRODUCT;
        // 本体唤醒克隆能力上报
        isNewDevicePlatform = SysPropUtil.isKirin990OrAbove();
        // These three values and the platform flag above make up the parameters used for the
        // wakeup support checks.
        newDeviceEngineVersion = WakeupConfig.getCurrentModelVersion();
        newDeviceHarmonyVersion = RomVersionUtil.getHarmonyVersion();
        isNewDeviceHarmony = SysPropUtil.isHarmonyOs();
        isEnrollNewDevice = EngineUtils.isConfigExist();
    }

    /**
     * Fields that were never set appear as "null" in the text, because string concatenation prints
     * null that way.
     */
    public String buildDeviceInfoLog(String tag) {
        return tag + ", newDeviceBrand=" + newDeviceBrand
                + "; newDeviceProduct=" + newDeviceProduct + "; newDeviceBuildVersion=" + newDeviceBuildVersion
                + "; newDeviceOsVersion=" + newDeviceOsVersion + "; newDeviceEmuiVersion=" + newDeviceEmuiVersion
                + "; isEnrollNewDevice=" + isEnrollNewDevice + "; oldDeviceProduct="
                + oldDeviceProduct + "; isEnrollOldDevice=" + isEnrollOldDevice;
    }
}
