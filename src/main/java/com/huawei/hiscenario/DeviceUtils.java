/*
 * Reads device facts from Build fields and from system properties reached by reflection, falling
 * back instead of throwing when a lookup fails. On a reflection error the property readers return
 * "" or 0 and the OS check returns false, each logging the failure.
 */
package com.huawei.hiscenario;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceUtils {
    public static final Logger logger = LoggerFactory.getLogger(DeviceUtils.class);

    /**
     * 判断厂商是否是honor
     *
     * @return Boolean
     */
    public static boolean isHonorBrand() {
        // Case-sensitive match against either BRAND or MANUFACTURER. The next method instead
        // ignores case but checks MANUFACTURER only.
        return TextUtils.equals(Build.BRAND, "HONOR") || TextUtils.equals(Build
                .MANUFACTURER, "HONOR");
    }

    /**
     * 是否荣耀生产厂商
     *
     * @return boolean
     */
    public static boolean isHonorManufacturer() {
        return "HONOR".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * 获取手机厂商
     *
     * @return String
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * 获取手机ro.huawei.build.display.id
     *
     * @return emui version
     */
    public static String getOsVersion() {
        String getOsVersion = "";
        try {
            Class<?> systemPropertiesClz = Class.forName("android.os.SystemProperties");
            Method get = systemPropertiesClz.getDeclaredMethod("get", String.class);
            // Reflection reaches the hidden SystemProperties.get. Because that method is static,
            // the class passed as receiver is ignored.
            Object versionId = get.invoke(systemPropertiesClz, "ro.huawei.build.display.id");
            if (versionId instanceof String && !((String) versionId).isEmpty()) {
                String[] arrays = ((String) versionId).split(" ");
                // Keeps the second token only when the value splits on single spaces into exactly
                // two parts. "X Y" gives "Y", while "X" or "X Y Z" leaves the empty result.
                if (arrays.length == 2) {
                    getOsVersion = arrays[1];
                }
            }
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException
            | IllegalAccessException e) {
            logger.error("Can not obtain os Version.");
        }
        logger.debug("getOSSpecificVersion is {}", getOsVersion);
        return getOsVersion;
    }

    /**
     * 获取手机ro.build.hw_emui_api_level
     *
     * @return emui version
     */
    public static int getApiLevel() {
        int apiLevel = 0;
        try {
            Class<?> systemPropertiesClz = Class.forName("android.os.SystemProperties");
            Method get = systemPropertiesClz.getDeclaredMethod("get", String.class);
            String versionId = (String) get.invoke(systemPropertiesClz, "ro.build.hw_emui_api_level");
            // An empty property value makes parseInt throw NumberFormatException, which is caught,
            // so the method returns 0.
            apiLevel = Integer.parseInt(versionId);
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException
            | IllegalAccessException | NumberFormatException e) {
            logger.error("Can not obtain api level.");
        }
        return apiLevel;
    }

    /**
     * 判断系统是否鸿蒙
     *
     * @return boolean
     */
    public static boolean isHarmonyOs() {
        try {
            Class<?> clz = Class.forName("com.huawei.system.BuildEx");
            Method method = clz.getMethod("getOsBrand");
            // The null receiver works because getOsBrand is called as a static method. Only an
            // exact, case-sensitive match of the literal returns true; a missing class or method
            // gives false.
            Object osBrand = method.invoke(null);
            if (osBrand instanceof String) {
                return TextUtils.equals("harmony", (String) osBrand);
            }
        } catch (ClassNotFoundException e) {
            logger.error("isVersionHarmony NotFoundException");
        } catch (NoSuchMethodException e) {
            logger.error("isVersionHarmony NoSuchMethodException");
        } catch (InvocationTargetException e) {
            logger.error("isVersionHarmony InvocationTargetException");
        } catch (IllegalAccessException e) {
            logger.error("isVersionHarmony IllegalAccessException");
        }
        return false;
    }
}
