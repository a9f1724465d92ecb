/*
 * Holds the integer event IDs, report-type codes and reporter key strings that the reporting
 * classes use. Every event ID here except SETTINGS_USED_STATISTIC is at or above 65536, which is
 * MIN_BD_ID in OperationReportInterface. BdOperationReport subtracts that value before sending,
 * HiViewOperationReport subtracts it and then adds 991640000, and HiAnalyticsOperationReport sends
 * the ID unchanged.
 */
package com.huawei.vassistant.phonebase.report.constant;

/**
 * 用户埋点常量类
 */
public class ReportAbilityConstants {
    /**
     * 应用内查询用语点击率打点事件ID
     */
    public static final int INAPP_CHIPS_CLICK_STATISTIC = 65861;
    /**
     * Through BdOperationReport this ID is sent as 65969 - 65536 = 433, and through
     * HiViewOperationReport as 433 + 991640000 = 991640433.
     */
    public static final int CHAT_RECORD_EVENT_ID = 65969;

    /**
     * Unlike the event IDs around it, this value is below MIN_BD_ID (65536), so
     * BdOperationReport.getMapperId turns it into 1000 - 65536 = -64536.
     */
    public static final int SETTINGS_USED_STATISTIC = 1000;

    /**
     * HiViewOperationReport sends this as 65643 - 65536 + 991640000 = 991640107.
     */
    public static final int CLICK_INPUT_STATISTIC = 65643;
    public static final int FLOAT_WINDOW_MOTION_STATISTIC = 65691;
    public static final int VOICE_CARD_SHOW_STATISTIC = 65693;
    public static final int VOICE_ENTER_STATISTIC = 65688;
    public static final int VOICE_EXIT_STATISTIC = 65639;
    public static final int VOICE_FULLSCREEN_EXIT_STATISTIC = 65998;
    public static final int VOICE_CARD_OPERATION_STATISTIC = 65965;
    public static final int VOICE_RECORD_STATISTIC = 65846;
    public static final int VOICE_START_STATISTIC = 65977;
    /**
     * Matches case 1 in OperationReportFactory.createReport, which builds a BdOperationReport.
     * REPORT_TYPE_HIVIEW (2) and REPORT_TYPE_HIANALYTICS (3) match the other two cases, and type 2
     * gives a HiView reporter only on a privileged build.
     */
    public static final int REPORT_TYPE_BDREPORT = 1;
    public static final int ABANDON_ADD_SKILL_EVENT_ID = 65802;
    public static final int ABOUT_STOP_SERVICE_CLICK_EVENT_ID = 65987;
    public static final int BUSINESS_FLOW_STATISTIC = 65989;
    /**
     * This is the only ID in HiAnalyticsOperationReport's supported list, and it is also in the
     * unsupported lists of BdOperationReport and HiViewOperationReport. Of those three reporters,
     * only the HiAnalytics one sends it, unmapped, as 70030.
     */
    public static final int CARD_DOWNLOAD_COUNT = 70030;
    public static final int CHIPS_GET_STATISTIC = 65994;
    public static final int CHIPS_LOCATION_STATISTIC = 65992;
    public static final int CHIPS_REQUEST_STATISTIC = 65993;
    public static final int CHIPS_SHOW_STATISTIC = 65788;
    public static final int CLOCK_EVENT_ID = 65880;
    public static final int COMMON_SKILL_EDIT_COMPLETE = 65805;
    public static final int DEFAULT_PLAY_SOURCE_STATISTIC = 65906;
    public static final int DISMISS_KEYGUARD_EVENT_ID = 66018;
    public static final int ENTER_SKILL_CENTER_EVENT_ID = 65862;
    public static final int ENTER_SKILL_ORCHESTRATION_EVENT_ID = 65800;
    public static final int EVENT_ID_VOICE_TRAINING = 65973;
    public static final int FS_MORE_MENU_CLICK_EVENT_ID = 65888;
    public static final int GUIDE_PAGE_ACTION_EVENT_ID = 65744;
    public static final int GUIDE_PAGE_SHOW_EVENT_ID = 65791;
    public static final int GUIDE_TIMES_EVENT_ID = 65985;
    public static final int HMS_LOGIN_STATISTIC = 65996;
    public static final int LEARNING_SKILL_EDIT_COMPLETE = 65806;
    public static final int MANUAL_VIEW_EVENT_ID = 65986;
    public static final int MUSIC_INTENTION_EVENT_ID = 65997;
    public static final int OPERATION_AND_MAINTENANCE = 1;
    public static final int OPERATION_INDICATORS_BEGIN = 1000;
    public static final int POP_UP_WINDOW_CLICK_EVENT_ID = 65982;
    public static final int POP_UP_WINDOW_EXPOSURE_EVENT_ID = 65983;
    public static final int PROFILE_EVENT_ID = 65826;
    /**
     * HiAnalyticsOperationReport removes the key "app" from contents before sending. It uses the
     * literal rather than this constant, so changing this value does not change that removal.
     */
    public static final String REPORTER_KEY_APP = "app";
    public static final String REPORTER_KEY_DIALOG = "dialog";
    public static final String REPORTER_KEY_INTERACTION = "interaction";
    public static final String REPORTER_KEY_SESSION = "session";
    public static final int REPORT_ADD_GUIDE_EVENT_ID = 66039;
    public static final int REPORT_AGREEMENT_ID = 66537;
    public static final int REPORT_AI_QUICK_REPLYING = 66055;
    public static final int REPORT_AI_SUBTITLE_CLICK_TTS = 66024;
    /**
     * HiViewOperationReport sends this as 66012 - 65536 + 991640000 = 991640476, and
     * BdOperationReport sends it as 476.
     */
    public static final int REPORT_AI_SUBTITLE_ENTER = 66012;
    public static final int REPORT_AI_SUBTITLE_ERROR = 66027;
    public static final int REPORT_AI_SUBTITLE_EXIT = 66013;
    public static final int REPORT_AI_SUBTITLE_GUIDE_ID = 66038;
    public static final int REPORT_AI_SUBTITLE_SAVE = 66015;
    public static final int REPORT_AI_SUBTITLE_SETTING = 66014;
    public static final int REPORT_AI_SUBTITLE_USE_CASE_INFO = 66035;
    /**
     * This is the lowest event ID here, and BdOperationReport maps it to 65557 - 65536 = 21.
     */
    public static final int REPORT_CALL_CONTROL_EVENT_ID = 65557;
    public static final int REPORT_CLICK_COUNT_EVENT_ID = 66054;
    public static final int REPORT_COMMUNICATION_EVENT_ID = 65958;
    public static final int REPORT_CONTACT_EVENT_ID = 66033;
    public static final int REPORT_DETAIL_PAGE_SHOW_EVENT_ID = 66048;
    public static final int REPORT_ENTER_FULLSCREEN_EVENT_ID = 66046;
    public static final int REPORT_EXIT_READER_EVENT_ID = 66043;
    public static final int REPORT_FEEDBACK_CLICK_EVENT_ID = 66021;
    public static final int REPORT_FEEDBACK_ENTER_EVENT_ID = 66020;
    public static final int REPORT_FEEDBACK_HISTORY_CLICK_EVENT_ID = 66022;
    public static final int REPORT_NAVIGATE_CALL_INTERFACE_EVENT_ID = 66057;
    public static final int REPORT_NAVIGATION_STATE = 66005;
    public static final int REPORT_OOBE_EVENT = 66036;
    public static final int REPORT_OPERATION_CARD_CLICK_EVENT_ID = 66047;
    public static final int REPORT_OPERATION_PAGE_SHOW_EVENT_ID = 66050;
    public static final int REPORT_OPERATION_PUSH_EVENT_ID = 66052;
    public static final int REPORT_POI_SEARCH = 66037;
    public static final int REPORT_READER_PLAYER_EVENT_ID = 66044;
    public static final int REPORT_READER_PLAY_EVENT_ID = 66045;
    public static final int REPORT_SETTING_ITEMS_EVENT_ID = 65968;
    public static final int REPORT_START_READER_EVENT_ID = 66042;
    public static final int REPORT_TAXI_DESTINATION_EVENT_ID = 66031;
    public static final int REPORT_TYPE_HIANALYTICS = 3;
    public static final int REPORT_TYPE_HIVIEW = 2;
    public static final int SCO_CONNECT_EVENT_ID = 65991;
    public static final int SKILL_CENTER_CLICK_EVENT_ID = 65863;
    public static final int SKILL_CENTER_CLICK_RECOMMEND_CARD_EVENT_ID = 65890;
    public static final int SKILL_CENTER_RECOMMEND_CARD_EVENT_ID = 65889;
    public static final int SKILL_CENTER_TRY_EVENT_ID = 65865;
    public static final int SKILL_EDIT_COMPLETE = 65804;
    public static final int SKILL_LEARN_OPERATION = 65695;
    public static final int TIPS_SKILL_LEARN_EVENT_ID = 65696;
    public static final int TRANSLATION_CHANGE_LANGUAGE_EVENT_ID = 65711;
    public static final int TRANSLATION_CLICK_EVENT_ID = 65907;
    public static final int TRANSLATION_INPUT_EVENT_ID = 65665;
    public static final int TRANSLATION_RESULT_EVENT_ID = 65712;
    public static final int VOICE_WAKEUP_AUTO_LEARN = 66001;
    public static final int VOICE_WAKEUP_ENROLL_INFO = 66003;
    public static final int VOICE_WAKEUP_EXTRA_INFO = 66002;
    public static final int VOICE_WAKEUP_RECOGNITION = 66000;
}
