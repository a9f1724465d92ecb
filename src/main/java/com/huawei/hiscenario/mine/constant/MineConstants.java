/*
 * Holds shared constant values, grouped by nested interfaces: keys and result codes for the filter
 * popup, filter codes for the whole-house and control-mode filters, integer codes and string keys
 * for scene operations, and string identifiers listed under MineChannel. The integer codes are
 * distinct only within one interface. For example, ADD_SCENE and CONTROL_MODE_POP_CONFIRM both
 * equal 1001, so a receiver must know which group a code came from before it compares it.
 */
package com.huawei.hiscenario.mine.constant;

/**
 * 共用的常量池
 */
public class MineConstants {
    public interface FilterDataPop {
        // 用于与pop内的子pop交互请求，区分是场景分类还是控制方式
        String REQUEST_CODE = "REQUEST_CODE";
        // 场景分类 - 用于点击返回结果的对比
        String SELECT_CATEGORY = "SELECT_CATEGORY";
        // 控制方式 - 用于点击返回结果的对比
        String SELECT_CONTROL_MODE = "SELECT_CONTROL_MODE";
        // 房间 - 用于点击返回结果的对比
        String SELECT_ROOM = "SELECT_ROOM";
        // 控制方式二级pop点击确定或者取消 - 用于控制pop的dismiss动作
        int CONTROL_MODE_POP_CONFIRM = 1001;
        // 房间二级pop点击确定或者取消 - 用于控制pop的dismiss动作
        int FULL_HOUSE_POP_CONFIRM = 1002;
        // pop被销毁
        int POP_DISMISS = 1003;
        /**
         * Each string constant in this interface has the same text as its own field name, so the
         * key can be read directly from logs.
         */
        String EXEC_CARDS_ORDER_FAILED = "EXEC_CARDS_ORDER_FAILED";
    }

    /**
     * Whole-house filter codes are strings and must be compared with equals. The control-mode code
     * is an int.
     */
    public interface FilterCode {
        // 全屋智能 - 根据code对比，变更ui
        String FULL_HOUSE_FILTER_CODE_OTHER = "-2";
        String FULL_HOUSE_FILTER_CODE_PUBLIC = "-1";
        String FULL_HOUSE_FILTER_CODE_ALL = "-999999";
        // 控制方式
        int CONTROL_MODE_FILTER_CODE_ALL = 0;
    }

    public interface OperateScene {
        /**
         * These integer codes run from 1001 to 1026 with gaps. They are compared only by value, so
         * any new code must not reuse a value already taken in this interface.
         */
        int ADD_SCENE = 1001;

        int QUERY_SCENE = 1002;

        int REMOVE_SCENE = 1003;

        int EDIT_SCENE = 1004;

        // 顶部切家通知
        int SWITCHING_HOME = 1005;

        // 已添加，我的场景card类型改变
        int CARD_TYPE_CHANGED = 1006;

        int REFRESH_SCENE_NUM = 1009;

        int REFRESH_SCENE_DATA = 1010;

        // 场景详情打开成功
        int SCENARIO_DETAIL_OPENED = 1011;

        int UPDATE_SCENE_CREATE_FAIL = 1012;

        int UPDATE_SCENE_CREATE_DETECTION = 1013;

        int UPDATE_SCENE_CRAETE = 1014;

        int CLOUD_SETTING_DONE_SUCCESS = 1015;

        int DATA_SYNC_SWITCH_CHANGED = 1016;

        int LOGIN_HUAWEI_ACCOUNT = 1017;
        int LOGOUT_HUAWEI_ACCOUNT = 1018;
        int REFRESH_BG_DISPLAY = 1019;
        int DISPLAY_INIT_LOAD = 1023;
        // 展示异常视图
        int DISPLAY_ABNORMAL = 1025;

        int SCENEDETAIL_SAVE = 1026;

        /**
         * String keys that sit next to the integer codes. Each one equals its field name.
         */
        String JUMP_TO_DISCOVERY_FRAGMENT = "JUMP_TO_DISCOVERY_FRAGMENT";
        String DELETE_WITH_ANIMATION = "DELETE_WITH_ANIMATION";
        String ADD_ONE_BRIEF = "ADD_ONE_BRIEF";
        String ADD_SCENARIO_SWITCH_TAB = "ADD_SCENARIO_SWITCH_TAB";
        String REFRESH_FRAGMENTS = "REFRESH_FRAGMENTS";
    }

    /**
     * Every entry equals its field name except EXEC_STATUS_QUERY, whose value carries an extra
     * prefix.
     */
    public interface MineChannel {
        String SCENE_CREATE_ACTIVITY_UPDATE = "SCENE_CREATE_ACTIVITY_UPDATE";
        String SCENE_SAVE_BUTTON_RESET = "SCENE_SAVE_BUTTON_RESET";
        String MINE_OPERATE_SCENE = "MINE_OPERATE_SCENE";
        String MINE_FILTER_DATA_POP = "MINE_FILTER_DATA_POP";
        String CLOUD_SETTING_DONE_GET = "CLOUD_SETTING_DONE_GET";
        String EXEC_STATUS_QUERY = "SCENARIO_CARD_EXEC_STATUS_QUERY";
        String TRY_EXECUTE_DISCOVERY = "TRY_EXECUTE_DISCOVERY";
        String MINE_SCENE_RENAME = "MINE_SCENE_RENAME";
        String SEARCH_STATUS_RESET = "SEARCH_STATUS_RESET";
    }

}
