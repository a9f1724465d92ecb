package com.huawei.basicviewradio.player

/**
 * 播放模式
 */
enum class PlayMode() {
    /**
     * 顺序播放
     */
    PLAY_MODE_IN_ORDER,

    /**
     * 列表循环播放
     */
    PLAY_MODE_REPEAT_LIST,

    /**
     * 单曲循环
     */
    PLAY_MODE_REPEAT_CURRENT_SONG,

    /**
     * 随机播放
     */
    PLAY_MODE_RANDOM
}
