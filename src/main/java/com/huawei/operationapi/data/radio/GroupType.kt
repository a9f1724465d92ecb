/*
 * Audio group types; every id except DEFAULT's comes from the constants in RadioDataKt.
 */
package com.huawei.operationapi.data.radio

/**
 * 广播分组类型
 */
enum class GroupType(val id: String) {
    DEFAULT("unknown"),
    MORNING_RADIO(GROUP_MORNING_RADIO),
    RECOMMENDED_MUSIC(GROUP_RECOMMENDED_MUSIC),
    SLEEP_MUSIC(GROUP_SLEEP_MUSIC),
    LISTEN_VOICE(GROUP_LISTEN_VOICE)
}
