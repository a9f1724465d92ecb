/*
 * Reads build and brand system properties once, when the object is first initialized, and serves
 * them through getters, so later changes to the properties are not seen. getCurrentBuildVersion
 * combines two of these properties. The other checks ask EmuiService or compare
 * Build.MANUFACTURER.
 */
package com.huawei.vassistant.fusion.basic.util

import android.os.Build
import android.text.TextUtils
import com.huawei.android.os.SystemPropertiesEx
import com.huawei.vassistant.base.router.VoiceRouter
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.service.api.emui.EmuiService

/**
 * Property工具类
 *
 **/
object PropertyUtil {
    /**
     * displayId
     */
    val buildDisplayId: String = SystemPropertiesEx.get("ro.build.display.id", "")

    /**
     * vendorBuildDisplayId
     */
    val vendorBuildDisplayId: String = SystemPropertiesEx.get("ro.huawei.build.display.id", "")

    /**
     * 品牌
     */
    private val brand: String = SystemPropertiesEx.get("ro.product.brand", "")

    /**
     * platformVersion
     */
    private val platformVersion: String = SystemPropertiesEx.get("hw_sc.build.platform.version", "")

    /**
     * 当前的版本号
     *
     * @return 当前的版本号
     */
    fun getCurrentBuildVersion(): String {

        // 厂商版本号
        var currentBuildVersion = vendorBuildDisplayId

        // 厂商版本号为空时使用通用版本号
        if (TextUtils.isEmpty(currentBuildVersion)) {
            // For example, an empty vendor display id and a set build display id return the build
            // display id; if both are empty, the result is empty.
            currentBuildVersion = buildDisplayId
        }
        VaLog.debug("PropertyUtil", "currentBuildVersion={}", currentBuildVersion)
        return currentBuildVersion
    }

    /**
     * 判断当前操作系统是否为harmonyOS2
     *
     * @return 当前操作系统是否为harmonyOS2标识
     */
    fun isHarmonyOs2(): Boolean = VoiceRouter.get(EmuiService::class.java).isHarmonyOs()

    /**
     * 判断是否为荣耀的设备
     *
     * @return 是否为荣耀设备
     */
    fun isHonor(): Boolean {
        // The comparison ignores case, so "HONOR" and "Honor" both match.
        return "honor".equals(Build.MANUFACTURER, ignoreCase = true)
    }

    /**
     * getPlatformVersion
     *
     * @return String
     */
    fun getPlatformVersion(): String = platformVersion

    /**
     * getBrand
     *
     * @return String
     */
    fun getBrand(): String = brand
}
