package com.huawei.vassistant.reader;

import com.huawei.vassistant.base.messagebus.api.VaEventInterface;

/**
 * ReaderEvent
 */
public enum ReaderEvent implements VaEventInterface {
    /**
     * Reader 进入
     */
    READER_ENTER,
    /**
     * Reader 退出
     */
    READER_EXIT,
    /**
     * Reader 卡片展示
     */
    READER_SHOW_VIEW,

    /**
     * 采集数据开始
     */
    READER_START_ACQUISITION,

    /**
     * 设置数据
     */
    READER_SET_DATA,

    /**
     * 播报结束
     */
    READER_PLAYER_COMPLETE,

    /**
     * 错误
     */
    READER_ERROR,

    /**
     * 点击播放按钮
     */
    READER_UI_CLICK_START,

    /**
     * 点击暂停按钮
     */
    READER_UI_CLICK_PAUSE,

    /**
     * 点击下一条按钮
     */
    READER_UI_CLICK_NEXT,

    /**
     * 点击上一条按钮
     */
    READER_UI_CLICK_PREVIOUS,

    /**
     * 切换文章
     */
    READER_UI_SKIP_ARTICLE,

    /**
     * 恢复播报
     */
    READER_UI_CLICK_RESUME,

    /**
     * 拖动seek bar
     */
    READER_UI_CLICK_SEEK_TO,

    /**
     * 点击倍速按钮
     */
    READER_UI_CLICK_SPEED,

    /**
     * 通知栏点击播放按钮
     */
    NOTIFICATION_CLICK_PLAY,

    /**
     * 通知栏点击暂停按钮
     */
    NOTIFICATION_CLICK_PAUSE,

    /**
     * 通知栏seek bar事件
     */
    NOTIFICATION_CLICK_SEEK_TO,

    /**
     * 通知栏点击内容
     */
    NOTIFICATION_CLICK_CONTENT,

    /**
     * 通知栏点击关闭按钮
     */
    NOTIFICATION_CLICK_CLOSE,
    /**
     * 电话打入
     */
    READER_CALLING_ON,
    /**
     * 按下home键
     */
    READER_HOME_KEY,
    /**
     * 点击刷新按钮
     */
    READER_UI_CLICK_REFRESH,
    /**
     * 通知异常
     */
    NOTIFICATION_EXCEPTION,

    /**
     * 切换源
     */
    SWITCH_SOURCE,
    /**
     * 展示身份认证提示
     */
    READER_SHOW_IDENTITFY_VIEW,
    /**
     * 语言发生变化
     */
    READER_LOCALE_CHANGE;

    /**
     * Handlers are keyed by this string, and name() and type() are used interchangeably as keys.
     * Renaming a constant changes its message key.
     */
    @Override
    public String type() {
        return name();
    }
}
