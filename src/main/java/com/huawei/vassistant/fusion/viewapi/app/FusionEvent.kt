/*
 * Defines the event types the fusion module uses on the message bus, each identified by its
 * constant name through type() and toString(). FusionUnit registers handlers under these names, so
 * renaming a constant changes the string its handlers are matched against.
 */
package com.huawei.vassistant.fusion.viewapi.app

import com.huawei.vassistant.base.messagebus.api.VaEventInterface

/**
 * FusionEvent 融合应用事件
 *
 */
enum class FusionEvent : VaEventInterface {
    NONE,

    /**
     * 需要显示h5列表页
     */
    DISPLAY_OPERATE_H5_LISTPAGE,

    /**
     * music模块通知UI模块更新player
     */
    UPDATE_UI_OPERATE_MUSIC_PLAYER,

    /**
     * 通知首页音乐播放资讯卡片播放暂停状态
     */
    UPDATE_UI_OPERATE_NEWS_PLAYER,

    /**
     * 通知首页音乐榜单播放状态
     */
    UPDATE_UI_OPERATE_MUSIC_CHART_PLAYER,

    /**
     * 通知隐藏用户页面
     */
    ON_HIDE_USER_FRAGMENT,

    /**
     * 通知显示用户页面
     */
    ON_SHOW_USER_FRAGMENT,

    /**
     * 通知进入首页刷新推荐数据
     */
    REFRESH_SUGGESTION_DATA,

    /**
     * 通知首页解析Intent数据
     */
    PARSE_INTENT_DATA,

    /**
     * 通知首页刷新滚动到指定N屏的第M卡
     */
    SCROLL_TO_POSITION,

    /**
     * 通知底部tab切换，从当前tab切换到期望的tab。
     */
    SET_TAB_SELECT,

    /**
     * 启动悬浮窗完成标志
     */
    START_FLOAT_VIEW_COMPLETE,

    /**
     * 移除悬浮窗
     */
    REMOVE_FLOAT_VIEW,

    /**
     * 显示首页事件
     */
    ON_SHOW_HOME_FRAGMENT;

    override fun toString(): String {
        // Delegates to type(), so string conversion yields the same name used for dispatch.
        return type()
    }

    override fun type(): String {
        return name
    }
}
