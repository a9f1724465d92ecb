/*
 * Holds device descriptors for a banner receipt request; every field is nullable and starts unset
 * until a caller fills it.
 */
package com.huawei.vassistant.fusion.repository.data.banner

class Device {
    var deviceId: String? = null // 设备号
    var phoneType: String? = null // 设备类型
    var deviceType: String? = null // 设备类型
    var romVer: String? = null
    var brand: String? = null // 品牌
    var prdVer: String? = null // 系统版本
    var sysVer: String? = null // system版本号
    var osVer: String? = null
}
