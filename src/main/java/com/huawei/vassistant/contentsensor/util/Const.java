package com.huawei.vassistant.contentsensor.util;

/**
 * Holds shared keys, message codes and limits. Durations are in milliseconds: CMD_WAIT_TIMEOUT is
 * 30 s, DEFAULT_CMD_TIMEOUT is 7 s, and FIRST_CMD_TIMEOUT is 8 s, one second more for the first
 * step. STANDARD_SCREEN_WIDTH and STANDARD_SCREEN_HEIGHT form a 9:16 ratio. INVALIDNUMBER is the
 * four-letter text "null", not a null reference. NO_VALUE_STRING must stay the text form of
 * NO_VALUE. TWO_BLANKLINE_SEPARATOR starts with BLANKLINE_SEPARATOR, so splitting on the shorter
 * one first also breaks the longer one apart.
 */
public class Const {
    /**
     * screen width
     */
    public static final int STANDARD_SCREEN_WIDTH = 9;
    /**
     * screen height
     */
    public static final int STANDARD_SCREEN_HEIGHT = 16;
    /**
     * invalid value
     */
    public static final double INVALID = 0.0;
    /**
     * handler message
     */
    public static final int HANDLER_MSG_EXEC_COMMAND = 1000;
    /**
     * handler message
     */
    public static final int HANDLER_MSG_SHOW_TOAST = 1001;
    /**
     * handler message
     */
    public static final int HANDLER_MSG_EXEC_COMMAND_AFTER_GET_RESULT = 1002;
    /**
     * handler message
     */
    public static final int FIRST_CMD_TIMOUT_MSG = 1003;
    /**
     * class name
     */
    public static final String CLASSNAME = "className";
    /**
     * selector key
     */
    public static final String SELECTOR = "selector";
    /**
     * invalid number string
     */
    public static final String INVALIDNUMBER = "null";
    /**
     * -1
     */
    public static final int NO_VALUE = -1;
    /**
     * -1
     */
    public static final String NO_VALUE_STRING = "-1";
    /**
     * text key
     */
    public static final String TEXTFORPROCESS = "Text";
    /**
     * target text key
     */
    public static final String TARGETTEXT = "TargetText";

    /**
     * 一半的比例
     */
    public static final double RATIO_HALF = 0.5;

    /**
     * 命令等待超时时间
     */
    public static final long CMD_WAIT_TIMEOUT = 30000;

    /**
     * 延迟时间
     */
    public static final long DELAY_IN_LEARNING = 50;

    /**
     * 屏幕主轴
     */
    public static final float MAJOR_SCREEN_WIDTH = 1148.0f;

    /**
     * 屏幕次轴
     */
    public static final float MINOR_SCREEN_WIDTH = 892.0f;

    /**
     * directions: up, down left, right
     * the bottom of the screen
     */
    public static final String BOTTOM = "bottom";
    /**
     * the top of screen
     */
    public static final String TOP = "top";
    /**
     * the left of screen
     */
    public static final String LEFT = "left";
    /**
     * directions: up, down left, right
     * the right of  screen
     */
    public static final String RIGHT = "right";

    /**
     * 关键字：月
     */
    public static final String MONTH = "月";
    /**
     * 关键字：今天
     */
    public static final String TODAY_STRING = "今天";
    /**
     * TIMEOUT FOR EVERY COMMAND
     */
    public static final long DEFAULT_CMD_TIMEOUT = 7 * 1000;

    /**
     * TIMEOUT for first step of every command
     */
    public static final long FIRST_CMD_TIMEOUT = 8 * 1000;

    /**
     * 中间结果被保存为字符串时分隔各行目标文本的分隔符
     */
    public static final String TWO_BLANKLINE_SEPARATOR = "\n\n\n";

    /**
     * 中间结果被保存为字符串时分隔各行目标文本的分隔符
     */
    public static final String BLANKLINE_SEPARATOR = "\n\n";

    /**
     * 多次检查时的间隔
     */
    public static final long DEFAULT_CHECK_INTERVAL = 400;

    /**
     * 默认超时3秒
     */
    public static final long DEFAULT_REMOTE_CMD_TIMEOUT = 3000;


    /**
     * 默认通知次数
     */
    public static final int RETRY_COUNT_OF_NOTIFY = 3;

    /**
     * v站路径
     */
    public static final String VASSISTANT_ACTIVITY = "com.huawei.vassistant.ui.main.VAssistantFSActivity";

    /**
     * launch locked app返回的activity类名
     */
    public static final String APPLOCK_AUTH_ACTIVITY = "AuthLaunchLockedAppActivity";

    /**
     * 锁屏时launch locked app返回的activity类名
     */
    public static final String APPLOCK_AUTH_ACTIVITY_10_1          =                     "LockScreenLaunchLockedAppActivity";

    /**
     * v站包名类名
     */
    public static final String VASSISTANT_CLASSNAME = "com.huawei.vassistant";

    // 发现文本中的结果关键字
    /**
     * it is find
     */
    public static final String CONTACT_FIND_RESULT = "find";

    /**
     * QQ联系人标志键
     */
    public static final String CONTACT_FLAG_QQ = "none";

    /**
     * QQ联系人信息中的类型
     */
    public static final String CONTACT_TYPE = "contact_type";

    /**
     * contactType: qq
     */
    public static final String CONTACT_TYPE_QQ = "qq";

    /**
     * id与坐标的对应关系
     */
    public static final String POS = "pos";

    /**
     * id与类型的对应关系
     */
    public static final String TYPE = "type";

    // ---------- ListView & ItemTree ------------

    /**
     * list item count
     */
    public static final String LIST_ITEM_COUNT = "list_item_count";

    /**
     * 列表loaded
     */
    public static final long LISTVIEW_LOADING_TIME = 400;

    /**
     * 查找文本的重试次数
     */
    public static final int FIND_TEXT_RETRY_COUNT = 15;

    /**
     * 查询字段：原始屏幕宽度
     */
    public static final String ORIGIN_SCREEN_WIDTH = "origin_screen_width";

    /**
     * 查询字段：原始屏幕长度
     */
    public static final String ORIGIN_SCREEN_HEIGHT = "origin_screen_height";

    /**
     * 查询字段：检查图片是否相同
     */
    public static final String CHECK_IMG_SAME = "check_img_same";

    /**
     * ac notify超时时间
     */
    public static final long CONFIRM_TIMEOUT = 3000;

    /**
     * 同步点击重试次数
     */
    public static final int SYNC_PRESS_CHECK_COUNT = 5;

    /**
     * 调用栈方法名称
     */
    public static final String TRUNK_METHOD = "copyNode";

    /**
     * 包名键值
     */
    public static final String PACKAGENAME = "packageName";

    /**
     * 默认延时
     */
    public static final long DEFAULT_DELAY = 350;

    /**
     * Private so the class only holds constants and is never instantiated.
     */
    private Const() {
        // private const
    }
}
