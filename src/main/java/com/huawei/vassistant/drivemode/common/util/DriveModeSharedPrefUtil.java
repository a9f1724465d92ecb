/*
 * Wraps the private "drive_mode" SharedPreferences file that holds drive-mode state. It stores
 * three kinds of data: the drive-mode info JSON string under PREFS_DRIVE_MODE_INFO, the boolean
 * under KEY_NEED_ENTER_OPERATION, and Java-serialized objects stored as Base64 strings under
 * caller-chosen keys. setObject and getObject form the serialized round trip. saveBtAddrSet and
 * loadBtAddrSet sit on top of them and store a set as an ArrayList of strings. Some methods take a
 * Context, while others use AppConfig's application context.
 */
package com.huawei.vassistant.drivemode.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.ArraySet;

import com.huawei.secure.android.common.util.SafeBase64;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.bean.common.SecureObjectInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * 驾驶模式SharedPreferences 存储空间
 */
public class DriveModeSharedPrefUtil {

    private static final String TAG = "DriveModeSharedPrefUtil";
    private static final String PREFS_DRIVE_MODE_NAME = "drive_mode";
    private static final String PREFS_DRIVE_MODE_INFO = "drivemode_info";
    private static final String KEY_NEED_ENTER_OPERATION = "mNeedEnterOperation";

    /**
     * 清除驾驶模式信息
     */
    public static void clearDriveModeInfo(Context context) {
        if (context == null) {
            VaLog.warn(TAG, "clearDriveModeInfoInSharedPref input is invalid.");
            return;
        }
        // Every method here uses the same "drive_mode" file.
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_DRIVE_MODE_NAME, Context.MODE_PRIVATE);
        // apply queues the write and returns at once, unlike the commit used by the save methods.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // 清理已注册的驾驶模式应用信息
        editor.remove(PREFS_DRIVE_MODE_INFO);
        // 清理用户在驾驶模式中的操作标记
        editor.remove(KEY_NEED_ENTER_OPERATION);
        editor.apply();
    }

    /**
     * 清除指定的驾驶模式存储项
     */
    public static void clearDriveModePrefName(String prefName, Context context) {
        // Removes any single key in the file, including serialized entries written by setObject.
        if (context == null || TextUtils.isEmpty(prefName)) {
            VaLog.warn(TAG, "clearDriveModePrefNameInSharedPref context is null or prefKey is empty.");
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_DRIVE_MODE_NAME, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(prefName);
        editor.apply();
    }

    /**
     * 从共享偏好中读取地址列表
     *
     * @param prefKey 存储键
     * @return 地址列表
     */
    public static ArraySet<String> loadBtAddrSet(String prefKey) {
        // Reads through getObject, so a missing key, an unreadable value or a stored object that
        // is not an ArrayList all give an empty set, never null. Non-String elements are skipped,
        // so a stored list ["a", 5, "a"] loads as {"a"}.
        Object obj = getObject(prefKey);
        ArraySet<String> addrSet = new ArraySet<>();
        if (obj instanceof ArrayList<?>) {
            ArrayList<?> rawList = (ArrayList<?>) obj;
            for (Object ele : rawList) {
                if (ele instanceof String) {
                    addrSet.add((String) ele);
                }
            }
        }
        return addrSet;
    }

    /**
     * 获取用户在驾驶模式中的操作标记
     *
     * @return 用户在驾驶模式中的操作标记
     */
    public static boolean isNeedEnterOperation() {
        Context context = AppConfig.getAppContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_DRIVE_MODE_NAME, 0);
        if (sharedPreferences != null) {
            // Gives false when the flag has never been written.
            return sharedPreferences.getBoolean(KEY_NEED_ENTER_OPERATION, false);
        }
        return false;
    }

    /**
     * 从共享偏好中获取序列化的对象
     * <p>
     * 如果对象未找到，内部发生任何异常，返回null
     * 注意:使用前需要赋判空，避免空指针异常
     *
     * @param prefKey 对象在共享偏好中的key值
     * @return 序列化对象
     */
    public static Object getObject(String prefKey) {
        if (TextUtils.isEmpty(prefKey)) {
            return null;
        }

        Object object = null;
        SharedPreferences preferences = AppConfig.getAppContext().getSharedPreferences(PREFS_DRIVE_MODE_NAME, 0);

        if (!preferences.contains(prefKey)) {
            return null;
        }

        String base64Str = preferences.getString(prefKey, null);
        if (TextUtils.isEmpty(base64Str)) {
            return null;
        }

        // Decodes the Base64 text written by setObject with the same flags value 0, then rebuilds
        // the object through SecureObjectInputStream.
        try (ByteArrayInputStream byteInputStream = new ByteArrayInputStream(SafeBase64.decode(base64Str, 0));
            SecureObjectInputStream objectInputStream = new SecureObjectInputStream(byteInputStream)) {
            object = objectInputStream.readObject();
        } catch (StreamCorruptedException exception) {
            // StreamCorruptedException is an IOException, so Java requires its clause to come
            // before the broader IOException one.
            VaLog.error(TAG, "catched stream corrupted exception");
        } catch (IOException exception) {
            VaLog.error(TAG, "catched IOException exception");
        } catch (ClassNotFoundException exception) {
            VaLog.error(TAG, "catched class not found exception");
        } catch (IllegalArgumentException exception) {
            // IllegalArgumentException is unchecked and not an IOException, so without this clause
            // it would escape to the caller.
            VaLog.error(TAG, "catched IllegalArgumentException");
        }

        // Each failure only logs and leaves object null, so callers get the same null as for a
        // missing key.
        return object;
    }

    /**
     * 从sharedPreferences中加载驾驶模式服务应用信息
     */
    public static String loadDriveModeInfo(Context context) {
        if (context == null) {
            VaLog.warn(TAG, "loadDriveModeInfoFromSharedPref input is invalid.");
            return "";
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_DRIVE_MODE_NAME, 0);
        // Returns "" both for a null context and when nothing is saved, so a caller cannot tell
        // the two apart.
        String driveModeInfoStr = sharedPreferences.getString(PREFS_DRIVE_MODE_INFO, "");
        return driveModeInfoStr;
    }

    /**
     * 存一个地址列表到共享偏好
     *
     * @param prefKey 存储键
     * @param addrSet 地址列表
     */
    public static void saveBtAddrSet(String prefKey, ArraySet<String> addrSet) {
        if (addrSet == null) {
            VaLog.warn(TAG, "addr set is null.");
            return;
        }
        VaLog.debug(TAG, "saveBTAddrListToSharedPref prefKey : {}", prefKey);
        // Copied into an ArrayList because loadBtAddrSet accepts only an ArrayList back. The set's
        // iteration order becomes the list order.
        setObject(prefKey, new ArrayList<>(addrSet));
    }

    /**
     * 设置驾驶模式应用信息到SharedPreferences中
     */
    public static void saveDriveModeInfo(Context context, String driveModeInfoStr) {
        // An empty string is rejected, so this method cannot store "". Removal goes through
        // clearDriveModeInfo or clearDriveModePrefName.
        if (context == null || TextUtils.isEmpty(driveModeInfoStr)) {
            VaLog.warn(TAG, "saveDriveModeInfoToSharedPref input is invalid.");
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_DRIVE_MODE_NAME, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PREFS_DRIVE_MODE_INFO, driveModeInfoStr);
        // commit writes synchronously before returning, so a following load sees the new value.
        editor.commit();
    }

    /**
     * 设置用户在驾驶模式中的操作标记
     *
     * @param needEnterOperation 用户在驾驶模式中的操作标记
     */
    public static void setNeedEnterOperation(boolean needEnterOperation) {
        Context context = AppConfig.getAppContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_DRIVE_MODE_NAME, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_NEED_ENTER_OPERATION, needEnterOperation);
        editor.commit();
    }

    /**
     * 向共享偏好中存入一个可序列化对象
     *
     * @param key     对象在共享偏好中的key值
     * @param content 要写入的对象
     */
    public static void setObject(String key, Object content) {
        // Uses ObjectOutputStream, so content and everything it references must be Serializable.
        // Otherwise writeObject throws a NotSerializableException, an IOException, which is logged
        // and stores nothing.
        SharedPreferences preferences = AppConfig.getAppContext().getSharedPreferences(PREFS_DRIVE_MODE_NAME, 0);

        try (ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteOutputStream)) {
            objectOutputStream.writeObject(content);

            // Base64 with flags 0 matches getObject's decode. The encoded output is ASCII, so
            // reading it as UTF-8 gives the same text.
            byte[] bytes = SafeBase64.encode(byteOutputStream.toByteArray(), 0);
            String base64 = new String(bytes, StandardCharsets.UTF_8);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, base64);
            if (!editor.commit()) {
                VaLog.error(TAG, "setObject : commit failed");
            }
        } catch (IOException exception) {
            VaLog.error(TAG, "setObject : commit failed");
        }
    }
}
