package com.huawei.basicviewradio.player

/**
 * 播放器类型
 */
object PlayerType
