/*
 * Keeps the user's profile (sex, car number, birthday, default and music apps, home, company and
 * parking addresses) in one private SharedPreferences file, writing and reading every value
 * through saveBean and getBean as Base64 text of a Java-serialized object. Address reads try the
 * ids store first when isIdsAvailable is true and otherwise fall back to preferences, where a
 * per-location flag says whether the stored string is AES-GCM encrypted. Each address or parking
 * read also records a "0"/"1" presence flag in MemoryCache. Addresses cloned before privacy
 * consent wait encrypted under clone keys until moveCloneAddressToLocalIds hands them to
 * RegionProfileUtil. It also opens profile settings screens and reports address events.
 */
package com.huawei.vassistant.phonebase.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.huawei.secure.android.common.util.SafeBase64;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.security.AesGcmAlg;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.phonebase.AppAdapter;
import com.huawei.vassistant.phonebase.bean.common.SecureObjectInputStream;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.ziri.util.ProfileAddress;
import com.huawei.ziri.util.ProfileDefaultApp;
import com.huawei.ziri.util.ProfileMusicApp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * class for user config
 *
 */
public class ProfileUtil {
    private static final String STR_KEY_DEFAULT_MUSIC_SOURCE = "key_profile_default_music_source";
    private static final String STR_KEY_SEX = "key_profile_sex";
    private static final String STR_TAG = "ProfileUtil";
    private static final String STR_KEY_CAR_NUM = "key_profile_car_num";
    private static final String STR_KEY_BIRTHDAY = "key_profile_birthday";

    private static final String STR_KEY_MUSIC_APP = "key_profile_music_app";
    private static final String STR_KEY_PROFILE = "profile";

    /**
     * Regular keys hold the user's saved addresses. The ids methods below also reuse them as query
     * keys, and toIdsKey maps them to the short slot names.
     */
    private static final String STR_KEY_HOME_ADDRESS = "key_profile_home_address";
    private static final String STR_KEY_COMPANY_ADDRESS = "key_profile_company_address";
    private static final String STR_KEY_USER_PARKING = "key_profile_user_parking";
    /**
     * Clone keys hold addresses received before privacy consent. They are emptied once
     * moveCloneAddressToLocalIds has passed the value on.
     */
    private static final String STR_KEY_CLONE_HOME_ADDRESS = "key_clone_home_address";
    private static final String STR_KEY_CLONE_COMPANY_ADDRESS = "key_clone_company_address";
    private static final String STR_KEY_CLONE_USER_PARKING = "key_clone_user_parking";
    /**
     * Names of boolean flags in appSharePrefsKv, not keys of the profile file. encryptAddress sets
     * one to true, and from then on getAddressFromStorage tries to decrypt both the regular and
     * the clone key for that location.
     */
    private static final String ENCRYPTED_LOCATION_HOME = "encryptedLocationHome";
    private static final String ENCRYPTED_LOCATION_COMPANY = "encryptedLocationCompany";

    /**
     * Every bean read, write and removal in this class goes through this one file, named
     * "profile".
     */
    public static SharedPreferences getProfilePrefs() {
        return AppConfig.getAppContext().getSharedPreferences(STR_KEY_PROFILE, Context.MODE_PRIVATE);
    }

    /**
     * A missing or unreadable entry yields a new empty ProfileDefaultApp rather than null, so
     * callers need no null check. A stored entry has its package names mapped to their current
     * names first.
     */
    public static ProfileDefaultApp getDefaultApp(String key) {
        Optional<ProfileDefaultApp> defaultApp = getBean(key, ProfileDefaultApp.class);
        VaLog.debug(STR_TAG, "DefaultApp isPresent: {}", defaultApp.isPresent());

        return defaultApp.map(ProfileUtil::normalizeDefaultApp).orElse(new ProfileDefaultApp());
    }

    /**
     * For the default music source key this also overwrites the music app entry with a fresh
     * ProfileMusicApp that only has defaultAppSet true, so any other field previously stored there
     * is lost.
     */
    public static void saveDefaultApp(String key, ProfileDefaultApp appInfo) {
        saveBean(key, appInfo);

        // when set defaultMusicApp, also write back to musicApp
        if (STR_KEY_DEFAULT_MUSIC_SOURCE.equals(key)) {
            ProfileMusicApp profileMusicApp = new ProfileMusicApp();
            profileMusicApp.setDefaultAppSet(true);
            saveMusicApp(profileMusicApp);
        }
    }

    public static void saveMusicApp(ProfileMusicApp musicApp) {
        saveBean(STR_KEY_MUSIC_APP, musicApp);
    }

    /**
     * Serializes the value, Base64-encodes it with DEFAULT flags and stores the UTF-8 text.
     * commit() writes synchronously, so a getBean called right after sees the new value. An
     * IOException is only logged, and the previous value stays.
     */
    public static void saveBean(String key, Object value) {
        if (value instanceof Serializable) {
            try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream)) {
                objectOutputStream.writeObject(value);
                byte[] bytes = SafeBase64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
                getProfilePrefs().edit().putString(key, new String(bytes, "UTF-8")).commit();
            } catch (IOException e) {
                VaLog.error(STR_TAG, "IOException putBean");
            }
        } else {
            // A null value fails instanceof and ends up here. Android treats putString with null
            // as removing the key, which is how the clone methods clear their entries (the error
            // line is logged on those calls too).
            getProfilePrefs().edit().putString(key, null).commit();
            VaLog.error(STR_TAG, "the obj must implement Serializble");
        }
    }

    /**
     * Mutates and returns the same object. The app name and each entry of its app list are
     * replaced in place by AppUtil.getCurrentPackageName, and a null list is left alone.
     */
    public static ProfileDefaultApp normalizeDefaultApp(ProfileDefaultApp defaultApp) {
        defaultApp.setAppName(AppUtil.getCurrentPackageName(defaultApp.getAppName()));
        List<String> allAppNames = defaultApp.getAppList();
        if (allAppNames != null) {
            allAppNames.replaceAll(AppUtil::getCurrentPackageName);
        }
        return defaultApp;
    }

    /**
     * Reverses saveBean. A missing key gives "" and so an empty Optional. Otherwise the text is
     * Base64-decoded and read back through SecureObjectInputStream. A stored object of another
     * type, a decode failure, an I/O failure or an unknown class all give an empty Optional
     * instead of throwing.
     */
    public static <T> Optional<T> getBean(String key, Class<T> clazz) {
        String encoded = Optional.ofNullable(getProfilePrefs())
                .map(sharedPrefs->getStringFromPrefs(key, sharedPrefs)).orElse("");

        if (TextUtils.isEmpty(encoded)) {
            return Optional.empty();
        }
        try {
            byte[] bytes = SafeBase64.decode(encoded.getBytes("UTF-8"), Base64.NO_PADDING);
            try (
                    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
                    SecureObjectInputStream objectInputStream = new SecureObjectInputStream(byteArrayInputStream)) {
                Object result = objectInputStream.readObject();
                // Type check so that, for example, an address stored as an encrypted String is not
                // returned as a ProfileAddress. getAddressFromStorage relies on this to try both
                // forms under the same key.
                if (clazz.isInstance(result)) {
                    return Optional.of(clazz.cast(result));
                } else {
                    return Optional.empty();
                }
            } catch (IOException e) {
                VaLog.error(STR_TAG, "IOException Stream");
            }
        } catch (IOException e) {
            VaLog.error(STR_TAG, "IOException getBean");
        } catch (ClassNotFoundException e) {
            VaLog.error(STR_TAG, "ClassNotFoundException getBean");
        } catch (IllegalArgumentException e) {
            VaLog.error(STR_TAG, "IllegalArgumentException getBean");
        }
        return Optional.empty();
    }

    /**
     * A missing key reads as "", which getBean treats as absent.
     */
    public static String getStringFromPrefs(String key, SharedPreferences sharedPrefs) {
        return sharedPrefs.getString(key, "");
    }

    public static SharedPreferences.Editor removeFromEditor(String key, SharedPreferences.Editor editor) {
        return editor.remove(key);
    }

    /**
     * Does nothing for an empty or null key. Otherwise it removes the entry and commits
     * synchronously.
     */
    public static void removeProfileValue(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        Optional.ofNullable(getProfilePrefs()).map(SharedPreferences::edit)
                .map(editor -> removeFromEditor(key, editor))
                .ifPresent(SharedPreferences.Editor::commit);
    }

    /**
     * True when the text has any character outside ASCII letters, digits, whitespace and the CJK
     * range in the pattern. "Home 12" gives false and "a@b" gives true. Empty or null text gives
     * false.
     */
    public static boolean hasSpecialChars(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        String pattern = "^[a-z0-9A-Z\u4e00-\u9fa5\\s]+$";
        return !text.matches(pattern);
    }

    /**
     * save Sex
     *
     * @param value is user's sex
     */
    public static void saveSex(String value) {
        saveBean(STR_KEY_SEX, value);
    }

    /**
     * load Sex
     *
     * @return value is user's sex
     */
    public static String getSex() {
        VaLog.info(STR_TAG, "getSexFromSp");
        // Default is "-1" when no sex has been saved or the entry cannot be read.
        return getBean(STR_KEY_SEX, String.class).orElse(String.valueOf(-1));
    }

    /**
     * save CarNum
     *
     * @param value is user's carNum
     */
    public static void saveCarNum(String value) {
        saveBean(STR_KEY_CAR_NUM, value);
    }

    /**
     * load CarNum
     *
     * @return value is user's CarNum
     */
    public static String getCarNum() {
        return getBean(STR_KEY_CAR_NUM, String.class).orElse("");
    }

    /**
     * save Birthday
     *
     * @param value is user's Birthday
     */
    public static void saveBirthday(String value) {
        saveBean(STR_KEY_BIRTHDAY, value);
    }

    /**
     * load birthday
     *
     * @return value is user's birthday
     */
    public static String getBirthday() {
        return getBean(STR_KEY_BIRTHDAY, String.class).orElse("");
    }

    /**
     * method for start note interface
     *
     * @param context activity
     * @return result
     */
    public static boolean startNotesDisplay(Context context) {
        // Returns false without trying to start anything when context is null. Otherwise it
        // returns whatever AmsUtil.startActivitySafely reports.
        if (context == null) {
            VaLog.error(STR_TAG, "startProfileSettingUI context null");
            return false;
        }

        Intent intent = new Intent();
        intent.setClassName(context, "com.huawei.vassistant.xiaoyiapp.ui.notes.NotesDisplayActivity");
        intent.setPackage("com.huawei.vassistant");
        // CLEAR_TOP with SINGLE_TOP brings an existing instance of the screen forward instead of
        // stacking a new one. No NEW_TASK flag is added here, unlike startProfileSettingUI.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return AmsUtil.startActivitySafely(context, intent);
    }

    /**
     * method for start predilectionSettings interface
     *
     * @param context activity
     */
    public static void startPredilectionSettings(Context context) {
        // Chooses the screen by build flavour: the Xiaoyi app opens its preference activity, and
        // the rest delegate to startProfileSettingUI, which has its own null check.
        if (FeatureCustUtil.isXiaoyiApp) {
            if (context == null) {
                VaLog.error(STR_TAG, "startPredilectionSettings context null");
                return;
            }
            Intent intent = new Intent();
            intent.setClassName(context, "com.huawei.vassistant.platform.ui.setting.PredilectionPreferenceActivity");
            intent.setPackage("com.huawei.vassistant");
            AmsUtil.startActivitySafely(context, intent);
        } else {
            ProfileUtil.startProfileSettingUI(context);
        }
    }

    /**
     * method for start profileSettingUI interface
     *
     * @param context activity
     */
    public static void startProfileSettingUI(Context context) {
        if (context == null) {
            VaLog.error(STR_TAG, "startProfileSettingUI context null");
            return;
        }

        Intent intent = new Intent();
        intent.setClassName(context,
                "com.huawei.vassistant.voiceui.setting.profile.VassistantProfilePreferenceActivity");
        intent.setPackage("com.huawei.vassistant");
        // Android needs NEW_TASK to start an activity from a non-Activity context such as the
        // application context. setFlags replaces all flags, so it must come before addFlags, or it
        // would erase CLEAR_TOP and SINGLE_TOP.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            VaLog.error(STR_TAG, "activity is not found");
        }
    }

    /**
     * 上报位置信息
     *
     * @param slotType 槽位类型
     * @param entrance 入口
     * @param motion 动作
     */
    public static void reportAddressInfo(String slotType, String entrance, String motion) {
        // Adds three custom fields to the same event and then sends it with reportByType, so the
        // fields have to be set before that call. The slot name is turned into its short code
        // first.
        ReportUtils.reportCustom(65826, "slot_info", toSlotType(slotType));
        ReportUtils.reportCustom(65826, "entrance", entrance);
        ReportUtils.reportCustom(65826, "motion", motion);
        ReportUtils.reportByType(65826);
    }

    /**
     * Maps the three address slot names to "1", "2" and "3". For example "companyAddress" gives
     * "2", and any other value, such as "office", is returned unchanged.
     */
    public static String toSlotType(String slotType) {
        switch (slotType) {
            case "homeAddress":
                return "1";
            case "companyAddress":
                return "2";
            case "parkingAddress":
                return "3";
            default:
                return slotType;
        }
    }

    /**
     * 保存地址到ids
     */
    public static void moveAddressToIds() {
        VaLog.info(STR_TAG, "moveAddressToIdsNew");
        if (!isIdsAvailable()) {
            VaLog.info(STR_TAG, "not support ids, return");
            return;
        }
        ProfileAddress homeAddress = getHomeAddress();
        ProfileAddress companyAddress = getCompanyAddress();
        String homeAddressStr = addressToJson(homeAddress);
        String companyAddressStr = addressToJson(companyAddress);
        ProfileIdsUtil.updateDataToCloud(toIdsKey(ProfileUtil.STR_KEY_HOME_ADDRESS), homeAddressStr);
        ProfileIdsUtil.updateDataToCloud(toIdsKey(ProfileUtil.STR_KEY_COMPANY_ADDRESS), companyAddressStr);
    }

    /**
     * Any key other than the two address keys, including the parking key, maps to
     * "parkingAddress".
     */
    public static String toIdsKey(String key) {
        switch (key) {
            case STR_KEY_HOME_ADDRESS:
                return "homeAddress";
            case STR_KEY_COMPANY_ADDRESS:
                return "companyAddress";
            default:
                return "parkingAddress";
        }
    }

    /**
     * Runs the ids sync first and then moves the clone entries. The clone step runs even when ids
     * is unavailable, because it writes through RegionProfileUtil and not through ids directly.
     */
    public static void moveAddressToLocalIds() {
        VaLog.info(STR_TAG, "moveAddressToLocalIds");
        if (isIdsAvailable()) {
            syncAddressFromIds();
        }
        moveCloneAddressToLocalIds();
    }

    /**
     * Each clone entry is handed to RegionProfileUtil and then cleared, so a second call finds
     * nothing to move. The company and home entries may be encrypted (getAddressFromStorage
     * handles that), while parking is stored as plain text.
     */
    public static void moveCloneAddressToLocalIds() {
        VaLog.info(STR_TAG, "moveCloneAddressToLocalIds");
        ProfileAddress companyAddress = getAddressFromStorage(STR_KEY_CLONE_COMPANY_ADDRESS,
                ENCRYPTED_LOCATION_COMPANY);
        VaLog.debug(STR_TAG, "CompanyAddress {}", companyAddress);
        if (!isAddressEmpty(companyAddress)) {
            RegionProfileUtil.saveCompanyAddress(companyAddress);
            saveBean(STR_KEY_CLONE_COMPANY_ADDRESS, null);
        }
        ProfileAddress homeAddress = getAddressFromStorage(STR_KEY_CLONE_HOME_ADDRESS,
                ENCRYPTED_LOCATION_HOME);
        VaLog.debug(STR_TAG, "homeAddress {}", homeAddress);
        if (!isAddressEmpty(homeAddress)) {
            RegionProfileUtil.saveHomeAddress(homeAddress);
            saveBean(STR_KEY_CLONE_HOME_ADDRESS, null);
        }
        String parking = getBean(STR_KEY_CLONE_USER_PARKING, String.class).orElse("");
        VaLog.debug(STR_TAG, "parking {}", parking);
        if (!TextUtils.isEmpty(parking)) {
            RegionProfileUtil.saveParkingAddress(parking);
            saveBean(STR_KEY_CLONE_USER_PARKING, null);
        }
    }

    /**
     * Copies preference addresses into the local ids store and marks them in the cloud, but only
     * for slots where ids has no usable address yet. The early returns leave the whole method, so
     * if company is already present in ids the home and parking slots are skipped.
     */
    public static void syncAddressFromIds() {
        ProfileAddress companyAddress = getAddressFromStorage(STR_KEY_COMPANY_ADDRESS,
                ENCRYPTED_LOCATION_COMPANY);
        if (!isAddressEmpty(companyAddress)) {
            if (!isIdsLocalEmpty(ProfileIdsUtil.queryIdsAddress(ProfileUtil.STR_KEY_COMPANY_ADDRESS))) {
                return;
            }
            // sp中有地址而ids本地无数据时，将地址写入ids
            ProfileIdsUtil.updateEntityData("local", ProfileUtil.STR_KEY_COMPANY_ADDRESS,
                    GsonUtils.toJson(companyAddress));
            // The cloud entry gets only a "1"/"0" flag for whether a detail address exists, not
            // the address itself.
            updateCloudIdsData(ProfileUtil.STR_KEY_COMPANY_ADDRESS,
                    companyAddress.getDetailAddress());
        }
        ProfileAddress homeAddress = getAddressFromStorage(STR_KEY_HOME_ADDRESS,
                ENCRYPTED_LOCATION_HOME);
        if (!isAddressEmpty(homeAddress)) {
            if (!isIdsLocalEmpty(ProfileIdsUtil.queryIdsAddress(ProfileUtil.STR_KEY_HOME_ADDRESS))) {
                return;
            }
            // sp中有地址而ids本地无数据时，将地址写入ids
            ProfileIdsUtil.updateEntityData("local", ProfileUtil.STR_KEY_HOME_ADDRESS,
                    GsonUtils.toJson(homeAddress));
            updateCloudIdsData(ProfileUtil.STR_KEY_HOME_ADDRESS,
                    homeAddress.getDetailAddress());
        }
        if (!TextUtils.isEmpty(getParkingFromSp())) {
            if (!TextUtils.isEmpty(ProfileIdsUtil.queryIdsAddress(ProfileUtil.STR_KEY_USER_PARKING))) {
                return;
            }
            // sp中有地址而ids本地无数据时，将地址写入ids
            ProfileIdsUtil.updateEntityData("local", ProfileUtil.STR_KEY_USER_PARKING,
                    GsonUtils.toJson(getParkingFromSp()));
            // Parking always gets "1" here, because this branch is reached only when parking text
            // is non-empty.
            ProfileIdsUtil.updateEntityData("cloud", toIdsKey(ProfileUtil.STR_KEY_USER_PARKING), "1");
        }
    }

    /**
     * The first argument is a profile key, mapped with toIdsKey. The second decides the state:
     * empty or null gives "0", anything else "1".
     */
    public static void updateCloudIdsData(String companyAddress, String companyAddress1) {
        VaLog.debug(STR_TAG, "updateIdsData cloud");
        String stateData = TextUtils.isEmpty(companyAddress1) ? "0" : "1";
        ProfileIdsUtil.updateEntityData("cloud", toIdsKey(companyAddress), stateData);
    }

    /**
     * Returns a JSON object with the latitude and longitude as strings rounded to three decimals
     * and the name, with "" for a missing name. For example, 39.90469 becomes "39.905".
     * Locale.ROOT keeps the decimal point as "." whatever the device language.
     */
    public static String addressToJson(ProfileAddress addressBean) {
        if (null == addressBean) {
            VaLog.error(STR_TAG, "location is null");
            addressBean = new ProfileAddress();
        }
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("mLatitude", String.format(Locale.ROOT, "%.3f", addressBean.getLatitude()));
            jsonObj.put("mLongitude", String.format(Locale.ROOT, "%.3f", addressBean.getLongitude()));
            jsonObj.put("mName", TextUtils.isEmpty(addressBean.getName()) ? "" : addressBean.getName());
        } catch (JSONException e) {
            VaLog.error(STR_TAG, "getAllAppNames JSONException");
        }
        return jsonObj.toString();
    }

    /**
     * Empty text counts as empty. Otherwise the JSON is parsed, and it counts as empty when the
     * result is null or has no detail address.
     */
    public static boolean isIdsLocalEmpty(String address) {
        if (TextUtils.isEmpty(address)) {
            return true;
        }
        ProfileAddress addressBean = GsonUtils.fromJsonSanitized(address, ProfileAddress.class);
        return isAddressEmpty(addressBean);
    }

    /**
     * Only the detail address decides emptiness. Name and coordinates are ignored, so an address
     * with coordinates but no detail text counts as empty.
     */
    public static boolean isAddressEmpty(ProfileAddress addressBean) {
        if (addressBean == null) {
            return true;
        }
        if (TextUtils.isEmpty(addressBean.getDetailAddress())) {
            return true;
        }
        return false;
    }

    /**
     * 判断ids是否可用
     *
     * @return true，如果ids可用
     */
    public static boolean isIdsAvailable() {
        // Both conditions are needed: the ROM SDK level check and an installed HiAI package.
        if (RomVersionUtil.isEmuiSdkAtLeast25() && IaUtils.isHiAiInstalled()) {
            return true;
        }
        return false;
    }

    /**
     * 判断profile中无任何地址数据
     *
     * @return 返回true表示profile中无地址数据，false表示有地址数据
     */
    public static boolean isProfileEmpty() {
        // Counts as empty only when both getters return null and the parking text is empty. A
        // non-null address with an empty detail field counts as data. Each getter also refreshes
        // its MemoryCache flag as a side effect.
        return (getCompanyAddress() == null) && (getHomeAddress() == null) && TextUtils.isEmpty(getParking());
    }

    /**
     * With privacy agreed, it makes sure the SDK is initialised before saving through
     * RegionProfileUtil. Without consent, it stores the address encrypted under the clone key, and
     * the encrypted flag is set as part of encryptAddress.
     */
    public static void cloneCompanyAddress(ProfileAddress companyAddress) {
        if (PrivacyHelper.isPrivacyAgreed()) {
            if (!AppManager.SDK.isSdkReady()) {
                AppAdapter.getInstance().onCreate();
            }
            VaLog.info(STR_TAG, "cloneCompanyAddress hasPrivacyAgreed");
            RegionProfileUtil.saveCompanyAddress(companyAddress);
        } else {
            VaLog.info(STR_TAG, "cloneCompanyAddress not PrivacyAgreed");
            String encryptedAddress = encryptAddress(companyAddress, ENCRYPTED_LOCATION_COMPANY);
            saveBean(STR_KEY_CLONE_COMPANY_ADDRESS, encryptedAddress);
        }
    }

    /**
     * Same flow as cloneCompanyAddress, using the home clone key and the home encryption flag.
     */
    public static void cloneHomeAddress(ProfileAddress homeAddress) {
        if (PrivacyHelper.isPrivacyAgreed()) {
            if (!AppManager.SDK.isSdkReady()) {
                AppAdapter.getInstance().onCreate();
            }
            VaLog.info(STR_TAG, "cloneHomeAddress hasPrivacyAgreed");
            RegionProfileUtil.saveHomeAddress(homeAddress);
        } else {
            VaLog.info(STR_TAG, "cloneHomeAddress not PrivacyAgreed");
            String encryptedAddress = encryptAddress(homeAddress, ENCRYPTED_LOCATION_HOME);
            saveBean(STR_KEY_CLONE_HOME_ADDRESS, encryptedAddress);
        }
    }

    /**
     * Same flow as the address clones, except that without consent the parking text is stored
     * unencrypted, so no encryption flag is involved.
     */
    public static void cloneParkingAddress(String parking) {
        if (PrivacyHelper.isPrivacyAgreed()) {
            if (!AppManager.SDK.isSdkReady()) {
                AppAdapter.getInstance().onCreate();
            }
            VaLog.info(STR_TAG, "cloneParkingAddress hasPrivacyAgreed");
            RegionProfileUtil.saveParkingAddress(parking);
        } else {
            VaLog.info(STR_TAG, "cloneParkingAddress not PrivacyAgreed ");
            saveBean(STR_KEY_CLONE_USER_PARKING, parking);
        }
    }

    /**
     * The cache flag is "1" only when the address has a non-empty detail address. Null or a blank
     * detail gives "0".
     */
    public static void updateAddressCache(ProfileAddress address, String key) {
        if (address == null || TextUtils.isEmpty(address.getDetailAddress())) {
            MemoryCache.put(key, "0");
        } else {
            MemoryCache.put(key, "1");
        }
    }

    public static ProfileAddress decryptAddress(String encryptAddStr) {
        String encryptedAddress = AesGcmAlg.decrypt(encryptAddStr);
        return GsonUtils.fromJsonSanitized(encryptedAddress, ProfileAddress.class);
    }

    /**
     * Serializes the address to JSON and returns the AES-GCM ciphertext. It also sets the
     * location's encrypted flag as a side effect, so that later reads under either the regular or
     * the clone key try decryption first.
     */
    public static String encryptAddress(ProfileAddress profileAddress, String spkey) {
        String encryptedLocation = GsonUtils.toJson(profileAddress);
        VaLog.debug(STR_TAG, "encryptedLocation:{}", encryptedLocation);
        AppManager.BaseStorage.appSharePrefsKv.set(spkey, true);
        return AesGcmAlg.encrypt(encryptedLocation);
    }

    /**
     * Cuts text longer than 1000 characters down to its first 1000. A 1500-character parking note
     * comes back as characters 0 to 999. Empty or null text is returned as is.
     */
    public static String truncateText(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        int maxLength = 1000;
        if (text.length() > maxLength) {
            text = text.substring(0, maxLength);
        }
        return text;
    }

    /**
     * When the location's encrypted flag is set, the stored String is decrypted first. If that
     * yields null, for example because the entry under this key was stored as a plain serialized
     * ProfileAddress, the key is read again as a ProfileAddress. Returns null when neither form is
     * present.
     */
    public static ProfileAddress getAddressFromStorage(String addKey, String encryptedKey) {
        ProfileAddress address = null;
        if (AppManager.BaseStorage.appSharePrefsKv.getBoolean(encryptedKey, false)) {
            address = decryptAddress(getBean(addKey, String.class).orElse(""));
        }
        if (address == null) {
            address = getBean(addKey, ProfileAddress.class).orElse(null);
        }
        return address;
    }

    /**
     * 获取家庭地址
     *
     * @return 家庭地址
     */
    public static ProfileAddress getHomeAddress() {
        // The ids result is used only when it parses to an address with a detail address.
        // Otherwise preferences are read. Both paths update the "homeAddress" cache flag, so the
        // cache reflects whichever source answered.
        ProfileAddress address;
        VaLog.info(STR_TAG, "getHomeAddress ");
        if (isIdsAvailable()) {
            String addressStr = ProfileIdsUtil.queryIdsAddress(ProfileUtil.STR_KEY_HOME_ADDRESS);
            VaLog.debug(STR_TAG, "address: {}", addressStr);
            if (!isIdsLocalEmpty(addressStr)) {
                VaLog.info(STR_TAG, "not isIdsLocalEmpty");
                address = GsonUtils.fromJsonSanitized(addressStr, ProfileAddress.class);
                updateAddressCache(address, "homeAddress");
                return address;
            } else {
                VaLog.info(STR_TAG, "queryIdsAddress  no data ");
            }
        }
        address = getAddressFromStorage(STR_KEY_HOME_ADDRESS, ENCRYPTED_LOCATION_HOME);
        updateAddressCache(address, "homeAddress");
        return address;
    }

    /**
     * 获取公司地址
     *
     * @return 公司地址
     */
    public static ProfileAddress getCompanyAddress() {
        // Same order as getHomeAddress: ids first, preferences as fallback, with the
        // "companyAddress" cache flag refreshed on either path.
        ProfileAddress address;
        VaLog.info(STR_TAG, "getCompanyAddress ");
        if (isIdsAvailable()) {
            String addressStr = ProfileIdsUtil.queryIdsAddress(ProfileUtil.STR_KEY_COMPANY_ADDRESS);
            if (!isIdsLocalEmpty(addressStr)) {
                address = GsonUtils.fromJsonSanitized(addressStr, ProfileAddress.class);
                updateAddressCache(address, "companyAddress");
                return address;
            } else {
                VaLog.info(STR_TAG, "queryIdsAddress  no data ");
            }
        }
        address = getAddressFromStorage(STR_KEY_COMPANY_ADDRESS, ENCRYPTED_LOCATION_COMPANY);
        updateAddressCache(address, "companyAddress");
        return address;
    }

    /**
     * 获取停车地址
     *
     * @return 停车地址
     */
    public static String getParking() {
        String addressStr;
        VaLog.info(STR_TAG, "getParking ");
        // Unlike the address getters, the ids result is not parsed as JSON. Any non-empty text is
        // accepted, truncated to 1000 characters and returned, and preferences are consulted only
        // when ids returns nothing.
        if (isIdsAvailable()) {
            addressStr = ProfileIdsUtil.queryIdsAddress(ProfileUtil.STR_KEY_USER_PARKING);
            if (!TextUtils.isEmpty(addressStr)) {
                addressStr = truncateText(addressStr);
                if (!TextUtils.isEmpty(addressStr)) {
                    MemoryCache.put("parkingAddress", "1");
                } else {
                    MemoryCache.put("parkingAddress", "0");
                }
                return addressStr;
            } else {
                VaLog.info(STR_TAG, "queryIdsAddress no data ");
            }
        }
        // Preference fallback. The text is truncated the same way and sets the "parkingAddress"
        // flag to "1" or "0".
        addressStr = getParkingFromSp();
        addressStr = truncateText(addressStr);
        if (!TextUtils.isEmpty(addressStr)) {
            MemoryCache.put("parkingAddress", "1");
        } else {
            MemoryCache.put("parkingAddress", "0");
        }
        return addressStr;
    }

    public static String getParkingFromSp() {
        // Reads the parking entry straight from the profile preferences without consulting ids,
        // and returns "" when it is missing or cannot be read.
        String parking = getBean(STR_KEY_USER_PARKING, String.class).orElse("");
        VaLog.info(STR_TAG, "getParkingFromSp ");
        return parking;
    }
}
