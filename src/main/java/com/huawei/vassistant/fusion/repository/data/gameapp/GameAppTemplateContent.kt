package com.huawei.vassistant.fusion.repository.data.gameapp

/**
 * describe：应用推荐后台下发内容
 */
data class GameAppTemplateContent(
    val items: List<Item>?,
    val ability: GameAppAbility?
)
