package com.huawei.hiscenario.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.newlog.FastLogger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Facts about the host app, other installed apps and the font scale.
 */
public final class AppUtils {
    private static final String PKG_VASSISTANT = "com.huawei.vassistant";

    private static final String PKG_SMARTHOME = "com.huawei.smarthome";

    private static final String PKG_HISCENARIO = "com.huawei.hiscenario";

    private static final String PKG_WISESCENARIO = "com.huawei.wisescenario";

    private static final String META_APP_ID = "com.huawei.hms.client.appid";

    private static final float FONT_SCALE_L = 1.3F;

    private static final float FONT_SCALE_BIG_S = 1.45F;

    private static final float FONT_SCALE_BIG_M = 1.75F;

    private AppUtils() {
    }

    public static Context getAppContext() {
        return AppContext.getContext();
    }

    public static String getPackageName() {
        Context context = getAppContext();
        return context == null ? "" : context.getPackageName();
    }

    public static boolean isVassistant() {
        return PKG_VASSISTANT.equals(getPackageName());
    }

    public static boolean isVassistant(Context context) {
        return context != null && PKG_VASSISTANT.equals(context.getPackageName());
    }

    public static boolean isSmarthome() {
        return PKG_SMARTHOME.equals(getPackageName());
    }

    public static boolean isSmarthome(Context context) {
        return context != null && PKG_SMARTHOME.equals(context.getPackageName());
    }

    public static boolean isHiscenario() {
        return PKG_HISCENARIO.equals(getPackageName());
    }

    public static boolean isWiseScenario(Context context) {
        return context != null && PKG_WISESCENARIO.equals(context.getPackageName());
    }

    /**
     * The host's HMS app id from its manifest meta-data, without the "appid=" prefix.
     */
    public static String getAppId() {
        Context context = getAppContext();
        if (context == null) {
            return "";
        }
        String value = getMetaDataValue(context, context.getPackageName(), META_APP_ID);
        return value.startsWith("appid=") ? value.substring("appid=".length()) : value;
    }

    public static float getBigFontScale() {
        return Resources.getSystem().getConfiguration().fontScale;
    }

    public static boolean isBigFontScale() {
        return getBigFontScale() >= FONT_SCALE_BIG_S;
    }

    public static boolean isFontScaleL() {
        return getBigFontScale() >= FONT_SCALE_L;
    }

    public static boolean isFontScaleBigS() {
        return getBigFontScale() >= FONT_SCALE_BIG_S;
    }

    public static boolean isFontScaleBigM() {
        return getBigFontScale() >= FONT_SCALE_BIG_M;
    }

    public static boolean isTouchExplorationEnabled(Context context) {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager != null && manager.isTouchExplorationEnabled();
    }

    public static boolean checkNfcIsSupport() {
        Context context = getAppContext();
        return context != null && NfcAdapter.getDefaultAdapter(context) != null;
    }

    public static boolean isApkInstalled(String packageName) {
        return isApkInstalled(getAppContext(), packageName);
    }

    public static boolean isApkInstalled(Context context, String packageName) {
        return getPackageInfo(context, packageName, 0) != null;
    }

    /**
     * Installed and signed with one of the given certificates (SHA-256, upper-case hex).
     */
    public static boolean isApkInstalled(String packageName, String[] signatures) {
        String sha256 = getAppSha256(getAppContext(), packageName);
        if (TextUtils.isEmpty(sha256) || signatures == null) {
            return false;
        }
        for (String signature : signatures) {
            if (sha256.equalsIgnoreCase(signature)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The SHA-256 of the package's first signing certificate in upper-case hex, or "".
     */
    @SuppressLint("PackageManagerGetSignatures")
    public static String getAppSha256(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName, PackageManager.GET_SIGNATURES);
        if (info == null || info.signatures == null || info.signatures.length == 0) {
            return "";
        }
        Signature signature = info.signatures[0];
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(signature.toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format(Locale.ROOT, "%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            FastLogger.error("no SHA-256");
            return "";
        }
    }

    public static String getAppVersionName(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName, 0);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getVersionStr(Context context, String packageName) {
        return getAppVersionName(context, packageName);
    }

    public static String getVersionName(Context context) {
        return getAppVersionName(context, context.getPackageName());
    }

    public static long getAppVersionCode(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName, 0);
        return info == null ? -1L : info.getLongVersionCode();
    }

    /**
     * A meta-data value of the package's application, as text; "" when it is absent.
     */
    public static String getMetaDataValue(Context context, String packageName, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            FastLogger.warn("no package {}", packageName);
            return "";
        }
    }

    /**
     * Compares dotted versions part by part as numbers: negative, 0 or positive as v1 is lower, equal
     * or higher; a missing part counts as 0.
     */
    public static int compareVersion(String v1, String v2) {
        String[] a = v1 == null ? new String[0] : v1.split("\\.");
        String[] b = v2 == null ? new String[0] : v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? SafeNumber.parseLong(a[i].replaceAll("\\D", "")) : 0L;
            long y = i < b.length ? SafeNumber.parseLong(b[i].replaceAll("\\D", "")) : 0L;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Whether now is before the given time, in milliseconds or as "yyyy-MM-dd HH:mm:ss".
     */
    public static boolean compareCurrentTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return false;
        }
        long end;
        try {
            end = Long.parseLong(time);
        } catch (NumberFormatException e) {
            try {
                end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(time).getTime();
            } catch (ParseException ex) {
                return false;
            }
        }
        return System.currentTimeMillis() < end;
    }

    private static PackageInfo getPackageInfo(Context context, String packageName, int flags) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
