/*
 * Reads two device flags once, when the class loads, by calling a system properties class through
 * reflection: whether the product brand is HONOR, and whether either of two show_icon boolean
 * properties is set.
 */
package com.huawei.voiceball;

import com.huawei.voiceball.util.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class VoiceAnimatorConstant {
    public static boolean sHonor = false;

    public static boolean sShowIcon = false;

    static {
        try {
            Class<?> spsClazz = Class.forName("com.huawei.android.os.SystemPropertiesEx");
            Method getMtd = spsClazz.getDeclaredMethod(
                    "get", String.class, String.class);
            Object brand = getMtd.invoke(null, "ro.product.brand", "");
            // Comparing from the constant keeps a null brand from throwing.
            sHonor = "HONOR".equals(brand);

            Method getBoolMtd = spsClazz.getDeclaredMethod(
                    "getBoolean", String.class, boolean.class);
            Object v2 = getBoolMtd.invoke(
                    null, "hw_mc" + ".hivoice.show_icon", false);
            Object v1 = getBoolMtd.invoke(
                    null, "msc" + ".hivoice.show_icon", false);
            // Boolean.TRUE.equals treats a null or non-Boolean result as false.
            sShowIcon = Boolean.TRUE.equals(v2) || Boolean.TRUE.equals(v1);
        } catch (ClassNotFoundException | NoSuchMethodException |
                 IllegalAccessException | InvocationTargetException |
                 ClassCastException e) {
            // On a reflection failure both flags fall back to false; the fields are public and
            // writable, so callers can still set them.
            sShowIcon = false;
            sHonor = false;
            Logger.warn("VoiceAnimatorConstant", "init constant fail, please set them manually");
        }
    }

    public static boolean isHonor() {
        return sHonor;
    }

    public static boolean isShowIcon() {
        return sShowIcon;
    }
}
