package com.huawei.basicviewhisuggestion.data.bean

/**
 * 子能力信息
 *
 */
data class ChildAbilityInputInfo(
    val abilityName: String?,
    val bundleName: String?,
    val deepLinkPackageName: String?,
    val dimension: Int?,
    val directServiceDeepLink: String?,
    val directServiceShortcutId: String?,
    val formIntentInfo: String?,
    val formName: String?,
    val moduleName: String?,
    val originalBundleName: String?,
    val positionX: Int?,
    val positionY: Int?,
    val relatedBundleName: String?,
    val serviceId: String?,
    val spanX: Int?,
    val spanY: Int?
)
