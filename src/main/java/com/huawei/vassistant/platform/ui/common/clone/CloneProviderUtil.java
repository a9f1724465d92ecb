/*
 * Provides helpers for the clone provider: shared-preference access, Base64 object serialization
 * stored in preferences, clone directory paths, and checks that decide whether wakeup-word clone
 * data can move from an old phone to a new one. Object preferences are written through
 * toBase64String and read through fromBase64String, which drops any result that is not of the
 * requested class. The drive-mode address helpers build on these two methods in the "drive_mode"
 * preference file. The wakeup checks first use the platform and engine-version fields of
 * WakeupCloneParam. Otherwise they fall back to looking products up in PRODUCT_FAMILIES and
 * comparing their list indexes.
 */
package com.huawei.vassistant.platform.ui.common.clone;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.ArraySet;

import com.huawei.secure.android.common.util.SafeBase64;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.commonservice.util.rom.SysPropUtil;
import com.huawei.vassistant.phonebase.bean.common.SecureObjectInputStream;
import com.huawei.vassistant.phonebase.util.PropertyUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class CloneProviderUtil {

    public static final String TAG = "CloneProviderUtil";

    /**
     * Matches any character that is not an ASCII digit; parseEmuiVersionCode removes all such
     * characters before parsing.
     */
    public static final Pattern NON_DIGIT_PATTERN = Pattern.compile("[^0-9]");

    /**
     * A new phone with one of these products never passes the wakeup checks. When the old phone
     * has one of them, isProductUpgradeCompatible only needs the new product to be in some family.
     */
    public static final List<String> PRODUCT_EXCLUSIONS = Arrays.asList("TAS", "LIO");

    /**
     * The list is filled in an instance initializer of an anonymous ArrayList subclass. The index
     * of each inner list is the value findProductFamilyIndex returns: for example, "NEY" gives 0
     * and "GRE" gives 2.
     */
    public static final List<List<String>> PRODUCT_FAMILIES = new ArrayList<List<String>>() {
        {
            add(Arrays.asList("NEY", "ANA", "FRO", "ELS", "ELSP"));
            add(Arrays.asList("OCE", "NOH", "LAN", "RAI", "NOP"));
            add(Arrays.asList("JAD", "GRE"));
        }
    };

    /**
     * Every preference helper here opens the file through the application context with
     * MODE_PRIVATE.
     */
    public static SharedPreferences getPreferences(String sharePreferenceName) {
        Context ctx = AppConfig.getAppContext();
        return ctx.getSharedPreferences(sharePreferenceName, Context.MODE_PRIVATE);
    }

    /**
     * Put Object PreferenceUtil
     *
     * @param key Key
     * @param value Value
     */
    public static void putObjectPreference(String spName, String key, Object value) {
        // commit writes synchronously. A value that is not Serializable is stored as an empty
        // string, which getObjectPreference later reads back as an empty Optional.
        Context ctx = AppConfig.getAppContext();
        SharedPreferences sp = ctx.getSharedPreferences(spName, Context.MODE_PRIVATE);
        sp.edit().putString(key, toBase64String(value)).commit();
    }

    /**
     * Get Object PreferenceUtil
     *
     * @param key Key
     * @param deSerializerClass Deserializer object Class
     * @return Object
     */
    public static <T> Optional<T> getObjectPreference(String spName, String key, Class<T> deSerializerClass) {
        // A missing key defaults to an empty string, which fromBase64String turns into an empty
        // Optional.
        return fromBase64String(getPreferences(spName).getString(key, ""), deSerializerClass);
    }

    /**
     * remove PreferenceUtil
     *
     * @param key Key
     */
    public static void removePreference(String spName, String key) {
        SharedPreferences preferences = getPreferences(spName);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * put Boolean PreferenceUtil
     *
     * @param key Key
     * @param value value
     */
    public static void putBooleanPreference(String key, boolean value) {
        // The boolean helpers always use one fixed preference file name, while the string and
        // object helpers take the file name from the caller.
        SharedPreferences preferences = getPreferences("com.huawei.vassistant");
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Get Boolean PreferenceUtil
     *
     * @param key Key
     * @param defaultValue Default Value
     * @return value
     */
    public static boolean getBooleanPreference(String key, boolean defaultValue) {
        SharedPreferences preferences = getPreferences("com.huawei.vassistant");
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * Get String PreferenceUtil
     *
     * @param spName sharePreferenceName
     * @param key Key
     * @return value
     */
    public static String getStringPreference(String spName, String key) {
        Context ctx = AppConfig.getAppContext();
        SharedPreferences preferences = ctx.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // A missing key returns an empty string rather than null.
        return preferences.getString(key, "");
    }

    /**
     * put String PreferenceUtil
     *
     * @param spName sharePreferenceName
     * @param key Key
     * @param value value
     */
    public static void putStringPreference(String spName, String key, String value) {
        Context ctx = AppConfig.getAppContext();
        SharedPreferences sp = ctx.getSharedPreferences(spName, Context.MODE_PRIVATE);
        sp.edit().putString(key, value).commit();
    }

    /**
     * 安全的fromBase64String 防止外部data攻击
     *
     * @param data Base64编码的序列化数据
     * @param deSerializerClass 反序列化目标类型
     * @param <T> 目标类型
     * @return 反序列化结果
     */
    public static <T> Optional<T> fromBase64String(String data, Class<T> deSerializerClass) {
        // Empty or null data gives an empty Optional without trying to decode anything.
        if (TextUtils.isEmpty(data)) {
            return Optional.empty();
        }
        Object result = null;
        try (ByteArrayInputStream byteArrayInputStream =
                 new ByteArrayInputStream(SafeBase64.decode(data, 0))) {
            // Reads exactly one object, using SecureObjectInputStream rather than a plain
            // ObjectInputStream.
            try (SecureObjectInputStream objectInputStream = new SecureObjectInputStream(byteArrayInputStream)) {
                Object readObj = objectInputStream.readObject();
                // An object of the wrong class leaves result null, so the caller gets an empty
                // Optional, never a mistyped value; the unchecked cast below depends on this
                // check.
                if (deSerializerClass.isInstance(readObj)) {
                    result = readObj;
                }
            }
        } catch (StreamCorruptedException e) {
            VaLog.error(TAG, "stream corrupted exception");
        } catch (IOException e) {
            VaLog.error(TAG, "IOException exception");
        } catch (ClassNotFoundException e) {
            VaLog.error(TAG, "class not found exception");
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG, "class IllegalArgumentException");
        }
        return Optional.ofNullable((T) result);
    }

    /**
     * Null or any other non-Serializable value gives an empty string, which fromBase64String
     * treats as absent.
     */
    public static <T> String toBase64String(T object) {
        if (!(object instanceof Serializable)) {
            return "";
        }
        byte[] serializedBytes;
        try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
             ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream)) {
            objectOutputStream.writeObject(object);
            serializedBytes = SafeBase64.encode(byteArrayOutputStream.toByteArray(), 0);
        } catch (IOException e) {
            VaLog.error(TAG, "getBase64StringByObject IOException");
            return "";
        }
        // Base64 output is ASCII, so building a UTF-8 string from it loses nothing.
        return new String(serializedBytes, StandardCharsets.UTF_8);
    }

    /**
     * 获取提供给对端机使用的audio文件目录
     *
     * @param ctx context
     * @return cloneAudioFilePath
     */
    public static String getCloneAudioFilePath(Context ctx) {
        // Returns an empty string when the context is null or when resolving the canonical path
        // throws. Otherwise it returns the files directory followed by "/hw_voice/clone/", always
        // with a trailing slash.
        String cloneAudioFilePath = "";
        if (ctx == null) {
            VaLog.i(TAG, "getDesCloneAudioFilePath, context is null!");
            return "";
        }
        try {
            cloneAudioFilePath = ctx.getFilesDir().getCanonicalPath() + "/hw_voice/clone/";
        } catch (IOException exception) {
            VaLog.i(TAG, "getDesCloneAudioFilePath error");
        }
        return cloneAudioFilePath;
    }

    /**
     * 获取临时克隆audio数据目录
     *
     * @param ctx context
     * @return tmpCloneAudioDataPath
     */
    public static String getTmpCloneAudioDataPath(Context ctx) {
        if (ctx == null) {
            VaLog.i(TAG, "getTmpCloneAudioDataPath, context is null!");
            return "";
        }
        // Appends to the data directory path as getDataDir returns it, without canonicalizing it
        // as getCloneAudioFilePath does.
        return ctx.getDataDir() + "/clone/";
    }

    /**
     * 获取驾驶模式地址列表
     *
     * @param key key
     * @return set
     */
    public static ArraySet<String> getDriveModeAddresses(String key) {
        // A missing or unreadable entry gives an empty set, elements that are not strings are
        // skipped, and duplicate addresses collapse into one set entry.
        ArraySet<String> addrSet = new ArraySet<>();
        Optional<ArrayList> productAddressListOptional = CloneProviderUtil.getObjectPreference("drive_mode", key,
            ArrayList.class);
        if (productAddressListOptional.isPresent()) {
            ArrayList<?> productAddressList = productAddressListOptional.get();
            for (Object obj : productAddressList) {
                if (obj instanceof String) {
                    addrSet.add((String) obj);
                }
            }
        }
        return addrSet;
    }

    /**
     * 保存驾驶模式地址列表
     *
     * @param key key
     * @param addressSet 地址集合
     */
    public static void saveDriveModeAddresses(String key, ArraySet<String> addressSet) {
        if (addressSet == null) {
            VaLog.i(TAG, "addr set is null.");
            return;
        }
        // The set is copied into an ArrayList because getDriveModeAddresses asks for
        // ArrayList.class when reading, and any other stored type would be rejected there.
        CloneProviderUtil.putObjectPreference("drive_mode", key, new ArrayList<>(addressSet));
    }

    /**
     * 解析EMUI版本返回emui版本号
     *
     * @param emuiVersion emui版本
     * @return 版本号
     */
    public static int parseEmuiVersionCode(String emuiVersion) {
        // Joins every digit in the string and parses the result, so "EmotionUI_10.1.1" gives
        // "1011", which parses to 1011. An empty input, a string with no digits, or a digit run
        // too long for an int gives 0.
        if (TextUtils.isEmpty(emuiVersion)) {
            VaLog.i(TAG, "EMUI_VERSION is empty.");
            return 0;
        }
        String neuemuiVersion = NON_DIGIT_PATTERN.matcher(emuiVersion).replaceAll("").trim();
        VaLog.debugSensitive(TAG, "EMUI_VERSION is {}", neuemuiVersion);
        try {
            int versionCode = Integer.parseInt(neuemuiVersion);
            VaLog.debugSensitive(TAG, "versionCode:{}", versionCode);
            return versionCode;
        } catch (NumberFormatException e) {
            VaLog.error(TAG, "getEmuiVersionCode NumberFormatException");
            return 0;
        }
    }

    /**
     * get ROM version name
     *
     * @return return rom version name
     */
    public static String getRomVersionName() {
        // The first two branches return fixed version strings. These parse to 1011 or 1000 for the
        // platform branch and to 1101 for the manufacturer branch.
        if (SysPropUtil.isHarmonyOs()) {
            return RomVersionUtil.getHarmonyVersion() >= 110 ? "EmotionUI_10.1.1" : "EmotionUI_10.0.0";
        }

        if (PropertyUtil.isHonorManufacturer()) {
            return "EmotionUI_11.0.1";
        }

        return RomVersionUtil.getEmuiVersion();
    }

    /**
     * 是否支持EMUI版本号
     *
     * @param emuiVersion emui版本
     * @return 是否满足
     */
    public static boolean isEmuiVersionSupported(String emuiVersion) {
        // For example, "EmotionUI_10.1.1" parses to 1011 and passes, while "EmotionUI_10.0.0"
        // parses to 1000 and fails.
        return parseEmuiVersionCode(emuiVersion) >= 1010;
    }

    /**
     * 能否提示克隆唤醒词
     *
     * @param oldPhoneCloneParam 旧机克隆参数
     * @param newPhoneCloneParam 新机克隆参数
     * @return 是否满足
     */
    public static boolean isCloneWakeupSupported(WakeupCloneParam oldPhoneCloneParam,
        WakeupCloneParam newPhoneCloneParam) {
        // A null parameter, or a new product in PRODUCT_EXCLUSIONS, always means not supported.
        if (oldPhoneCloneParam == null || newPhoneCloneParam == null) {
            return false;
        }
        VaLog.debugSensitive(TAG, "old: {} new: {}", oldPhoneCloneParam, newPhoneCloneParam);
        if (PRODUCT_EXCLUSIONS.contains(newPhoneCloneParam.getProduct())) {
            return false;
        }
        // The new phone counts as enabled only when its flag is set and its harmony version is at
        // least 310.
        boolean isHos = newPhoneCloneParam.isHarmonyOsEnabled()
            && newPhoneCloneParam.getHarmonyVersion() >= 310;
        // When both phones are enabled, only the platform-support flags and engine versions
        // decide, and products are not consulted. For example, old engine 3 and new engine 5 give
        // true, while an old engine of 0 gives false.
        if (oldPhoneCloneParam.isHarmonyOsEnabled() && isHos) {
            boolean isSupport = false;
            if (oldPhoneCloneParam.isPlatformSupportClone() && newPhoneCloneParam.isPlatformSupportClone()) {
                isSupport = newPhoneCloneParam.getEngineVersion() >= oldPhoneCloneParam.getEngineVersion()
                    && oldPhoneCloneParam.getEngineVersion() > 0;
                VaLog.d(TAG, "isSupportCloneWakeup:{}", isSupport);
            }
            return isSupport;
        }

        // In every other case, the answer comes from the product-family order.
        return isProductUpgradeCompatible(oldPhoneCloneParam.getProduct(), newPhoneCloneParam.getProduct());
    }

    /**
     * 判断新机是否支持克隆唤醒词
     *
     * @param newPhoneParam 新机克隆参数
     * @return 是否满足
     */
    public static boolean isNewPhoneCloneWakeupSupported(WakeupCloneParam newPhoneParam) {
        // Single-phone version of isCloneWakeupSupported. An enabled new phone depends only on its
        // platform-support flag; otherwise its product only has to appear in some family.
        if (newPhoneParam == null) {
            return false;
        }
        VaLog.debugSensitive(TAG, "cloneParam: {}", newPhoneParam);
        if (PRODUCT_EXCLUSIONS.contains(newPhoneParam.getProduct())) {
            return false;
        }

        boolean isHos = newPhoneParam.isHarmonyOsEnabled()
            && newPhoneParam.getHarmonyVersion() >= 310;
        if (isHos) {
            return newPhoneParam.isPlatformSupportClone();
        }

        return isProductInFamilies(newPhoneParam.getProduct());
    }

    /**
     * 基于PRODUCT判断新机只判断是不是在List中
     *
     * @param product 新机product
     * @return 是否满足
     */
    public static boolean isProductInFamilies(String product) {
        // Flattens all families on each call, so membership ignores which family the product is
        // in.
        List<String> allProducts = PRODUCT_FAMILIES.stream()
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
        return allProducts.contains(product);
    }

    /**
     * 基于PRODUCT判断是否支持克隆唤醒词
     *
     * @param oldPhoneProduct 旧机PRODUCT
     * @param newPhoneProduct 新机PRODUCT
     * @return 是否满足
     */
    public static boolean isProductUpgradeCompatible(String oldPhoneProduct, String newPhoneProduct) {
        // For example, old "OCE" (index 1) to new "JAD" (index 2) is supported, but to new "NEY"
        // (index 0) is not. An old product found in no family fails unless it is in
        // PRODUCT_EXCLUSIONS, in which case any new product found in some family passes.
        VaLog.d(TAG, "oldPhoneProduct: {}, newPhoneProduct: {}", oldPhoneProduct, newPhoneProduct);
        int oldIndex = findProductFamilyIndex(oldPhoneProduct);
        int newIndex = findProductFamilyIndex(newPhoneProduct);
        boolean isSupport;
        if (PRODUCT_EXCLUSIONS.contains(oldPhoneProduct)) {
            isSupport = newIndex > -1;
        } else {
            isSupport = newIndex >= oldIndex && oldIndex > -1;
        }
        return isSupport;
    }

    /**
     * Returns the index of the first family that contains the product, or -1 when no family
     * contains it, which includes a null product.
     */
    public static int findProductFamilyIndex(String product) {
        for (int i = 0; i < PRODUCT_FAMILIES.size(); i++) {
            if (PRODUCT_FAMILIES.get(i).contains(product)) {
                return i;
            }
        }
        return -1;
    }
}
