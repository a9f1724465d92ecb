/*
 * Group id strings and the lookup from an id back to its GroupType.
 */
@file:JvmName("RadioDataKt")

package com.huawei.operationapi.data.radio

const val GROUP_MORNING_RADIO = "MORNING_RADIO"
const val GROUP_RECOMMENDED_MUSIC = "RECOMMENDED_MUSIC"
const val GROUP_SLEEP_MUSIC = "SLEEP_MUSIC"
const val GROUP_LISTEN_VOICE = "LISTEN_VOICE"

/**
 * Matching is exact and case-sensitive: "SLEEP_MUSIC" gives SLEEP_MUSIC, while "sleep_music",
 * "unknown" or an empty string all fall back to DEFAULT.
 */
fun getGroupTypeById(id: String): GroupType {
    return when (id) {
        GROUP_RECOMMENDED_MUSIC -> {
            GroupType.RECOMMENDED_MUSIC
        }

        GROUP_SLEEP_MUSIC -> {
            GroupType.SLEEP_MUSIC
        }

        GROUP_LISTEN_VOICE -> {
            GroupType.LISTEN_VOICE
        }

        GROUP_MORNING_RADIO -> {
            GroupType.MORNING_RADIO
        }

        else -> {
            GroupType.DEFAULT
        }
    }
}
