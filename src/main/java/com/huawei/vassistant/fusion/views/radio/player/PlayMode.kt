/*
 * Play modes whose ordinals are stored, so their order matters.
 */
package com.huawei.vassistant.fusion.views.radio.player

enum class PlayMode {
    PLAY_MODE_IN_ORDER,
    PLAY_MODE_REPEAT_LIST,
    PLAY_MODE_REPEAT_CURRENT_SONG,
    PLAY_MODE_RANDOM
}
