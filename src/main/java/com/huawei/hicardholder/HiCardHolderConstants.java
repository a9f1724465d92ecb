/*
 * Gathers the string keys and one status code that the holder code uses to name values for cards,
 * rule levels, holder applications, subscriptions and user accounts. The private constructor
 * leaves the class as a plain namespace.
 */
package com.huawei.hicardholder;

public class HiCardHolderConstants {
    /**
     * The string values are the actual keys, so renaming a constant changes nothing at runtime,
     * but changing its value changes the key that is written and read.
     */
    public static final String API_HICARD_KEY_CARD = "card";

    public static final String API_HICARD_KEY_PROPERTY = "property";

    public static final String API_HICARD_KEY_SERIAL = "serial";

    /**
     * Query result code; 0 means success.
     */
    public static final int API_QUERY_SUCCESS = 0;

    public static final String API_RULE_LEVEL = "rule_level";

    public static final String API_UPDATE_TIME = "update_time";

    public static final String CLIENT_NAME_KEY = "holder_name";

    public static final String HOLDER_APPLICATION_NAME_KEY = "application_name";

    public static final String HOLDER_APPLICATION_PKG_KEY = "application_pkg";

    public static final String HOLDER_APPLICATION_SIGN_KEY = "application_sign";

    public static final String HOLDER_APPLICATION_VERSION_KEY = "application_version";

    public static final String SUBSCRIBE_DEFAULT_CHECK = "default_check";

    public static final String SUBSCRIBE_DESCRIPTION = "description";

    public static final String SUBSCRIBE_HOLDER_NAME = "subscribe_holder_name";

    public static final String SUBSCRIBE_ICON = "icon_url";

    public static final String SUBSCRIBE_IS_NEW_TYPE = "is_new_type";

    public static final String SUBSCRIBE_SUBTYPE_NAME = "sub_type_name";

    public static final String SUBSCRIBE_TYPE_NAME = "type_name";

    public static final String SUBSCRIPTION_ACTION_NAME = "subscribe_action_name";

    public static final String SUBSCRIPTION_INFO = "subscribe_info";

    public static final String SUBSCRIPTION_INTENT_ACTION = "intent_action";

    public static final String SUBSCRIPTION_INTENT_PACKAGE = "intent_package";

    public static final String SUBSCRIPTION_PACKAGE_NAME = "subscribe_package_name";

    public static final String SUBSCRIPTION_TYPE = "subscribe_type";

    public static final String SUPPLIER_PACKAGE_NAME = "supplier_package_name";

    /**
     * Matches the conventional Android primary-key column name used by SQLite tables and content
     * provider cursors.
     */
    public static final String TABLE_ID = "_id";

    public static final String USER_LOGIN_ACCOUNT_AT_KEY = "account_at";

    public static final String USER_LOGIN_ACCOUNT_NEED_AT = "need_at";

    public static final String USER_LOGIN_ACCOUNT_UID_KEY = "account_uid";

    /**
     * Private so the class cannot be instantiated and only serves as a holder for constants.
     */
    private HiCardHolderConstants() {
    }
}
