/*
 * Holds the shared template ids and template names that cards and creators use to identify each
 * other, plus one helper that groups the encyclopedia ids. CardTemplateFactory resolves a card's
 * name to one of these ids and falls back to ERROR_TEMPLATE_ID for anything unregistered. It also
 * treats the human message, robot message and FA card ids specially. Ids need to be unique among
 * registered creators, because the factory keys its creator map by id and a reused id replaces the
 * earlier creator. Some ids here have no paired name, and some names are shared by more than one
 * id.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template;

/**
 * 卡片模板id与名称常量
 *
 */
public interface TemplateCardConst {
    /**
     * -1 is the factory's fallback for unknown or null names; a creator registered under it would
     * receive every unknown card in getLastWord and createViewHolder.
     */
    int ERROR_TEMPLATE_ID = -1; // 错误卡片类型id

    /**
     * Registered as a built-in through FooterCardCreator; FooterViewHolder sizes this row from the
     * entry's view height.
     */
    int FOOTER_CARD_ID = 0;     // 底部卡片
    String FOOTER_CARD_NAME = "Footer";     // 底部卡片

    /**
     * The factory drops cards resolved to this id or to ROBOT_MESSAGE_ID when their template data
     * is missing or its text is empty.
     */
    int HUMAN_MESSAGE_ID = 1; // 人类文本卡片
    String HUMAN_MESSAGE_NAME = "HumanMsgCard"; // 人类文本卡片

    int ROBOT_MESSAGE_ID = 2; // 机器人文本卡片
    String ROBOT_MESSAGE_NAME = "RobotMsgCard"; // 机器人文本卡片

    int CHAT_HISTORY_ID = 3; // 历史记录描述卡片
    String CHAT_HISTORY_TIMESTAMP = "ChatRecordDateMsgCard";

    int INTELLIGENT_CARD_ID = 60;
    String INTELLIGENT_CARD_NAME = "SubViewContainerCard"; // 智能卡片

    int SKILLCENTER_LIST_CARD_ID = 58;
    String SKILLCENTER_LIST_CARD_NAME = "SkillCenterRecommendCard"; // 技能中心推荐卡片

    int WEATHER_CARD_ID = 66;
    String WEATHER_CARD_NAME = "weather-weatherInfo"; // 天气卡片

    int USER_GUIDE_CARD_ID = 67;
    String USER_GUIDE_CARD_NAME = "instructionRecommend"; // 引导卡片

    /**
     * BANNER_TEMPLATE_NAME and MAIN_PAGE_BANNER_NAME hold the same string, so a name-to-id map
     * such as CardTemplateFactory.idsByName can point "BANNER" at only one of BANNER_ID (68) and
     * MAIN_PAGE_BANNER_ID (120), whichever creator registered last.
     */
    String BANNER_TEMPLATE_NAME = "BANNER";
    int BANNER_ID = 68;

    String SUB_BANNER_TEMPLATE_NAME = "SUBBANNER";
    int SUB_BANNER_ID = 69;

    int IMAGE_CARD_ID = 72;
    String IMAGE_CARD_NAME = "ImageCard";

    int EXCEL_MESSAGE_ID = 73;
    String EXCEL_MESSAGE_NAME = "ExcelCard";

    int THUMBNAIL_MESSAGE_ID = 70;
    String THUMBNAIL_MESSAGE_NAME = "ThumbnailMessageCard";

    int PAGE_DETECT_ABILITIES_ID = 71;
    String PAGE_DETECT_ABILITIES_NAME = "ImageProcessCard";

    int EVALUATE_CARD_ID = 64;
    String EVALUATE_CARD_NAME = "EvaluateCard"; // 评价卡片

    int OPERATION_CARD_ID = 63;
    String OPERATION_CARD_NAME = "OperationCardCreator";

    int JS_CARD_ID = 100;
    String JS_CARD_NAME = "JsCard"; // JS卡片

    int TEXT_SELECT_LIST_CARD_ID = 102;
    String TEXT_SELECT_LIST_CARD_NAME = "TextSelectListCard"; // 文本选择列表

    int TEXT_BF_CARD_ID = 103;
    String TEXT_BF_CARD_NAME = "TextBfCard"; // 文本

    int CHIPS_CARD_ID = 104;
    String CHIPS_CARD_NAME = "ChipsCard"; // 卡片标签

    int EDIT_TEXT_ID = 105;
    String EDIT_TEXT_NAME = "EditTextCard"; // 输入框

    int SWITCH_LIST_CARD_ID = 106;
    String SWITCH_LIST_CARD_NAME = "SwitchListCard";

    int SEEK_BAR_ID = 108;
    String SEEK_BAR_NAME = "SeekBarCard"; // 调节滑块

    /**
     * One name, two ids (109 and 203); in a name lookup the same rule holds, and only the id
     * registered last is found.
     */
    int MUSIC_CARD_ID = 109;
    int MUSIC_CARD_ID_NEW = 203;
    String MUSIC_CARD_NAME = "MusicCard"; // 音乐卡片

    int NAVIGATE_INFO_CARD_ID = 112;
    String NAVIGATE_INFO_CARD_NAME = "NavigateInfoCard"; // 导航信息卡片

    int SINGLE_TEXT_CARD_ID = 111;
    String SINGLE_TEXT_CARD_NAME = "SingleTextCard"; // 单文本卡片

    int DOWNLOAD_ADS_CARD_ID = 113;
    String DOWNLOAD_ADS_CARD_NAME = "appAdsCard"; // 广告卡片

    int AGD_DOWNLOAD_APP_ID = 116;
    String AGD_DOWNLOAD_APP_NAME = "appAgdCard";

    int PICTURE_TEXT_CARD_ID = 117;
    String PICTURE_TEXT_CARD_NAME = "listTemplate";

    int PLAY_AUDIO_CARD_ID = 115;
    String PLAY_AUDIO_CARD_NAME = "PlayAudioCard"; // 播放音频

    /**
     * The eight encyclopedia ids, 114, 118, 124 and 128 to 132, are exactly the set that
     * isEncyclopediaCard checks; a new encyclopedia id must also be added there.
     */
    int ENCYCLOPEDIA_CARD_ID = 114;
    String ENCYCLOPEDIA_CARD_NAME = "encyclopedia-genericInfo";
    int MEDICINE_CARD_ID = 118;
    String MEDICINE_CARD_NAME = "encyclopedia-medicineInfo";
    int BAIDU_BAIKE_ID = 124;
    String BAIDU_BAIKE_NAME = "encyclopedia-illustratedInfo";
    int CHARACTER_CARD_ID = 128;
    String CHARACTER_CARD_NAME = "encyclopedia-character";
    int TERM_CARD_ID = 129;
    String TERM_CARD_NAME = "encyclopedia-term";
    int POEM_CARD_ID = 130;
    String POEM_CARD_NAME = "encyclopedia-poem";
    int TERM_LIST_CARD_ID = 131;
    String TERM_LIST_CARD_NAME = "encyclopedia-terms";
    int POEM_LIST_CARD_ID = 132;
    String POEM_LIST_CARD_NAME = "encyclopedia-poems";

    int TIME_CARD_ID = 107;
    String TIME_CARD_NAME = "TimerCard"; // 计时器卡片

    int EPIDEMIC_CARD_ID = 123;
    String EPIDEMIC_CARD_NAME = "epidemic-epidemicInfo";

    int GUID_SWITCH_ID = 127;
    String GUID_SWITCH_NAME = "GuidSwitchCard";

    int MAIN_PAGE_BANNER_ID = 120;
    String MAIN_PAGE_BANNER_NAME = "BANNER";

    // 指令列表
    int MAIN_PAGE_COMMAND_LIST_ID = 121;
    String MAIN_PAGE_COMMAND_LIST_NAME = "COMMAND";

    // 场景列表
    int MAIN_PAGE_SCENE_ID = 122;
    String MAIN_PAGE_SCENE_NAME = "SCENE";

    int PERMISSION_CARD_ID = 125;
    String PERMISSION_CARD_NAME = "PermissionTextCard";

    int IP_WELCOME_ID = 126;
    String IP_WELCOME_NAME = "ipWelcome";

    int ADDRESS_SELECT_CARD_ID = 48;
    String ADDRESS_SELECT_CARD_NAME = "TextSelectListScroll";

    int QUERY_RECOMMEND_CARD_ID = 220;
    String QUERY_RECOMMEND_CARD_NAME = "QueryRecommendList";

    int MOVIE_TICKET_ID = 221;
    String MOVIE_TICKET_NAME = "movieTicket";

    /**
     * Target for cards with an unregistered name whose template data contains a jsCardType value;
     * the factory rewrites such a card's name to FA_CARD_NAME before building it.
     */
    int FA_CARD_ID = 204;
    String FA_CARD_NAME = "FaCard";

    int HISCENARIO_CARD_ID = 205;
    String HISCENARIO_CARD_NAME = "scenarioCardTemplate";

    int HTML_CARD_ID = 206;
    String HTML_CARD_NAME = "mrcInfo";

    int INTELLIGENT_ASSISTANT_ID = 207;
    String INTELLIGENT_ASSISTANT_NAME = "intelligentAssistant-template";

    int LINK_CARD_ID = 209;
    String LINK_CARD_NAME = "linkCard";

    int STREAM_TEXT_CARD_ID = 208;
    String STREAM_TEXT_CARD_NAME = "StreamTextCard";

    int SETTING_JUMP_CARD_ID = 210;
    String SETTING_JUMP = "SettingJump";

    int EVENT_MANAGE_ID = 211;
    String EVENT_MANAGE = "event_manage";

    int FILE_SUMMARY_CARD_ID = 212;
    String FILE_SUMMARY_CARD_NAME = "fileSummaryCard";

    int GREETING_CARD_ID = 213;
    String GREETING_CARD_NAME = "GreetingCard";

    int READ_IMAGE_CARD_ID = 214;
    String READ_IMAGE_CARD_NAME = "ReadImageCard";

    int FILE_SEARCH_CARD_ID = 215;
    String FILE_SEARCH_CARD_NAME = "FileSearchCard";

    int DOCUMENT_PARSE_CARD_ID = 216;
    String DOCUMENT_PARSE_CARD_NAME = "TextWithList";

    int REF_QA_EXIT_CARD_ID = 217;
    String REF_QA_EXIT_CARD_NAME = "RefQaExit";

    String DOCUMENT_TRANSLATE_CARD = "DocumentTranslateCard";

    int DOCUMENT_TRANSLATE_CARD_ID = 218;

    int LOADING_CARD_ID = 219;
    String LOADING_CARD_NAME = "LoadingAnimCard";

    int CLARIFY_CARD_ID = 222;
    String CLARIFY_CARD_NAME = "clarifyCard";

    int AGENT_ENTER_CARD_ID = 223;
    String AGENT_ENTER_CARD_NAME = "agentEnter";

    int REF_QA_ENTER_CARD_ID = 224;
    String REF_QA_ENTER_CARD_NAME = "RefQaEnter";

    int SPRING_FESTIVAL_CARD_ID = 225;
    String SPRING_FESTIVAL_CARD_NAME = "SpringFestivalCard";

    int GAO_KAO_SCORE_PROVINCE_CARD_ID = 226;
    String GAO_KAO_SCORE_PROVINCE_CARD_NAME = "gaokaoScoreProvince";
    int GAO_KAO_SCORE_COLLEGE_CARD_ID = 227;
    String GAOKAO_SCORE_COLLEGE = "gaokaoScoreCollege";
    int GAO_KAO_SCORE_MAJOR_CARD_ID = 228;
    String GAOKAO_SCORE_MAJOR = "gaokaoScoreMajor";
    // agent卡片id
    int AGENT_CHAT_HEADER_CARD = 229;
    int AGENT_STAMP_CARD_ID = 230;
    String AGENT_STAMP_CARD_NAME = "AgentStampCard";
    int GRID_IMAGE_CARD_ID = 231;
    String GRID_IMAGE_CARD_NAME = "GridImageCard";
    int DYNAMIC_CARD_ID = 232;
    String DYNAMIC_CARD_NAME = "DynamicCard";


    /**
     * Ids are not declared in numeric order (133 to 137 come after the 200 range), so check the
     * whole interface for clashes before adding a new one.
     */
    int PROMPT_CARD_ID = 134;
    String PROMPT_CARD_NAME = "promptCard";
    int GUIDE_BANNER_CARD_ID = 136;
    String GUIDE_BANNER_CARD = "GuideBannerCard";
    int GUIDE_BUBBLE_CARD_ID = 137;
    String GUIDE_BUBBLE_CARD = "GuideBubbleCard";

    int ACCOUNT_LOGIN_CARD_ID = 135;
    String ACCOUNT_LOGIN_CARD_NAME = "AccountLoginCard";

    int PULL_LOAD_MORE_CARD_ID = 133;
    String PULL_LOAD_MORE_NAME = "pull_load_more";

    /**
     * Returns true only for ids 114, 118, 124, 128, 129, 130, 131 and 132. As a static interface
     * method it is implicitly public and must be called through TemplateCardConst, not through an
     * implementing class.
     */
    static boolean isEncyclopediaCard(int cardId) {
        return cardId == TemplateCardConst.BAIDU_BAIKE_ID || cardId == TemplateCardConst.ENCYCLOPEDIA_CARD_ID
                || cardId == TemplateCardConst.CHARACTER_CARD_ID || cardId == TemplateCardConst.TERM_CARD_ID
                || cardId == TemplateCardConst.POEM_CARD_ID || cardId == TemplateCardConst.TERM_LIST_CARD_ID
                || cardId == TemplateCardConst.POEM_LIST_CARD_ID || cardId == TemplateCardConst.MEDICINE_CARD_ID;
    }
}
