/*
 * Reads Android system properties by reflection and derives logging flags from them.
 * getSystemProperty calls SystemProperties.get through Reflect. It returns the default when the
 * result is not a String, when reflection fails, or when the value is empty. isLogUserTypeEnabled
 * and isDebugOn compare a property value with fixed strings.
 */
package com.huawei.intelligent.tunebase.util;

import android.text.TextUtils;

import com.huawei.intelligent.tunebase.Reflect;

public class SystemPropertiesUtil {
    public static String getSystemProperty(String name, String defaultValue) {
        Object result;
        String value;
        try {
            // Equivalent to SystemProperties.get(name, defaultValue), invoked with no receiver
            // because that method is static.
            result = Reflect.Builder.create("android.os.SystemProperties")
                    .selectMethod("get", String.class, String.class)
                    .invoke(name, defaultValue);
            if (!(result instanceof String)) {
                LogUtil.logError("SystemPropertiesUtil", "it's not instanceof String");
                return defaultValue;
            }
            value = (String) result;
        } catch (ReflectiveOperationException | SecurityException e) {
            LogUtil.logError("SystemPropertiesUtil", "getPropError");
            value = null;
        }

        // An empty property is treated the same as a missing one.
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return defaultValue;
    }

    public static boolean isLogUserTypeEnabled() {
        String usertype;
        String logUserTypeProperty = "ro.logsystem.usertype";
        String logUserTypeDefault = "1";
        String logUserTypeBetaFlag = "3";
        String logUserTypeOverseasBetaFlag = "5";
        boolean ret; //user enable log flag
        usertype = getSystemProperty(logUserTypeProperty,logUserTypeDefault);
        LogUtil.logInfo("SystemPropertiesUtil","logUserType is:" + usertype);
        // True only for "3" or "5". A missing property gives the default "1" and therefore false.
        ret =logUserTypeBetaFlag.equals(usertype) || logUserTypeOverseasBetaFlag.equals(usertype)
                ? true : false;
        return ret;
    }

    public static boolean isDebugOn() {
        String debugOnFlag;
        String debugOnProperty = "persist.sys.huawei.debug.on";
        boolean ret; //debug on flag
        debugOnFlag = getSystemProperty(debugOnProperty,"0");
        LogUtil.logInfo("SystemPropertiesUtil","debugOnFlag is:" + debugOnFlag);
        // Only the exact string "1" counts. A missing property gives the default "0" and therefore
        // false.
        ret = "1".equals(debugOnFlag) ? true : false;
        return ret;
    }
}
