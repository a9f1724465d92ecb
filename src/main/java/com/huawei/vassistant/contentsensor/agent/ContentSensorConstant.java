/*
 * Collects the shared literals used to talk to the content sensor side: integer status codes for
 * VaCommand results and rect clicking, the string names of command types, the Bundle keys used to
 * pass values, and the integer request type codes. The private constructor keeps the outer class
 * from being instantiated, while the BundleKey and RequestType nested classes group the key
 * strings and the request codes. Some values repeat across groups: RECT_NEED_CLICK and
 * VACOMMAND_SUCCESS are both 0, and RECT_NOT_CLICK and VACOMMAND_NO_VIEW are both 1. A code read
 * back must therefore be compared against the group it came from.
 */
package com.huawei.vassistant.contentsensor.agent;

/**
 * VaCommand常量
 *
 */
public class ContentSensorConstant {
    /**
     * 0 表示需要点击
     */
    public static final int RECT_NEED_CLICK = 0;
    /**
     * 1 表示不点击
     */
    public static final int RECT_NOT_CLICK = 1;
    /**
     * -1 vacommand fail
     */
    public static final int VACOMMAND_FAIL = -1;
    /**
     * 0 vacommand success
     */
    public static final int VACOMMAND_SUCCESS = 0;
    /**
     * 1 vacommand no view
     */
    public static final int VACOMMAND_NO_VIEW = 1;
    /**
     * 2 vacommand executing
     */
    public static final int VACOMMAND_EXECUTING = 2;
    /**
     * 3 vacommand invalid
     */
    public static final int VACOMMAND_INVALID = 3;

    /**
     * 5 vacommand retry
     */
    public static final int VACOMMAND_RETRY = 5;

    /**
     * 10 vacommand return list
     */
    public static final int VACOMMAND_RETURN_LIST = 10;

    /**
     * 11 vacommand return targetview
     */
    public static final int VACOMMAND_RETURN_TOUCHED_VIEW = 11;

    /**
     * 12 vacommand return text exist
     */
    public static final int VACOMMAND_RETURN_TEXT_EXIST = 12;

    /**
     * 13 vacommand return view exist
     */
    public static final int VACOMMAND_RETURN_VIEW_EXIST = 13;

    /**
     * 14 VACOMMAND_RETURN_WEIXIN_CONTACTS
     */
    public static final int VACOMMAND_RETURN_WEIXIN_CONTACTS = 14;

    /**
     * 20 vacommand need confirm
     */
    public static final int VACOMMAND_NEED_CONFIRM = 20;

    /**
     * 21 vacommand complete cmd
     */
    public static final int VACOMMAND_COMPLETE_CMD = 21;

    /**
     * vacommand type
     */
    public static final String VACOMMAND_TYPE_CLICK = "Click";
    /**
     * Command type names are plain strings with distinct values; each value is written in camel
     * case, as in "Point" or "LongClick".
     */
    public static final String VACOMMAND_TYPE_POINT = "Point";
    public static final String VACOMMAND_TYPE_LONGCLICK = "LongClick";
    public static final String VACOMMAND_TYPE_SLIDE = "Slide";
    public static final String VACOMMAND_TYPE_ZOOMIN = "ZoomIn";
    public static final String VACOMMAND_TYPE_ZOOMOUT = "ZoomOut";
    /**
     * "Pause", "Resume" and "Cancel" are type names of their own, separate from the action types
     * above them.
     */
    public static final String VACOMMAND_TYPE_PAUSE = "Pause";
    public static final String VACOMMAND_TYPE_RESUME = "Resume";
    public static final String VACOMMAND_TYPE_CANCEL = "Cancel";
    /**
     * The wording of this type matches RequestType.VA_GET_VIEW (1106), but that request code is an
     * int while this type is a string, so they are separate constants.
     */
    public static final String VACOMMAND_TYPE_GET_VIEW = "GetView";
    public static final String VACOMMAND_TYPE_SEARCH_AND_CLICK = "SearchAndClick";
    /**
     * "GetRect" differs from the "UpdateFloatWindowRect" type further down; they are two separate
     * strings.
     */
    public static final String VACOMMAND_TYPE_GET_RECT = "GetRect";
    public static final String VACOMMAND_TYPE_SELECT_TIME = "SelectTime";
    public static final String VACOMMAND_TYPE_INPUT = "Input";
    public static final String VACOMMAND_TYPE_TEXT = "Text";
    /**
     * The value is "ConfirmRunCmd", spelled as written, and it is unrelated to
     * VACOMMAND_NEED_CONFIRM (20), which is an int status code.
     */
    public static final String VACOMMAND_TYPE_CONFIRM_RUM_CMD = "ConfirmRunCmd";
    public static final String VACOMMAND_TYPE_KEYEVENT = "KeyEvent";
    public static final String VACOMMAND_TYPE_GET_ESCAPE_STATE = "GetEscapeState";
    /**
     * The wording matches RequestType.VA_GET_LIST_ITEM_COUNT (1108) and
     * BundleKey.VASSISTANT_LIST_ITEM_COUNT, but the three constants are separate values of
     * different types.
     */
    public static final String VACOMMAND_TYPE_GET_LIST_ITEM_COUNT = "GetListItemCount";
    public static final String VACOMMAND_TYPE_CLICKLIST = "ClickList";
    public static final String VACOMMAND_TYPE_SETTEXT = "SetText";
    /**
     * The wording matches VACOMMAND_RETURN_WEIXIN_CONTACTS (14),
     * RequestType.VA_GET_WEIXIN_CONTACTS (1107) and BundleKey.VASSISTANT_WEIXIN_CONTACTS; each is
     * defined on its own.
     */
    public static final String VACOMMAND_TYPE_GET_WEIXIN_CONTACTS = "GetWeixinContacts";
    public static final String VACOMMAND_TYPE_CLOSE_APP = "CloseApp";
    /**
     * "ViewExist" and "TextExist" share wording with the status codes VACOMMAND_RETURN_VIEW_EXIST
     * (13) and VACOMMAND_RETURN_TEXT_EXIST (12).
     */
    public static final String VACOMMAND_TYPE_VIEW_EXIST = "ViewExist";
    public static final String VACOMMAND_TYPE_TEXT_EXIST = "TextExist";
    /**
     * "ClickGrid" is a different string from "ClickList" above, so one type name never matches the
     * other.
     */
    public static final String VACOMMAND_TYPE_CLICKGRID = "ClickGrid";
    public static final String VACOMMAND_TYPE_ON_EDITOR_ACTION = "OnEditorAction";
    public static final String VACOMMAND_TYPE_UPDATE_FLOAT_WINDOW_RECT = "UpdateFloatWindowRect";

    /**
     * VaCommand中应用选择及多窗口状态code.
     */
    public static final int VACOMMAND_NEED_CHOOSE_APP = 30;
    /**
     * This block of codes runs 30, 31, 32 and then 35; no constant here uses 33 or 34. None of
     * these values overlaps the other VACOMMAND_ status codes, which range from -1 to 21.
     */
    public static final int VACOMMAND_HAS_CHOOSE_APP = 31;
    public static final int VACOMMAND_CANCEL_CHOOSE_APP = 32;
    /**
     * 35 sits apart from the 30 to 32 app choice codes, even though the comment above groups all
     * four.
     */
    public static final int VACOMMAND_IS_MULTIWINDOW = 35;

    /**
     * The private constructor allows no instances; the members are reached only as static fields
     * of this class and its nested classes.
     */
    private ContentSensorConstant() {
    }

    /**
     * 传参字段key
     *
     */
    public static class BundleKey {
        /**
         * IGrabNodeReceiver
         */
        public static final String IGRABNODE_CALLBACK_RECEIVER = "IGrabNodeReceiver";

        /**
         * req_type
         */
        public static final String REQ_TYPE = "req_type";

        /**
         * log_switch
         */
        public static final String REQ_LOG_SWITCH = "log_switch";

        /**
         * Escape_trunk_state
         */
        public static final String ESCAPE_TRUNK_STATE = "Escape_trunk_state";

        /**
         * Escape_trunk_classname
         */
        public static final String ESCAPE_TRUNK_CLASSNAME = "Escape_trunk_classname";

        /**
         * Escape_trunk_appname
         */
        public static final String ESCAPE_TRUNK_APPNAME = "Escape_trunk_appname";

        /**
         * Escape_trunk_method
         */
        public static final String ESCAPE_TRUNK_METHOD = "Escape_trunk_method";

        /**
         * vassistantToken
         */
        public static final String VASSISTANT_TOKEN = "vassistantToken";

        /**
         * vassistantCommand
         */
        public static final String VASSISTANT_COMMAND = "vassistantCommand";

        /**
         * vassistantOriginalWidth
         */
        public static final String VASSISTANT_ORIGINAL_WIDTH = "vassistantOriginalWidth";

        /**
         * vassistantRects
         */
        public static final String VASSISTANT_RECTS = "vassistantRects";

        /**
         * vassistantValidRects
         */
        public static final String VASSISTANT_RECTS_VALID = "vassistantValidRects";

        /**
         * vassistantListItemCount
         */
        public static final String VASSISTANT_LIST_ITEM_COUNT = "vassistantListItemCount";

        /**
         * vassistantTouchedPoint
         */
        public static final String VASSISTANT_TOUCHED_POINT = "vassistantTouchedPoint";

        /**
         * is password view
         */
        public static final String VASSISTANT_IS_PASSWORD_VIEW = "vassistantIsPasswordView";

        /**
         * vassistantExecResultCode
         */
        public static final String VASSISTANT_EXEC_RESULT_CODE = "vassistantExecResultCode";

        /**
         * vassistantNavigationBarHeight
         */
        public static final String VASSISTANT_NAVIGATION_BAR_HEIGHT = "vassistantNavigationBarHeight";

        /**
         * vassistantListItemContent
         */
        public static final String VASSISTANT_LIST_ITEM_CONTENT = "vassistantListItemContent";

        /**
         * vassistantCheckImgSame
         */
        public static final String VASSISTANT_CHECK_IMAGE_SAME = "vassistantCheckImgSame";

        /**
         * vassistantTouchedViewPath
         */
        public static final String VASSISTANT_TOUCHED_VIEW_PATH = "vassistantTouchedViewPath";

        /**
         * vassistantTouchedViewClass
         */
        public static final String VASSISTANT_TOUCHED_VIEW_CLASS = "vassistantTouchedViewClass";

        /**
         * vassistantTouchedViewText
         */
        public static final String VASSISTANT_TOUCHED_VIEW_TEXT = "vassistantTouchedViewText";

        /**
         * vassistantTouchedViewId
         */
        public static final String VASSISTANT_TOUCHED_VIEW_ID = "vassistantTouchedViewId";

        /**
         * vassistantTouchedViewDesc
         */
        public static final String VASSISTANT_TOUCHED_VIEW_DESC = "vassistantTouchedViewDesc";

        /**
         * vassistantIsWebView
         */
        public static final String VASSISTANT_IS_WEBVIEW = "vassistantIsWebView";

        /**
         * vassistantTouchedViewRatioX
         */
        public static final String VASSISTANT_TOUCHED_VIEW_RATIO_X = "vassistantTouchedViewRatioX";

        /**
         * vassistantTouchedViewRatioY
         */
        public static final String VASSISTANT_TOUCHED_VIEW_RATIO_Y = "vassistantTouchedViewRatioY";

        /**
         * vassistantRemoteAppRect
         */
        public static final String VASSISTANT_REMOTE_APP_RECT = "vassistantRemoteAppRect";

        /**
         * vassistantRemoteDisplayMetricsWidth
         */
        public static final String VASSISTANT_REMOTE_APP_WIDTH = "vassistantRemoteDisplayMetricsWidth";

        /**
         * vassistantWeixinContacts
         */
        public static final String VASSISTANT_WEIXIN_CONTACTS = "vassistantWeixinContacts";
    }

    /**
     * Request Type
     *
     */
    public static class RequestType {
        /**
         * 执行命令
         */
        public static final int VA_EXEC_CMD = 1101;

        /**
         * 获取命令区域
         */
        public static final int VA_GET_CMD_RECTS = 1102;

        /**
         * 获取可用区域
         */
        public static final int VA_GET_APP_RECT = 1103;

        /**
         * 获取触屏区域
         */
        public static final int VA_GET_TOUCHED_RECT = 1104;

        /**
         * 获取手机虚拟按键栏位高度
         */
        public static final int VA_GET_NAVIGATION_BAR_HEIGHT = 1105;

        /**
         * get view
         */
        public static final int VA_GET_VIEW = 1106;

        /**
         * 获取微信联系人
         */
        public static final int VA_GET_WEIXIN_CONTACTS = 1107;

        /**
         * 获取列表项数量
         */
        public static final int VA_GET_LIST_ITEM_COUNT = 1108;
        /**
         * 发送事件区域
         */
        public static final int VA_SEND_MOTIONEVENT_RECTS = 1109;
    }
}
