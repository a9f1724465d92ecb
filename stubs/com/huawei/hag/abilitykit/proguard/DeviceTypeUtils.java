// Stand-in for the maker's HAG ability kit helper DeviceTypeUtils, on top of stock Android: device
// type from ro.build.characteristics ("car" for automotive, "tablet", else "phone"), system properties,
// version compare, a float meta-data value of a package, font-scale capping, app dimensions. HarmonyOS
// modules do not exist here, so none is installed.
package com.huawei.hag.abilitykit.proguard;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.TextView;

import com.huawei.vassistant.base.util.AppConfig;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceTypeUtils {
    public static String getDeviceType() {
        String characteristics = getSystemProperty("ro.build.characteristics", "");
        if (characteristics.contains("automotive")) {
            return "car";
        }
        return characteristics.contains("tablet") ? "tablet" : "phone";
    }

    public static String getSystemProperty(String key, String defaultValue) {
        try {
            Object value = Class.forName("android.os.SystemProperties")
                .getMethod("get", String.class, String.class).invoke(null, key, defaultValue);
            return value == null ? defaultValue : value.toString();
        } catch (ReflectiveOperationException | RuntimeException e) {
            return defaultValue;
        }
    }

    /** The first part of version that the pattern matches, or "". */
    public static String matchVersion(String version, Pattern pattern) {
        if (version == null || pattern == null) {
            return "";
        }
        Matcher matcher = pattern.matcher(version);
        return matcher.find() ? matcher.group() : "";
    }

    /** Compares dotted versions part by part (missing parts count as 0). */
    public static boolean isVersionAtLeast(String version, String minVersion) {
        String[] parts = version.split("\\.");
        String[] minParts = minVersion.split("\\.");
        for (int i = 0; i < Math.max(parts.length, minParts.length); i++) {
            long part = i < parts.length ? parseLong(parts[i]) : 0;
            long minPart = i < minParts.length ? parseLong(minParts[i]) : 0;
            if (part != minPart) {
                return part > minPart;
            }
        }
        return true;
    }

    private static long parseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A float meta-data value of an installed package, or defaultValue. */
    public static Float getFloatValue(Context context, String packageName, String key, float defaultValue) {
        try {
            ApplicationInfo info = context.getPackageManager()
                .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null || !metaData.containsKey(key)) {
                return defaultValue;
            }
            Object value = metaData.get(key);
            return value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(String.valueOf(value));
        } catch (PackageManager.NameNotFoundException | NumberFormatException e) {
            return defaultValue;
        }
    }

    public static boolean isModuleInstalled(String bundleName, String moduleName) {
        return false;
    }

    /** Shrinks the text so it grows at most maxScale times with the system font scale. */
    public static void setMaxFontScale(Context context, float maxScale, TextView textView) {
        if (context == null || textView == null) {
            return;
        }
        float scale = context.getResources().getConfiguration().fontScale;
        if (scale > maxScale) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() / scale * maxScale);
        }
    }

    public static int getDimensionPixelSize(int resId) {
        return AppConfig.getAppContext().getResources().getDimensionPixelSize(resId);
    }

    public static void runAsync(SnapshotLoader loader) {
        new Thread(loader, "SnapshotLoader").start();
    }
}
