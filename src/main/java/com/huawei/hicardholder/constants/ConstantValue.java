package com.huawei.hicardholder.constants;

/**
 * constant value definition
 *
 */
public class ConstantValue {
    /**
     * success
     */
    public static final int SUCCESS = 0;

    /**
     * default size
     */
    public static final int DEFAULT_SIZE_LIST = 15;

    /**
     * fail
     */
    public static final int FAIL = -1;

    /**
     * notify_hag_post_card
     */
    public static final int NOTIFY_HAG_POST_CARD = 1;

    /**
     * notify_hag_post_card_type
     */
    public static final int NOTIFY_HAG_POST_CARD_TPYE = 2;

    /**
     * notify privacy policy status
     */
    public static final int NOTIFY_USER_PRIVACY_POLICY_STATUS = 3;

    /**
     * notify data sharing status
     */
    public static final int NOTIFY_USER_DATA_SHARING_STATUS = 4;

    /**
     * Return 1 fixed value when the user is not logged in.
     */
    public static final String NON_ACCOUNT_USER = "non_account_user";

    /**
     * Return 1 fixed value when the user is unknown.
     */
    public static final String HAG_UNKNOWN_USER = "hag_unknown_user";

    /**
     * constant value
     */
    public static final String EMPTY_STRING = "";

    /**
     * constant value
     */
    public static final String IGNORE = "ignore";

    /**
     * constant value
     */
    public static final String HAG_RPK_PACKAGE = "hag_rpk_package";

    /**
     * constant value
     */
    public static final String HAG_TEMPLATE_ID = "hag_template_id";

    /**
     * constant value
     */
    public static final String PACKAGENAME_HICARD = "com.huawei.hicard";

    /**
     * constant value
     */
    public static final String ACTION_SERVICE_HICARDSERVICE =
        "com.huawei.hicard" + ".hicardservice";

    /**
     * constant value
     */
    public static final String CLICK_EVENT = "click_event";

    /**
     * constant value
     */
    public static final String SHARE = "share";

    /**
     * constant value
     */
    public static final String UNSUBSCRIBE = "unsubscribe";

    /**
     * constant value
     */
    public static final String PARAMETER = "parameter";

    /**
     * constant value
     */
    public static final String SERIAL = "serial";

    /**
     * constant value
     */
    public static final String EVENT_TYPE = "event_type";

    /**
     * constant value
     */
    public static final String METHOD_ID = "method_id";

    /**
     * Holds constants only and is never instantiated. SUCCESS (0) is the only code HiCardQueryImpl
     * treats as success; FAIL (-1) and every other value are routed to onFailed.
     */
    private ConstantValue() {
    }
}
