/*
 * Constants for simulated clicks and opening apps: result codes, the command namespace and name
 * used in directives, shared-data keys, and tap coordinates for choosing between twin app
 * instances on several device layouts.
 */
package com.huawei.vassistant.phonebase.util;

/**
 * 模拟点击相关常量
 */
public interface SimulatingConst {
    /**
     * open app success.
     */
    public static final int OPEN_APP_SUCCESS = 0;

    /**
     * open app is multi phone.
     */
    public static final int OPEN_APP_TWIN = 1;

    /**
     * open app or select twin app failed.
     */
    public static final int OPEN_APP_FAILED = -1;
       /**
     * 交互协议内 命令空间
     */
    public static final String COMMAND_NAMESPACE = "Command";

    /**
     * 交互协议内 名称 模拟点击
     */
    public static final String COMMAND_SIMULATINGCLICK = "SimulatingClick";
    /**
     * 上下文出参结果给DM的标志
     */
    public static final String CONTEXT_TO_DM = "SimulatingClickResultToDm";

    /**
     * 支持语言的出参键
     */
    public static final String SUPPORT_LANGUAGE = "SupportedLanguages";

    // 取第二个图标位置进行模拟点击
    public static final int SELECT_TWO = 2;

    /**
     * Format string for a delayed point tap with four %d placeholders: point x, point y, origin
     * screen width and origin screen height. For example, String.format(SELECT_TWIN_CMD, 300,
     * 2000, 1176, 2400) fills it from SELECT_TWIN_PHONE_ONE.
     */
    public static final String SELECT_TWIN_CMD = "{\"type\": \"Point\",\"delay\": 1500,"
        + "\"point_x\":%d,\"point_y\":%d,\"origin_screen_width\":%d,\"origin_screen_height\":%d,"
        + "\"layout\":\"bottom\"}";

    // 折叠屏双应用选择坐标
    public static final int[] SELECT_TWIN_UNFOLD_ONE = {850, 1250, 2200, 2500};

    /**
     * Each array holds four values matching the placeholders of SELECT_TWIN_CMD in order. Within
     * every ONE/TWO pair, the y value and screen size are equal and only x differs; here, 850
     * versus 1350 at y 1250 on a 2200 by 2500 screen.
     */
    public static final int[] SELECT_TWIN_UNFOLD_TWO = {1350, 1250, 2200, 2500};

    // 折叠屏横向双应用选择坐标
    public static final int[] SELECT_TWIN_UNFOLD_LAND_ONE = {950, 1100, 2500, 2200};

    public static final int[] SELECT_TWIN_UNFOLD_LAND_TWO = {1500, 1100, 2500, 2200};

    // 平板竖向双应用选择坐标
    public static final int[] SELECT_TWIN_TABLET_VERTICAL_ONE = {600, 1300, 1600, 2560};

    public static final int[] SELECT_TWIN_TABLET_VERTICAL_TWO = {1000, 1300, 1600, 2560};

    // 平板横向双应用选择坐标
    public static final int[] SELECT_TWIN_TABLET_LAND_ONE = {1050, 800, 2560, 1600};

    public static final int[] SELECT_TWIN_TABLET_LAND_TWO = {1500, 800, 2560, 1600};

    // 另一机型手机双应用选择坐标
    public static final int[] SELECT_TWIN_HONOR_PHONE_ONE = {250, 2150, 1176, 2400};

    public static final int[] SELECT_TWIN_HONOR_PHONE_TWO = {850, 2150, 1176, 2400};

    // 手机双应用选择坐标
    public static final int[] SELECT_TWIN_PHONE_ONE = {300, 2000, 1176, 2400};

    public static final int[] SELECT_TWIN_PHONE_TWO = {800, 2000, 1176, 2400};

    public static final String KEY_APPINFO_IN_SHAREDDATA = "simulating_appinfo_todm";
    public static final String KEY_CONTEXT_TO_DM_IN_SHAREDDATA = "voiceContext";

    /**
     * 不需要启动app时的标志
     */
    public static final String KEY_NOT_START_APP_VALUE = "value_no_start_app";

    /**
     * 判断需求是否需要启动app的标志符
     */
    public static final String KEY_NEED_START_APP = "key_need_start_app_in_dialog";

    /**
     * 判断需求不需要启动app时的策略选择
     */
    public static final String KEY_STRATEGY_IN_DIALOG = "key_strategy_in_dialog";

    /**
     *判断需求不需要启动app时的回答话术
     */
    public static final String KEY_RESULT_TO_DM_IN_DIALOG = "key_result_to_dm";

}
