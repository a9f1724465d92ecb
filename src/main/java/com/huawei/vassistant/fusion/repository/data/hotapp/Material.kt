/*
 * Nullable fields of one hot-app material: flags, app info, and show and click URLs.
 */
package com.huawei.vassistant.fusion.repository.data.hotapp

data class Material(
    val adFlag: String?,
    val styleType: String?,
    val appInfo: AppInfo?,
    val showUrl: String?,
    val clickUrl: String?
)
