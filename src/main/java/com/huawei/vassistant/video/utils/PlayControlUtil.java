/*
 * Holds process-wide playback settings and remembered play positions in static fields, so every
 * caller in the process reads and writes the same values. Positions live in a map keyed by play
 * URL: saveProgress records one, getProgress returns it or 0, and clearProgress drops it. The
 * buffer values and autoPlay are plain get/set pairs, read back by whichever code configures the
 * player.
 */
package com.huawei.vassistant.video.utils;

import android.text.TextUtils;

import com.huawei.hms.videokit.player.InitBufferTimeStrategy;
import com.huawei.vassistant.base.util.VaLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 播放工具类
 * 实现播放相关参数的控制，以及播放进度的保持
 */
public class PlayControlUtil {
    /**
     * Holds the last saved position for each play URL; saving the same URL again replaces the old
     * value. An entry stays until clearProgress removes it.
     */
    public static Map<String, Integer> progressMap = new HashMap<>();

    public static boolean autoPlay = true;

    public static boolean looping = false;

    public static boolean seekEnabled = true;

    public static InitBufferTimeStrategy bufferStrategy;

    public static int initBufferTime;

    public static int bufferTime;

    public static int bufferLevel;

    /**
     * 清除进度
     *
     * @param format 播放地址
     */
    public static void clearProgress(String format) {
        // Null or empty addresses are ignored, and removing an address that was never saved does
        // nothing.
        if (!TextUtils.isEmpty(format)) {
            VaLog.d("PlayControlUtil", "clear play url :{}", format);
            progressMap.remove(format);
        }
    }

    /**
     * 获得缓冲水位
     */
    public static int getBufferLevel() {
        return bufferLevel;
    }

    /**
     * 获得缓存策略
     */
    public static InitBufferTimeStrategy getBufferStrategy() {
        return bufferStrategy;
    }

    /**
     * 获得保持的进度
     *
     * @param format 播放地址
     */
    public static int getProgress(String format) {
        // Returns 0 for a URL that was never saved or was already cleared, so playback starts from
        // the beginning; a null or empty key also ends up here because saveProgress never stores
        // one.
        if (progressMap.get(format) == null) {
            return 0;
        }
        return progressMap.get(format);
    }

    /**
     * 获得设定的单次缓冲时间
     */
    public static int getBufferTime() {
        return bufferTime;
    }

    /**
     * 获取启播前的初始缓冲时长
     */
    public static int getInitBufferTime() {
        return initBufferTime;
    }

    /**
     * 是否循环播放
     */
    public static boolean isLooping() {
        return looping;
    }

    /**
     * 是否自动播放
     */
    public static boolean isAutoPlay() {
        return autoPlay;
    }

    /**
     * 是否支持拖动
     */
    public static boolean isSeekEnabled() {
        return seekEnabled;
    }

    /**
     * 保存进度
     *
     * @param url 播放地址
     * @param progress 进度
     */
    public static void saveProgress(String url, int progress) {
        // Null and empty URLs are skipped, so the map never holds such a key.
        if (!TextUtils.isEmpty(url)) {
            VaLog.d("PlayControlUtil", "current play url :{}, and current progress is :{}", url,
                progress);
            progressMap.put(url, progress);
        }
    }

    public static void setBufferLevel(int bufferLevel) {
        PlayControlUtil.bufferLevel = bufferLevel;
    }

    public static void setBufferStrategy(InitBufferTimeStrategy bufferStrategy) {
        PlayControlUtil.bufferStrategy = bufferStrategy;
    }

    public static void setAutoPlay(boolean autoPlay) {
        PlayControlUtil.autoPlay = autoPlay;
    }

    public static void setBufferTime(int bufferTime) {
        PlayControlUtil.bufferTime = bufferTime;
    }

    public static void setInitBufferTime(int initBufferTime) {
        PlayControlUtil.initBufferTime = initBufferTime;
    }
}
