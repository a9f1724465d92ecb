/*
 * Describes a game ability; isValid accepts it only when both name and productName are non-empty.
 */
package com.huawei.vassistant.fusion.repository.data.gameapp

/**
 * Game App Ability
 *
 */
data class GameAppAbility(
    val logoUrl: String?,
    val name: String?,
    val abilityId: String?,
    val productName: String?
) {
    /**
     * 检查是否是有效数据
     *
     * @return 是否有效
     */
    fun isValid(): Boolean {
        return !(name.isNullOrEmpty() || productName.isNullOrEmpty())
    }
}
