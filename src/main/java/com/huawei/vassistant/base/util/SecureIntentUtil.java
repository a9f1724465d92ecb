/*
 * Wraps Intent and Bundle accessors so that failures while reading or writing extras are logged
 * instead of thrown. Most methods check their container for null, make one platform call inside a
 * try that catches Throwable, log a fixed message through VaLog, and fall back to a fixed value.
 * Readers with a default return it for a null container or a failed read, and the String,
 * String-array and byte-array readers also return it for a stored null. Readers without a default
 * return null, false, 0 or "" by type. The methods share no state, and the last block only
 * forwards other method names to these wrappers.
 */
package com.huawei.vassistant.base.util;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.huawei.secure.android.common.intent.IntentUtils;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.util.ArrayList;

/**
 * Intent工具类
 *
 */
public class SecureIntentUtil {
    /**
     * Log tag for every VaLog call in this class; several methods reuse the same message text, so
     * a log line names the platform call family rather than the exact wrapper.
     */
    private static final String TAG = "SecureIntentUtil";

    /**
     * Get String extra from Intent
     *
     * @param intent Intent
     * @param key key
     * @param defaultValue default value
     * @return String extra
     */
    public static String safeGetStringExtra(Intent intent, String key, String defaultValue) {
        // Starts at the default so a null intent falls through to it. The final null check also
        // covers a key that is missing or holds null, because getStringExtra returns null then.
        // Example: key absent and default "none" gives "none".
        String value = defaultValue;
        try {
            if (intent != null) {
                value = intent.getStringExtra(key);
            }
        } catch (Throwable exception) {
            VaLog.error(TAG, "getStringExtra is error");
            value = defaultValue;
        }
        return value != null ? value : defaultValue;
    }

    /**
     * Get StringArray extra from Intent
     *
     * @param intent Intent
     * @param key key
     * @param defaultValue default value
     * @return String array extra
     */
    public static String[] safeGetStringArrayExtra(Intent intent, String key, String[] defaultValue) {
        // Same fallback pattern as the String reader: a null intent, a thrown read or a null array
        // all give defaultValue, which may itself be null.
        String[] value = defaultValue;
        try {
            if (intent != null) {
                value = intent.getStringArrayExtra(key);
            }
        } catch (Throwable exception) {
            VaLog.error(TAG, "getStringArrayExtra is error");
            value = defaultValue;
        }
        return value != null ? value : defaultValue;
    }

    /**
     * Get StringArrayList extra from Intent
     *
     * @param intent Intent
     * @param key key
     * @return StringArrayList extra
     */
    public static ArrayList<String> safeGetStringArrayListExtra(Intent intent, String key) {
        // There is no default here: a null intent, a missing key or a thrown read all return null,
        // so callers must null-check the list.
        try {
            if (intent != null) {
                return intent.getStringArrayListExtra(key);
            }
        } catch (Throwable exception) {
            VaLog.error(TAG, "getStringArrayListExtra is error");
        }
        return null;
    }

    /**
     * Get Boolean extra from bundle
     *
     * @param bundle Bundle
     * @return Boolean extra
     */
    public static boolean safeGetBundleBoolean(Bundle bundle) {
        // Returns false for a null bundle or when the read throws, and otherwise the read's
        // result, whose fallback is true. The aliases isValidBundle and isBundleValid use it to
        // tell whether the bundle can be read at all.
        boolean value = false;
        try {
            if (bundle != null) {
                value = bundle.getBoolean("", true);
            }
        } catch (Throwable e) {
            VaLog.error(TAG, "bundle.getBoolean is error");
        }
        return value;
    }

    /**
     * Get Boolean extra from Intent
     *
     * @param intent Intent
     * @return Boolean extra
     */
    public static boolean safeGetBooleanExtra(Intent intent) {
        // Mirrors safeGetBundleBoolean on the intent's extras: false for a null intent or a
        // throwing read, otherwise the read's result with true as its fallback.
        boolean value = false;
        try {
            if (intent != null) {
                value = intent.getBooleanExtra("", true);
            }
        } catch (Throwable exception) {
            VaLog.error(TAG, "getBooleanExtra is error");
        }
        return value;
    }

    /**
     * Create an Intent from a URI.
     *
     * @param uri The intent URI
     * @return The intent, or null when the uri can not be parsed
     */
    @Nullable
    public static Intent safeParseUri(String uri) {
        // Passes the URI_ANDROID_APP_SCHEME flag through to the library parser. Only
        // URISyntaxException is caught, so any other exception from that call reaches the caller
        // instead of becoming null.
        try {
            return IntentUtils.safeParseUri(uri, Intent.URI_ANDROID_APP_SCHEME);
        } catch (URISyntaxException e) {
            VaLog.error(TAG, "safeParseUri exception");
            return null;
        }
    }

    /**
     * 判断Intent中是否包含指定key
     *
     * @param intent Intent
     * @param key key
     * @return 是否包含
     */
    public static boolean safeHasExtra(Intent intent, String key) {
        // Gives false both for a null intent and for a check that throws, so callers cannot tell
        // an absent key from a failed read.
        boolean value = false;
        try {
            if (intent != null) {
                value = intent.hasExtra(key);
            }
        } catch (Throwable exception) {
            VaLog.error(TAG, "secureIntentHasKey is error");
        }
        return value;
    }

    /**
     * 将数据放入Intent中
     *
     * @param intent Intent
     * @param key key
     * @param value value
     */
    public static void safePutIntExtra(Intent intent, String key, int value) {
        // A null intent makes this a silent no-op with nothing logged; only a put that throws is
        // logged.
        try {
            if (intent != null) {
                intent.putExtra(key, value);
            }
        } catch (Throwable exception) {
            VaLog.error(TAG, "putExtra is error");
        }
    }

    /**
     * 将数据放入Intent中
     *
     * @param intent Intent
     * @param key key
     * @param parcelable parcelable
     */
    public static void safePutParcelableExtra(Intent intent, String key, Parcelable parcelable) {
        // As with safePutIntExtra, a null intent is skipped without logging.
        try {
            if (intent != null) {
                intent.putExtra(key, parcelable);
            }
        } catch (Throwable exception) {
            VaLog.error(TAG, "putExtra is error");
        }
    }

    /**
     * 从Intent中Remove掉一个属性
     *
     * @param intent Intent
     * @param key key
     */
    public static void safeRemoveExtra(Intent intent, String key) {
        // A null intent is skipped, and removing a key that is not present is not treated as an
        // error.
        try {
            if (intent != null) {
                intent.removeExtra(key);
            }
        } catch (Throwable exception) {
            VaLog.error(TAG, "removeExtra is error");
        }
    }

    /**
     * 设置是否检测bundle是否合法
     */
    public static void enableBundleDefuse() {
        // The class and its static setShouldDefuse(boolean) are looked up by name because they are
        // not in the public SDK. invoke gets the Class object as receiver, which is ignored for a
        // static method, and true as the argument. Each reflection failure is logged by its kind
        // and swallowed, so on a platform without the method this only logs and returns.
        VaLog.info(TAG, "setShouldDefuse");
        try {
            Class<?> bundleClazz =
                    Class.forName("android.os.BaseBundle");
            bundleClazz.getMethod("setShouldDefuse", boolean.class)
                    .invoke(bundleClazz, true);
        } catch (ClassNotFoundException classNotFoundException) {
            VaLog.error(TAG, "ClassNotFoundException in setShouldDefuse");
        } catch (NoSuchMethodException noSuchMethodException) {
            VaLog.error(TAG, "NoSuchMethodException in setShouldDefuse");
        } catch (InvocationTargetException invocationTargetException) {
            VaLog.error(TAG, "InvocationTargetException in setShouldDefuse");
        } catch (IllegalAccessException illegalAccessException) {
            VaLog.error(TAG, "IllegalAccessException in setShouldDefuse");
        } catch (Exception e) {
            // Catches remaining exceptions, such as a RuntimeException from the lookup; an Error
            // still propagates.
            VaLog.error(TAG, "Exception in setShouldDefuse");
        }
    }

    /**
     * 获取IBinder对象
     *
     * @param bundle bundle
     * @param key key
     * @return bundle中Binder对象
     */
    public static IBinder safeGetBinder(Bundle bundle, String key) {
        // Returns null for a null bundle, an absent key or a throwing read; callers cannot tell
        // these apart.
        try {
            if (bundle != null) {
                return bundle.getBinder(key);
            }
        } catch (Throwable exception) {
            VaLog.error(TAG, "getBundleExtra is error");
        }
        return null;
    }

    /**
     * 获取bundle中的boolean值
     *
     * @param bundle bundle
     * @param key key
     * @return bundle中的boolean值
     */
    public static boolean safeGetBoolean(Bundle bundle, String key) {
        // Uses the one-argument getBoolean, so a missing key gives false, the same as a null
        // bundle or a failed read.
        boolean value = false;
        try {
            if (bundle != null) {
                value = bundle.getBoolean(key);
            }
        } catch (Throwable exception) {
            VaLog.error(TAG, "getBundleExtra is error");
            value = false;
        }
        return value;
    }

    /**
     * 获取bundle中的boolean值
     *
     * @param bundle bundle
     * @param key key
     * @param defaultValue defaultValue
     * @return bundle中的boolean值
     */
    public static boolean safeGetBooleanWithDefault(Bundle bundle, String key, boolean defaultValue) {
        // A missing key yields defaultValue through the platform call. A null bundle or an
        // exception also leaves defaultValue, because value is assigned before the try.
        boolean value = defaultValue;
        try {
            if (bundle != null) {
                value = bundle.getBoolean(key, defaultValue);
            }
        } catch (Throwable exception) {
            VaLog.error(TAG, "getBundleExtra is error");
        }
        return value;
    }

    /**
     * 获取bundle中的Bundle值
     *
     * @param bundle bundle
     * @param key key
     * @return bundle中的Bundle值
     */
    public static Bundle safeGetBundle(Bundle bundle, String key) {
        try {
            if (bundle != null) {
                return bundle.getBundle(key);
            }
        } catch (Throwable exception) {
            VaLog.error(TAG, "getBundleExtra is error");
        }
        return null;
    }

    /**
     * 获取Bundle中的CharSequence值
     *
     * @param bundle bundle
     * @param key key
     * @param defaultValue defaultValue
     * @return bundle中的String值
     */
    public static String safeGetCharSequence(Bundle bundle, String key, CharSequence defaultValue) {
        // Converts the default to a String up front, so a null bundle or a failed read still
        // returns it as a String, and a null default stays null. Example: a StringBuilder holding
        // "abc" as default with a null bundle gives "abc".
        String value = defaultValue != null ? defaultValue.toString() : null;
        try {
            if (bundle != null) {
                CharSequence sequence = bundle.getCharSequence(key, defaultValue);
                value = sequence != null ? sequence.toString() : null;
            }
        } catch (Throwable exception) {
            VaLog.error(TAG, "getString is error");
        }
        return value;
    }

    /**
     * 获取Bundle中的float值
     *
     * @param bundle bundle
     * @param key key
     * @param defaultValue defaultValue
     * @return float值
     */
    public static float safeGetFloat(Bundle bundle, String key, float defaultValue) {
        // Example: key absent and default 1.5f returns 1.5f; a stored 2.0f returns 2.0f. A null
        // bundle or a thrown read also returns the default.
        float value = defaultValue;
        try {
            if (bundle != null) {
                value = bundle.getFloat(key, defaultValue);
            }
        } catch (Throwable exception) {
            VaLog.error(TAG, "getBundleExtra is error");
        }
        return value;
    }

    /**
     * bundle.getInt()的try\catch包装类
     *
     * @param bundle bundle
     * @param key key
     * @return bundle中的int值
     */
    public static int safeGetInt(Bundle bundle, String key) {
        // Takes no default: a missing key, a null bundle and a failed read all give 0, which is
        // indistinguishable from a stored 0.
        int value = 0;
        try {
            if (bundle != null) {
                value = bundle.getInt(key);
            }
        } catch (Throwable exception) {
            VaLog.error(TAG, "getBundleExtra is error");
        }
        return value;
    }

    /**
     * bundle.getInt()的try\catch包装类
     *
     * @param bundle bundle
     * @param key key
     * @param defaultValue defaultValue
     * @return bundle中的int值
     */
    public static int safeGetIntWithDefault(Bundle bundle, String key, int defaultValue) {
        // Same as safeGetInt, but defaultValue replaces 0 on every fallback path.
        int value = defaultValue;
        try {
            if (bundle != null) {
                value = bundle.getInt(key, defaultValue);
            }
        } catch (Throwable exception) {
            VaLog.error(TAG, "getBundleExtra is error");
        }
        return value;
    }

    /**
     * 获取bundle中的long值
     *
     * @param bundle bundle
     * @param key key
     * @return bundle中的long值
     */
    public static long safeGetLong(Bundle bundle, String key) {
        // Falls back to 0L for a null bundle, a missing key or a failed read.
        long value = 0;
        try {
            if (bundle != null) {
                value = bundle.getLong(key);
            }
        } catch (Throwable exception) {
            VaLog.error(TAG, "getBundleExtra is error");
        }
        return value;
    }

    /**
     * 获取bundle中的Parcelable值
     *
     * @param bundle bundle
     * @param key key
     * @return bundle中的parcelable值
     */
    public static <T extends Parcelable> T safeGetParcelable(Bundle bundle, String key) {
        // T is inferred at the call site and not checked against the stored object, so the caller
        // must ask for the class that was put. safeGetParcelableExtraAs does that check for
        // intents.
        T value = null;
        try {
            if (bundle != null) {
                value = bundle.getParcelable(key);
            }
        } catch (Throwable exception) {
            VaLog.error(TAG, "getParcelableExtra is error");
        }
        return value;
    }

    /**
     * 获取bundle中的short值
     *
     * @param bundle bundle
     * @param key key
     * @return bundle中的short值
     */
    public static short safeGetShort(Bundle bundle, String key) {
        // Falls back to 0 for a null bundle, a missing key or a failed read.
        short value = 0;
        try {
            if (bundle != null) {
                value = bundle.getShort(key);
            }
        } catch (Throwable exception) {
            VaLog.error(TAG, "getBundleExtra is error");
        }
        return value;
    }

    /**
     * Get String extra from Bundle
     *
     * @param bundle Bundle
     * @param key key
     * @return String extra
     */
    public static String safeGetStringFromBundle(Bundle bundle, String key) {
        // Never returns null: a null bundle, missing key, stored null or failed read all give "".
        String value = "";
        try {
            if (bundle != null) {
                value = bundle.getString(key);
            }
        } catch (Throwable exception) {
            VaLog.error(TAG, "getBundleExtra is error");
            value = "";
        }
        return value != null ? value : "";
    }

    /**
     * Get String from Bundle
     *
     * @param bundle bundle
     * @param key key
     * @param defaultValue defaultValue
     * @return String from bundle
     */
    public static String safeGetStringWithDefault(Bundle bundle, String key, String defaultValue) {
        // getString with a default already covers a missing key. The trailing check matters only
        // on the null-bundle and exception paths, and the result is null only when defaultValue is
        // null.
        String value = defaultValue;
        try {
            if (bundle != null) {
                value = bundle.getString(key, defaultValue);
            }
        } catch (Throwable exception) {
            VaLog.error(TAG, "getString is error");
        }
        return value != null ? value : defaultValue;
    }

    /**
     * 获取Bundle中的String数组
     *
     * @param bundle bundle
     * @param key key
     * @return String数组
     */
    public static String[] safeGetStringArray(Bundle bundle, String key) {
        // Returns null on every fallback path, with no default to substitute.
        try {
            if (bundle != null) {
                return bundle.getStringArray(key);
            }
        } catch (Throwable exception) {
            VaLog.error(TAG, "getStringArrayExtra is error");
        }
        return null;
    }

    /**
     * 获取bundle中的StringArrayList
     *
     * @param bundle bundle
     * @param key key
     * @return bundle中的StringArrayList
     */
    public static ArrayList<String> safeGetStringArrayList(Bundle bundle, String key) {
        // Returns null on every fallback path; callers must null-check before iterating.
        try {
            if (bundle != null) {
                return bundle.getStringArrayList(key);
            }
        } catch (Throwable exception) {
            VaLog.error(TAG, "getStringArrayListExtra is error");
        }
        return null;
    }

    /**
     * 获取Intent中boolean值
     *
     * @param intent Intent
     * @param key key
     * @param defaultValue defaultValue
     * @return boolean值
     */
    public static boolean safeGetBooleanExtraWithDefault(Intent intent, String key, boolean defaultValue) {
        // A null intent, a missing key and a thrown read all give defaultValue.
        boolean value = defaultValue;
        try {
            if (intent != null) {
                value = intent.getBooleanExtra(key, defaultValue);
            }
        } catch (Throwable exception) {
            VaLog.error(TAG, "getBooleanExtra is error");
        }
        return value;
    }

    /**
     * 获取Intent中Bundle
     *
     * @param intent Intent
     * @param key key
     * @return Bundle
     */
    public static Bundle safeGetBundleExtra(Intent intent, String key) {
        // Returns null for a null intent, a missing key or a failed read.
        try {
            if (intent != null) {
                return intent.getBundleExtra(key);
            }
        } catch (Throwable exception) {
            VaLog.error(TAG, "getBundleExtra is error");
        }
        return null;
    }

    /**
     * 从Intent中取出byte类型Array
     *
     * @param intent Intent
     * @param key key
     * @param defaultValue byte Array类型的默认值
     * @return byte Array类型值
     */
    public static byte[] safeGetByteArrayExtra(Intent intent, String key, byte[] defaultValue) {
        // Example: key missing and default new byte[0] returns that same default array. A null
        // intent, a failed read or a stored null array also return it.
        byte[] value = defaultValue;
        try {
            if (intent != null) {
                value = intent.getByteArrayExtra(key);
            }
        } catch (Throwable exception) {
            VaLog.error(TAG, "getByteArrayExtra is error");
            value = defaultValue;
        }
        return value != null ? value : defaultValue;
    }

    /**
     * intent.getExtras()的try\catch包装函数
     *
     * @param intent intent
     * @return intent中的bundle
     */
    public static Bundle safeGetExtras(Intent intent) {
        // null here means a null intent, an intent with no extras, or a read that threw.
        try {
            if (intent != null) {
                return intent.getExtras();
            }
        } catch (Throwable exception) {
            VaLog.error(TAG, "getBundleExtra is error");
        }
        return null;
    }

    /**
     * intent.getIntExtra()的try\catch包装类
     *
     * @param intent intent
     * @param key key
     * @param defaultValue defaultValue
     * @return intent中存储int值
     */
    public static int safeGetIntExtra(Intent intent, String key, int defaultValue) {
        // value already holds defaultValue and is passed as the platform default, so a missing
        // key, a null intent and a failed read all agree.
        int value = defaultValue;
        try {
            if (intent != null) {
                value = intent.getIntExtra(key, value);
            }
        } catch (Throwable exception) {
            VaLog.error(TAG, "getIntExtra is error");
        }
        return value;
    }

    /**
     * intent.getLongExtra()的try\catch包装类
     *
     * @param intent intent
     * @param key key
     * @param defaultValue defaultValue
     * @return intent中存储Long值
     */
    public static long safeGetLongExtra(Intent intent, String key, long defaultValue) {
        // Same scheme as safeGetIntExtra: value doubles as the platform default.
        long value = defaultValue;
        try {
            if (intent != null) {
                value = intent.getLongExtra(key, value);
            }
        } catch (Throwable exception) {
            VaLog.error(TAG, "getLongExtra is error");
        }
        return value;
    }

    /**
     * intent.getParcelableExtra()的try\catch包装类
     *
     * @param intent intent
     * @param key key
     * @return intent中存储Parcelable类型值
     */
    public static <T extends Parcelable> T safeGetParcelableExtra(Intent intent, String key) {
        // Like safeGetParcelable, the caller's T is not checked here; the overload that takes a
        // Class checks it.
        try {
            if (intent != null) {
                return intent.getParcelableExtra(key);
            }
        } catch (Throwable exception) {
            VaLog.error(TAG, "getParcelableExtra is error");
        }
        return null;
    }

    /**
     * intent.getParcelableExtra()的try\catch包装类
     *
     * @param intent intent
     * @param key    key
     * @param clazz  期望的类型
     * @param <T>    T
     * @return intent中存储的特定类型 <T> 的值。如果类型对不上，返回null
     */
    @Nullable
    public static <T> T safeGetParcelableExtraAs(Intent intent, String key, Class<T> clazz) {
        // The isInstance test replaces an unchecked cast, so the cast below cannot throw. A value
        // of another class, a null clazz, a missing key or a failed read all return null. Example:
        // a stored Bundle requested as Intent.class gives null.
        Parcelable value = null;
        try {
            if (intent != null) {
                value = intent.getParcelableExtra(key);
            }
        } catch (Throwable exception) {
            VaLog.error(TAG, "getParcelableExtra is error");
        }
        if (value == null || clazz == null || !clazz.isInstance(value)) {
            return null;
        }
        return clazz.cast(value);
    }

    /**
     * bundle.getParcelableArrayList()的try\catch包装类
     *
     * @param bundle bundle
     * @param key key
     * @param <T> T
     * @return ArrayList Object
     */
    public static <T extends Parcelable> ArrayList<T> safeGetParcelableArrayList(Bundle bundle, String key) {
        try {
            if (bundle != null) {
                return bundle.getParcelableArrayList(key);
            }
        } catch (Throwable exception) {
            VaLog.error(TAG, "getParcelableExtra is error");
        }
        return null;
    }

    /**
     * intent.getSerializableExtra()的try\catch包装类
     *
     * @param intent intent
     * @param key    key
     * @param clazz  期望的类型
     * @param <T>    T
     * @return intent中存储的特定类型 <T> 的值。如果类型对不上，返回null
     */
    @Nullable
    public static <T extends Serializable> T safeGetSerializableExtra(Intent intent, String key, Class<T> clazz) {
        // Same checked pattern for Serializable extras: clazz must be the stored object's class or
        // a supertype of it, otherwise null is returned.
        Serializable value = null;
        try {
            if (intent != null) {
                value = intent.getSerializableExtra(key);
            }
        } catch (Throwable exception) {
            VaLog.error(TAG, "getSerializableExtra is error");
        }
        if (value == null || clazz == null || !clazz.isInstance(value)) {
            return null;
        }
        return clazz.cast(value);
    }

    /**
     * Get String extra from Intent
     *
     * @param intent Intent
     * @param key key
     * @return String extra
     */
    public static String safeGetStringExtraOrNull(Intent intent, String key) {
        // Counterpart of safeGetStringExtra for callers that must tell a missing key from a
        // default; every fallback path returns null.
        try {
            if (intent != null) {
                return intent.getStringExtra(key);
            }
        } catch (Throwable exception) {
            VaLog.error(TAG, "getStringExtra is error");
        }
        return null;
    }

    // The names below are the names some callers use for the methods above.
    public static String getStringExtra(Intent intent, String key) {
        return safeGetStringExtraOrNull(intent, key);
    }

    /**
     * Like getStringExtra above it, every two-argument Intent String alias in this block forwards
     * to safeGetStringExtraOrNull and can return null.
     */
    public static String getSecureIntentString(Intent intent, String key) {
        return safeGetStringExtraOrNull(intent, key);
    }

    public static String getIntentString(Intent intent, String key) {
        return safeGetStringExtraOrNull(intent, key);
    }

    public static String getString(Intent intent, String key) {
        return safeGetStringExtraOrNull(intent, key);
    }

    public static String G(Intent intent, String key) {
        return safeGetStringExtraOrNull(intent, key);
    }

    /**
     * The three-argument Intent String aliases forward to safeGetStringExtra, so they return
     * defaultValue instead of null when the key is absent or holds null.
     */
    public static String getStringExtra(Intent intent, String key, String defaultValue) {
        return safeGetStringExtra(intent, key, defaultValue);
    }

    public static String getSecureIntentString(Intent intent, String key, String defaultValue) {
        return safeGetStringExtra(intent, key, defaultValue);
    }

    public static String getStringExtraOrDefault(Intent intent, String key, String defaultValue) {
        return safeGetStringExtra(intent, key, defaultValue);
    }

    public static String getStringExtraWithDefault(Intent intent, String key, String defaultValue) {
        return safeGetStringExtra(intent, key, defaultValue);
    }

    public static String A(Intent intent, String key, String defaultValue) {
        return safeGetStringExtra(intent, key, defaultValue);
    }

    /**
     * Boolean aliases keep the caller's default on a null intent, a missing key or a failed read.
     */
    public static boolean getBooleanExtra(Intent intent, String key, boolean defaultValue) {
        return safeGetBooleanExtraWithDefault(intent, key, defaultValue);
    }

    public static boolean getSecureIntentBoolean(Intent intent, String key, boolean defaultValue) {
        return safeGetBooleanExtraWithDefault(intent, key, defaultValue);
    }

    public static boolean getBooleanExtraOrDefault(Intent intent, String key, boolean defaultValue) {
        return safeGetBooleanExtraWithDefault(intent, key, defaultValue);
    }

    /**
     * Int aliases for intents forward to safeGetIntExtra, so defaultValue covers every fallback
     * path.
     */
    public static int getIntExtra(Intent intent, String key, int defaultValue) {
        return safeGetIntExtra(intent, key, defaultValue);
    }

    public static int getSecureIntentInt(Intent intent, String key, int defaultValue) {
        return safeGetIntExtra(intent, key, defaultValue);
    }

    public static int getInt(Intent intent, String key, int defaultValue) {
        return safeGetIntExtra(intent, key, defaultValue);
    }

    public static long getLongExtra(Intent intent, String key, long defaultValue) {
        return safeGetLongExtra(intent, key, defaultValue);
    }

    public static long getSecureIntentLong(Intent intent, String key, long defaultValue) {
        return safeGetLongExtra(intent, key, defaultValue);
    }

    /**
     * Unchecked variant where the caller's T is trusted; the overloads taking a Class below return
     * null on a type mismatch.
     */
    public static <T extends Parcelable> T getParcelableExtra(Intent intent, String key) {
        return safeGetParcelableExtra(intent, key);
    }

    public static <T> T getParcelableExtra(Intent intent, String key, Class<T> clazz) {
        return safeGetParcelableExtraAs(intent, key, clazz);
    }

    public static <T> T getSecureIntentParcelable(Intent intent, String key, Class<T> clazz) {
        return safeGetParcelableExtraAs(intent, key, clazz);
    }

    public static boolean hasExtra(Intent intent, String key) {
        return safeHasExtra(intent, key);
    }

    public static void removeExtra(Intent intent, String key) {
        safeRemoveExtra(intent, key);
    }

    public static ArrayList<String> getStringArrayListExtra(Intent intent, String key) {
        return safeGetStringArrayListExtra(intent, key);
    }

    /**
     * May return null, for the same reasons as safeGetExtras.
     */
    public static Bundle getSecureIntentExtras(Intent intent) {
        return safeGetExtras(intent);
    }

    /**
     * Only URISyntaxException is turned into null; see safeParseUri.
     */
    public static Intent parseUri(String uri) {
        return safeParseUri(uri);
    }

    /**
     * Returns whatever safeGetBundleBoolean returns, which is false for a null bundle or a read
     * that throws.
     */
    public static boolean isValidBundle(Bundle bundle) {
        return safeGetBundleBoolean(bundle);
    }

    public static boolean isBundleValid(Bundle bundle) {
        return safeGetBundleBoolean(bundle);
    }

    /**
     * The Bundle overload of getString never returns null, unlike getString(Intent, String), which
     * can.
     */
    public static String getString(Bundle bundle, String key) {
        return safeGetStringFromBundle(bundle, key);
    }

    public static String getBundleString(Bundle bundle, String key) {
        return safeGetStringFromBundle(bundle, key);
    }

    public static String getSecureBundleString(Bundle bundle, String key) {
        return safeGetStringFromBundle(bundle, key);
    }

    public static String getStringFromBundle(Bundle bundle, String key) {
        return safeGetStringFromBundle(bundle, key);
    }

    /**
     * Three-argument Bundle String aliases return defaultValue on fallback, and that value may be
     * null.
     */
    public static String getSecureBundleString(Bundle bundle, String key, String defaultValue) {
        return safeGetStringWithDefault(bundle, key, defaultValue);
    }

    public static String getStringFromBundle(Bundle bundle, String key, String defaultValue) {
        return safeGetStringWithDefault(bundle, key, defaultValue);
    }

    /**
     * Two-argument int aliases give 0 when the key is absent; the three-argument overloads below
     * give defaultValue.
     */
    public static int getInt(Bundle bundle, String key) {
        return safeGetInt(bundle, key);
    }

    public static int getBundleInt(Bundle bundle, String key) {
        return safeGetInt(bundle, key);
    }

    public static int getInt(Bundle bundle, String key, int defaultValue) {
        return safeGetIntWithDefault(bundle, key, defaultValue);
    }

    public static int getBundleInt(Bundle bundle, String key, int defaultValue) {
        return safeGetIntWithDefault(bundle, key, defaultValue);
    }

    public static int getSecureBundleInt(Bundle bundle, String key, int defaultValue) {
        return safeGetIntWithDefault(bundle, key, defaultValue);
    }
}
