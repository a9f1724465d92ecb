/*
 * Keeps the current play mode as one index into three parallel lists, so the mode, its icon
 * resource and its name resource always come from the same position. The index starts from the
 * saved "news_play_mode" value and then changes by cycling, by direct index or by matching a mode.
 */
package com.huawei.basicviewradio.player

import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.repository.netapi.SharedPreferencesUtil

/**
 * 播放模式控制器
 */
class PlayModeController {

    /**
     * The three lists must stay the same length and order, because entry i of each list describes
     * the same mode.
     */
    companion object {
        // 播放模式顺序
        val playModes = listOf(
            PlayMode.PLAY_MODE_IN_ORDER,
            PlayMode.PLAY_MODE_REPEAT_LIST,
            PlayMode.PLAY_MODE_REPEAT_CURRENT_SONG,
            PlayMode.PLAY_MODE_RANDOM
        )

        // 播放模式图标顺序
        val playModeIcons = listOf(
            R.drawable.ic_public_order_play,
            R.drawable.ic_public_list_cycle,
            R.drawable.ic_public_single_cycle,
            R.drawable.ic_public_random
        )

        // 播放模式名称顺序
        val playModeNames = listOf(
            R.string.play_mode_order,
            R.string.play_mode_list_cycle,
            R.string.play_mode_single_cycle,
            R.string.play_mode_random
        )
    }

    /**
     * Read once when the controller is created; the stored value is cast to Int and defaults to 0,
     * the in-order mode.
     */
    private var modeIndex: Int = SharedPreferencesUtil.get2(
        "news_play_mode", 0
    ) as Int

    /**
     * 获取当前播放模式
     *
     * @return 当前播放模式
     */
    fun getPlayMode(): PlayMode {
        return playModes[modeIndex]
    }

    /**
     * 获取当前播放模式图标
     *
     * @return 当前播放模式图标
     */
    fun getPlayModeIcon(): Int {
        return playModeIcons[modeIndex]
    }

    /**
     * 获取当前播放模式名称
     *
     * @return 当前播放模式名称
     */
    fun getPlayModeName(): Int {
        return playModeNames[modeIndex]
    }

    /**
     * 切换到下一个播放模式
     */
    fun switchToNextMode() {
        // Wraps around the list: from random at index 3, (3 + 1) % 4 gives 0, so the next mode is
        // in-order again.
        modeIndex = (modeIndex + 1) % playModes.size
    }

    /**
     * 选择指定播放模式
     *
     * @param index 播放模式的索引
     * @return 选择的播放模式
     */
    fun selectModeByIndex(index: Int): PlayMode {
        // The index must lie between 0 and 3, since it is used directly on the mode lists.
        modeIndex = index

        return playModes[index]
    }

    /**
     * 设置播放模式
     *
     * @param expectedPlayMode 希望设置的播放模式
     */
    fun setPlayMode(expectedPlayMode: PlayMode) {
        // If the mode is not in the list, the current index stays unchanged.
        for ((index, playMode) in playModes.withIndex()) {
            if (expectedPlayMode == playMode) {
                modeIndex = index
            }
        }
    }
}
