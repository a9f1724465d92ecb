/*
 * Immutable item with content id, corpus, icon and order; every field is nullable.
 */
package com.huawei.operationapi.data.voiceskill

data class VoiceSkillCloudBeanItem(
    val contentId: String?,
    val corpus: String?,
    val icon: Icon?,
    val order: String?
)
