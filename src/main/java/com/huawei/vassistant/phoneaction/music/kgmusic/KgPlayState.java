/*
 * Declares an empty play state class that holds only a no-argument constructor.
 */
package com.huawei.vassistant.phoneaction.music.kgmusic;

/**
 * 酷狗音乐播放状态
 *
 */
public class KgPlayState {
    public KgPlayState() {
        // 默认构造函数
    }
}
