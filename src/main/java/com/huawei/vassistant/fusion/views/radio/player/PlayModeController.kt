/*
 * Tracks the active play mode as one index shared by three parallel lists: modes, icons and
 * titles. The index starts from a saved preference, and every getter reads all three lists at that
 * index, so the lists must keep the same order and length.
 */
package com.huawei.vassistant.fusion.views.radio.player

import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.repository.netapi.SharedPreferencesUtil

class PlayModeController {
    var playModeIndex = SharedPreferencesUtil.get2("news_play_mode", 0).toInt()

    /**
     * Callers must pass 0 to 3, because any other value makes the list lookup throw after the
     * index has been stored.
     */
    fun selectPlayMode(index: Int): PlayMode {
        playModeIndex = index
        return playModes[index]
    }

    /**
     * If the given mode is not in the list, the index stays as it was.
     */
    fun setPlayMode(expectedPlayMode: PlayMode) {
        playModes.forEachIndexed { index, playMode ->
            if (expectedPlayMode == playMode) {
                playModeIndex = index
            }
        }
    }

    val playMode: PlayMode
        get() = playModes[playModeIndex]

    val playModeIconRes: Int
        get() = playModeIcons[playModeIndex]

    val playModeTextRes: Int
        get() = playModeTitles[playModeIndex]

    /**
     * The modulo wraps the last mode back to the first, so index 3 (random) becomes (3 + 1) % 4 =
     * 0 (in order).
     */
    fun switchToNextPlayMode() {
        playModeIndex = ((playModeIndex + 1) % playModes.size)
    }

    companion object {
        val playModes = listOf(
            PlayMode.PLAY_MODE_IN_ORDER,
            PlayMode.PLAY_MODE_REPEAT_LIST,
            PlayMode.PLAY_MODE_REPEAT_CURRENT_SONG,
            PlayMode.PLAY_MODE_RANDOM
        )

        private val playModeIcons = listOf(
            R.drawable.ic_public_order_play,
            R.drawable.ic_public_list_cycle,
            R.drawable.ic_public_single_cycle,
            R.drawable.ic_public_random
        )

        private val playModeTitles = listOf(
            R.string.play_mode_order,
            R.string.play_mode_list_cycle,
            R.string.play_mode_single_cycle,
            R.string.play_mode_random
        )
    }
}
