/*
 * Groups the skill feature's constants into nested static classes by kind: success and message
 * codes, request types, server error codes, a sort keyword, protocol keys and miscellaneous
 * values. The classes hold no state or behaviour, and every field is public static final. Some
 * numbers recur across groups. 10409, 10507 and 10511 appear in both MsgCode and ErrorCode, and
 * these are separate fields, so changing one leaves the other as it was. In RequestType,
 * SYNC_LEARNING_SKILL (8) is declared after ADD_LEARNING_SKILL (9), so declaration order is not
 * numeric order.
 */
package com.huawei.vassistant.voiceui.setting.instruction.util;

/**
 * 技能相关常量
 *
 */
public class SkillConstants {
    /**
     * Success Code
     *
     */
    public static class SuccessCode {
        /**
         * RESPONSE_SUCCESS
         */
        public static final String RESPONSE_SUCCESS = "0";
    }

    /**
     * Msg Code
     *
     */
    public static class MsgCode {
        /**
         * MSG_RESPONSE_SUCCESS
         */
        public static final int MSG_RESPONSE_SUCCESS = 0;

        /**
         * MSG_RESPONSE_SUCCESS_DELETE
         */
        public static final int MSG_RESPONSE_SUCCESS_DELETE = 12;

        /**
         * MSG_HAS_ERROR
         */
        public static final int MSG_HAS_ERROR = 4;

        /**
         * MSG_REPEAT_WORDS
         */
        public static final int MSG_REPEAT_WORDS = 10409;

        /**
         * MSG_RISK_CONTROL
         */
        public static final int MSG_RISK_CONTROL = 10507;

        /**
         * MSG_RISK_CONTROL_SYSTEM_ERROR
         */
        public static final int MSG_RISK_CONTROL_SYSTEM_ERROR = 10511;

        /**
         * EVENT_SYNC_COMMON_SKILL
         */
        public static final int EVENT_SYNC_COMMON_SKILL = 2;

        /**
         * EVENT_SYNC_LEARNING_SKILL
         */
        public static final int EVENT_SYNC_LEARNING_SKILL = 3;

        /**
         * EVENT_LOAD_LEARNING_SKILL
         */
        public static final int EVENT_LOAD_LEARNING_SKILL = 5;

        /**
         * EVENT_SYNC_ATOMIC
         */
        public static final int EVENT_SYNC_ATOMIC = 6;

        /**
         * EVENT_INIT_HTTP_SKILL
         */
        public static final int EVENT_INIT_HTTP_SKILL = 7;

        /**
         * EVENT_REFRESH_VIEW
         */
        public static final int EVENT_REFRESH_VIEW = 8;

        /**
         * EVENT_HANDLE_SHARE_RESPONSE
         */
        public static final int EVENT_HANDLE_SHARE_RESPONSE = 9;

        /**
         * EVENT_HANDLE_SKILL_CANCEL_RESPONSE
         */
        public static final int EVENT_HANDLE_SKILL_CANCEL_RESPONSE = 10;

        /**
         * EVENT_HANDLE_SKILL_SHARE_RESPONSE
         */
        public static final int EVENT_HANDLE_SKILL_SHARE_RESPONSE = 11;
    }

    /**
     * requestType define
     * 请求类型定义
     */
    public static class RequestType {
        /**
         * SYNC_COMMON_SKILL:同步我的技能信息
         */
        public static final int SYNC_COMMON_SKILL = 0;

        /**
         * MODIFY_COMMON_SKILL:修改我的技能信息
         */
        public static final int MODIFY_COMMON_SKILL = 1;

        /**
         * REMOVE_COMMON_SKILL:删除我的技能信息
         */
        public static final int REMOVE_COMMON_SKILL = 2;

        /**
         * IS_SHARED_COMMON_SKILL:获取我的技能是否可以分享
         */
        public static final int IS_SHARED_COMMON_SKILL = 3;

        /**
         * SHARE_COMMON_SKILL:分享我的技能
         */
        public static final int SHARE_COMMON_SKILL = 4;

        /**
         * SHARE_COMMON_SKILL_DESC:获取分享技能描述
         */
        public static final int SHARE_COMMON_SKILL_DESC = 5;

        /**
         * SHARE_COMMON_SKILLDOWLOAD:下载分享的技能
         */
        public static final int SHARE_COMMON_SKILLDOWLOAD = 6;

        /**
         * SHARE_COMMON_SKILL_CANCEL:取消分享技能
         */
        public static final int SHARE_COMMON_SKILL_CANCEL = 7;

        /**
         * ADD_LEARNING_SKILL:增加我的增强技能信息
         */
        public static final int ADD_LEARNING_SKILL = 9;

        /**
         * SYNC_LEARNING_SKILL:同步我的增强技能信息
         */
        public static final int SYNC_LEARNING_SKILL = 8;

        /**
         * REMOVE_LEARNING_SKILL:删除我的增强技能信息
         */
        public static final int REMOVE_LEARNING_SKILL = 10;

        /**
         * SYNC_ATOMIC:同步Atomic
         */
        public static final int SYNC_ATOMIC = 11;
    }

    /**
     * 错误码定义
     */
    public static class ErrorCode {
        /**
         * SUCCESS
         */
        public static final int SUCCESS = 0;

        /**
         * UNKOWN_ERROR
         */
        public static final int UNKOWN_ERROR = -1;

        /**
         * BAD_REQUEST 请求错误码
         */
        public static final int BAD_REQUEST = 400;

        /**
         * TOKEN_ERROR token错误码
         */
        public static final int TOKEN_ERROR = 43;

        /**
         * SERVER_ERROR 服务器错误码
         */
        public static final int SERVER_ERROR = 500;

        /**
         * 网络返回正常
         */
        public static final int NETWORK_RESPONSE_SUCCESS = 200;

        /**
         * ApiResponse响应成功
         */
        public static final int RESPONSE_SUCCESS = 0;

        /**
         * ApiResponse请求为空
         */
        public static final int EMPTY_REQUEST = 10405;

        /**
         * ApiResponse 重复的词语
         */
        public static final int ERROR_CODE_REPEAT_WORDS = 10409;

        /**
         * ApiResponse 密码错误次数过多
         */
        public static final int ERROR_CODE_ERROR_PASSWORD_TOO_MUCH = 10516;

        /**
         * ApiResponse 服务异常错误码
         */
        public static final int ERROR_CODE_NSP_SERVICE_ERROR = 10504;

        /**
         * ApiResponse 写入意图失败
         */
        public static final int ERROR_CODE_SAVE_INTENT_ERROR = 10502;

        /**
         * ApiResponse 存储分享错误
         */
        public static final int ERROR_CODE_SAVE_SHARE_ERROR = 10503;

        /**
         * ApiResponse QQ 未安装错误码
         */
        public static final int ERROR_QQ_UNINSTALL = 10;

        /**
         * ApiResponse 微信 未安装错误码
         */
        public static final int ERROR_WECHAT_UNINSTALL = 11;

        /**
         * 超过云侧/端侧规则限制大小
         */
        public static final int ERROR_CODE_MAX_SIZE = 10116;

        /**
         * 包含敏感词汇，风控拦截
         */
        public static final int MSG_RISK_CONTROL = 10507;

        /**
         * ApiResponse系统错误码
         */
        public static final int ERROR_CODE_SERVICE_ERROR = 105;

        /**
         * AK/SK 已过期
         */
        public static final int AK_SK_EXPIRE = 40001;

        /**
         * token已过期
         */
        public static final int TOKEN_EXPIRE = 40002;

        /**
         * ApiResponse风控系统错误码
         */
        public static final int MSG_RISK_CONTROL_SYSTEM_ERROR = 10511;

        /**
         * ApiResponse请求不正确
         */
        public static final int INVALIAD_REQUEST = 10401;

        /**
         * ApiResponse用户不存在
         */
        public static final int NO_USER = 10408;

        /**
         * 未查询到数据
         */
        public static final int NO_DATA = 10402;

        /**
         * 上传语料失败,SKILL系统错误码
         */
        public static final int ERROR_CODE_UPLOAD_ERROR = 10500;

        /**
         * 技能不存在错误码
         */
        public static final int ERROR_CODE_SKILL_NOTEXIST = 10505;

        /**
         * 技能不存在错误码
         */
        public static final int ERROR_CODE_SKILL_NOT_EXIST = 10414;

        /**
         * 技能下载链接过期
         */
        public static final int ERROR_CODE_LINK_TIMEOUT = 10417;

        /**
         * 技能下载密码错误
         */
        public static final int ERROR_CODE_PASSWORD_ERROR = 10418;
    }

    /**
     * DataBase
     *
     */
    public static class DataBase {
        /**
         * ORDER_BY_DESC
         */
        public static final String ORDER_BY_DESC = "DESC";
    }

    /**
     * Protocols
     *
     */
    public static class Protocols {
        /**
         * KEY_SKILL_ID
         */
        public static final String KEY_SKILL_ID = "skillId";

        /**
         * KEY_SKILL_SHARE_ID
         */
        public static final String KEY_SKILL_SHARE_ID = "shareId";

        /**
         * KEY_SKILL_SHARE_PASSWORD
         */
        public static final String KEY_SKILL_SHARE_PASSWORD = "sharePassword";

        /**
         * LEARN_SKILL_NAME
         */
        public static final String LEARN_SKILL_NAME = "skillName";

        /**
         * VALUE_LANGUAGE_ZH
         */
        public static final String VALUE_LANGUAGE_ZH = "zh";
    }

    /**
     * Miscellaneous values: hash-code seeds, length caps, intent extra keys, activity result codes
     * and slot-type numbers. Each is a compile-time constant, so Java copies its value into every
     * class that reads it; after changing one, recompile those readers too. VALUE_NULL is the
     * four-letter text, not a null reference. TYPE_TEXT, SLOT_TEXT_PRIORITY and IS_SLOT_CHOOSE are
     * strings, so compare them with equals rather than as numbers.
     */
    public static class Constants {
        /**
         * SKILL_BEAN_HASH_CODE
         */
        public static final int SKILL_BEAN_HASH_CODE = 1201;
        /**
         * INTENT_BEAN_HASH_CODE
         */
        public static final int INTENT_BEAN_HASH_CODE = 1202;
        /**
         * SLOT_BEAN_HASH_CODE
         */
        public static final int SLOT_BEAN_HASH_CODE = 1203;
        /**
         * ARRAY_DEFALT_LENGTH
         */
        public static final int ARRAY_DEFALT_LENGTH = 0;
        /**
         * VALUE_NULL
         */
        public static final String VALUE_NULL = "null";
        /**
         * RESPONSE_MAX_LENGTH
         */
        public static final int RESPONSE_MAX_LENGTH = 70;
        /**
         * SPEAK_MAX_LENGTH
         */
        public static final int SPEAK_MAX_LENGTH = 20;
        /**
         * TYPE_TEXT
         */
        public static final String TYPE_TEXT = "00000";
        /**
         * SLOT_TEXT_PRIORITY
         */
        public static final String SLOT_TEXT_PRIORITY = "0";
        /**
         * DISTRIBUTE_STATE_REVIEW_FAILED
         */
        public static final int DISTRIBUTE_STATE_REVIEW_FAILED = 3;
        /**
         * DISTRIBUTE_STATE_PUBLISH_SUCCESS
         */
        public static final int DISTRIBUTE_STATE_PUBLISH_SUCCESS = 4;
        /**
         * ACTIVITY_RESULT_OK
         */
        public static final int ACTIVITY_RESULT_OK = 2;
        /**
         * ACTIVITY_RESULT_EDIT_OK
         */
        public static final int ACTIVITY_RESULT_EDIT_OK = 3;
        /**
         * ACTIVITY_RESULT_FINISH
         */
        public static final int ACTIVITY_RESULT_FINISH = 4;
        /**
         * EXTRA_EDIT_TYPE
         */
        public static final String EXTRA_EDIT_TYPE = "editType";
        /**
         * EXTRA_IS_FROM_DUOLA
         */
        public static final String EXTRA_IS_FROM_DUOLA = "isFromDuola";
        /**
         * EXTRA_IS_FROM_SKILL_GROUP
         */
        public static final String EXTRA_IS_FROM_SKILL_GROUP = "isFromSkillGroup";
        /**
         * SLOT_TYPE_TEXT
         */
        public static final int SLOT_TYPE_TEXT = 3;
        /**
         * SLOT_TYPE_CONTACT
         */
        public static final int SLOT_TYPE_CONTACT = 2;
        /**
         * SLOT_TYPE_POP
         */
        public static final int SLOT_TYPE_POP = 1;
        /**
         * SHOW_SOFT_KEYBOARD_DELAY_MILL
         */
        public static final long SHOW_SOFT_KEYBOARD_DELAY_MILL = 10L;
        /**
         * IS_SLOT_CHOOSE
         */
        public static final String IS_SLOT_CHOOSE = "1";
        /**
         * EXTRA_FROM_SKILL_CENTER_DETAIL
         */
        public static final String EXTRA_FROM_SKILL_CENTER_DETAIL = "fromSkillCenterDetail";
        /**
         * NETWORK_NOT_AVAILABLE
         */
        public static final int NETWORK_NOT_AVAILABLE = 801009;
        /**
         * EXTRA_SKILL_COMMAND
         */
        public static final String EXTRA_SKILL_COMMAND = "command";
        /**
         * RECEIVE_SKILL_PASSWORD_ERROR_MAX_TIMES
         */
        public static final int RECEIVE_SKILL_PASSWORD_ERROR_MAX_TIMES = 3;
        /**
         * RECEIVE_SKILL_PASSWORD_ERROR_RETRY_INTERNAL
         */
        public static final int RECEIVE_SKILL_PASSWORD_ERROR_RETRY_INTERNAL = 20;
        /**
         * COLOR_REGION
         */
        public static final int COLOR_REGION = 255;
    }
}
