package com.huawei.hwcontentmatch.constant;

/**
 * 操作类型的类型定义
 *
 */
public class OrderTypeConstant {
    /**
     * 点击操作
     */
    public static final int TYPE_CLICK = 1;

    /**
     * 后退操作
     */
    public static final int TYPE_BACK_PRESS = 2;

    /**
     * 返回首页操作
     */
    public static final int TYPE_HOME_PRESS = 3;

    /**
     * 左滑页面
     */
    public static final int TYPE_SCROLL_LEFT = 4;

    /**
     * 右滑页面
     */
    public static final int TYPE_SCROLL_RIGHT = 5;

    /**
     * 向上滚动
     */
    public static final int TYPE_SCROLL_UP = 6;

    /**
     * 向下滚动
     */
    public static final int TYPE_SCROLL_DOWN = 7;

    /**
     * 输入操作
     */
    public static final int TYPE_INPUT = 8;


    /**
     * 上一页电视操作（针对带翻页组件）
     */
    public static final int TYPE_LAST_PAGE = 9;

    /**
     * 下一页电视操作（针对带翻页组件）
     */
    public static final int TYPE_NEXT_PAGE = 10;

    /**
     * 长按操作
     */
    public static final int TYPE_LONG_CLICK = 11;

    /**
     * 双击
     */
    public static final int TYPE_DOUBLE_CLICK = 12;

    /**
     * 快进
     */
    public static final int TYPE_FORWARD = 13;

    /**
     * 快退
     */
    public static final int TYPE_REWIND = 14;

    /**
     * 导航
     */
    public static final int TYPE_HICAR_NAVIGATION = 15;

    /**
     * 音乐
     */
    public static final int TYPE_HICAR_MUSIC = 16;

    /**
     * 打电话
     */
    public static final int TYPE_HICAR_PHONE = 17;

    /**
     * 车控页面
     */
    public static final int TYPE_HICAR_HOME_PAGE = 18;

    /**
     * Open the command to open the app
     */
    public static final int TYPE_OPEN_APP = 19;

    /**
     * Brightness up
     */
    public static final int TYPE_BRIGHTNESS_UP = 20;

    /**
     * Brightness down
     */
    public static final int TYPE_BRIGHTNESS_DOWN = 21;

    /**
     * Volume up
     */
    public static final int TYPE_VOLUME_UP = 22;

    /**
     * Volume down
     */
    public static final int TYPE_VOLUME_DOWN = 23;

    /**
     * Scroll up to the top of the page
     */
    public static final int TYPE_SCROLL_UP_TO_EDGE = 24;

    /**
     * Scroll left to the edge of the page
     */
    public static final int TYPE_SCROLL_LEFT_TO_EDGE = 25;

    /**
     * 阻止外部实例化类
     */
    private OrderTypeConstant() {
    }
}
