/*
 * Playback strategy: a start line that defaults to -1, and an optional custom voice set that is
 * null until assigned.
 */
package com.huawei.vassistant.readersdk.bean.config;

/**
 * 播放策略配置
 *
 */
public class PlaybackCfg {
    /**
     * 默认为-1
     */
    public int startLine = -1;
    /**
     * 自定义音色
     */
    public CustomPerson customPerson;

    public CustomPerson getCustomPerson() {
        return customPerson;
    }

    public int getStartLine() {
        return startLine;
    }
}
