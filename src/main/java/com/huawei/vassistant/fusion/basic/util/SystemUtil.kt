/*
 * Reads OS identity and version data from system properties and build constants, and builds a
 * custom activity transition. isHarmonyOs first filters on the EMUI SDK level through
 * isEmuiSdkLessThan and then asks for the OS brand. getOsVersionName and isHarmonyOs31OrAbove
 * build on that answer. Property reads default to 0 or an empty string, and the level getters
 * treat 0 as not set.
 */
package com.huawei.vassistant.fusion.basic.util

import android.content.Context
import android.os.Build
import android.text.TextUtils
import androidx.core.app.ActivityOptionsCompat
import com.huawei.android.os.BuildEx
import com.huawei.android.os.SystemPropertiesEx
import com.huawei.vassistant.base.util.VaLog

/**
 * 系统属性与版本相关工具
 */
object SystemUtil {
    private const val RESOURCE_PACKAGE_NAME = "androidhwext";
    private const val ENTER_ANIM_NAME = "activity_open_enter";
    private const val EXIT_ANIM_NAME = "activity_open_exit"
    private const val ANIM = "anim"

    /**
     * Evaluated afresh on each access. It needs both the isHarmonyOs answer and an SDK level of at
     * least 31.
     */
    val isHarmonyOs31OrAbove: Boolean
        get() {
            return isHarmonyOs() && (Build.VERSION.SDK_INT >= 31)
        }

    fun getApiLevel(): Int {
        // A missing or zero property falls back to the framework's SDK_INT.
        var apiLevel = SystemPropertiesEx.getInt("ro.build.version.sdk", 0)
        if (apiLevel == 0) {
            apiLevel = Build.VERSION.SDK_INT
        }
        return apiLevel
    }

    fun getEmuiApiLevel(): Int {
        return SystemPropertiesEx.getInt("ro.build.hw_emui_api_level", 0)
    }

    fun getEmuiVersion(): String? {
        return BuildEx.EMUI_VERSION
    }

    fun getOhosApiLevel(): Int {
        // Tries the ohos property first and the hw_sc property only when the first yields 0. If
        // both give 0, 0 is returned.
        var result = SystemPropertiesEx.getInt("ro.build.ohos.apiversion", 0)
        if (result == 0) {
            result = SystemPropertiesEx.getInt("hw_sc.build.os.apiversion", 0)
        }
        return result
    }

    fun getPlatformVersion(): String {
        return SystemPropertiesEx.get("hw_sc.build.platform.version", "")
    }

    fun getOsVersionName(): String? {
        // In the first branch the name is HarmonyOS_ plus the platform version, which is just
        // HarmonyOS_ when that property is empty.
        return if (isHarmonyOs()) {
            "HarmonyOS_" + getPlatformVersion()
        } else if (isHonorBrandOrManufacturer()) {
            "EmotionUI_11.0.1"
        } else {
            getEmuiVersion()
        }
    }

    fun isHarmonyOs(): Boolean {
        // EMUI SDK levels below 25 are answered false without calling getOsBrand. Where that
        // method is absent, NoSuchMethodError is caught and also gives false.
        if (isEmuiSdkLessThan(25)) {
            return false
        }
        try {
            return TextUtils.equals("harmony", com.huawei.system.BuildEx.getOsBrand()
            )
        } catch (error: NoSuchMethodError) {
            VaLog.error("SystemUtil", "isHarmonyOs NoSuchMethodError");
            return false
        }
    }

    fun getBrand(): String {
        return SystemPropertiesEx.get("ro.product.brand", "")
    }

    fun isEmuiSdkLessThan(version: Int): Boolean {
        // True when the requested version is strictly greater than the device's EMUI SDK level:
        // asking for 25 on a level 24 device gives true.
        return version > BuildEx.VERSION.EMUI_SDK_INT
    }

    fun isHonorBrandOrManufacturer(): Boolean {
        val brand = Build.BRAND
        val manufacturer = Build.MANUFACTURER
        VaLog.debug("SystemUtil", "isHonorProduct brand:$brand, manufacture:$manufacturer")
        return "honor".contains(brand, true) || "honor".contains(manufacturer, true)
    }

    fun isHonorManufacturer(): Boolean {
        val manufacturer = Build.MANUFACTURER
        VaLog.debug("SystemUtil", "isHonorProduct manufacture:$manufacturer")
        return "honor".contains(manufacturer, true)
    }

    /**
     * A null context returns null. Otherwise both animations are resolved by name from the
     * androidhwext package, and getIdentifier yields 0 for any name it cannot find.
     */
    fun createCustomAnimation(context: Context?): ActivityOptionsCompat? {
        if (context == null) {
            return null
        }
        var activityOptions: ActivityOptionsCompat?
        activityOptions = ActivityOptionsCompat.makeCustomAnimation(
            context, context.resources.getIdentifier(
                ENTER_ANIM_NAME, ANIM, RESOURCE_PACKAGE_NAME
            ), context.resources.getIdentifier(
                EXIT_ANIM_NAME, ANIM, RESOURCE_PACKAGE_NAME
            )
        )
        return activityOptions
    }
}
