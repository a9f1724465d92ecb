package com.huawei.vassistant.fusion.repository.data.common

/**
 * FA类型
 * @param packageName  表示当前端外快应用的包名
 * @param serviceName  表示当前端外快应用的abilityName
 * @param moduleName   表示当前端外快应用的模块名
 * @param faParams     表示当前端外快应用的自定义参数
 */
data class FaLink(
    val packageName: String?,
    val serviceName: String?,
    val moduleName: String?,
    val faParams: String?,
) {
    /**
     * Valid only when packageName and serviceName are both non-empty; moduleName and faParams may
     * be missing.
     */
    fun isValid() : Boolean {
        return (!packageName.isNullOrEmpty()
            && !serviceName.isNullOrEmpty())
    }
}
