/*
 * Gathers the string keys, request, result and message codes, package and activity names, ECA type
 * strings and format templates that the scenario app's screens and services exchange, sorted into
 * nested interfaces by feature. Interface fields are implicitly public, static and final, and
 * because they are compile-time constants their values are copied into every class that reads
 * them, so a changed value reaches those classes only when they are rebuilt. The outer class also
 * keeps two small string sets, built once at class loading and handed out by reference through
 * their getters, and a three-state Permission enum. Many values repeat across interfaces as
 * separate literals, so editing one copy leaves the others as they were.
 */
package com.huawei.hiscenario.common.constant;

import java.util.HashSet;
import java.util.Set;

/**
 * Scenario Constants
 */

public class ScenarioConstants {
    /**
     * Filled by double-brace initialization: an anonymous HashSet subclass whose instance
     * initializer adds the two scene-type strings, so the set starts with exactly two members.
     * Because it is created in a static context, the subclass holds no enclosing instance. The
     * field is not final and the set is not wrapped as unmodifiable, so its contents can change
     * after class loading.
     */
    private static Set<String> HOME_COMPUTER_SCENE_TYPE = new HashSet<String>() {
        {
            // HashSet.contains matches with String.equals, which is case-sensitive, so a caller
            // testing "AutoScene" gets false; incoming values must match this text exactly.
            add("autoScene");
            add("manualScene");
        }
    };

    /**
     * Built with the same double-brace pattern, holding a single device type code; contains is
     * true only for that exact string.
     */
    private static Set<String> HOME_COMPUTER_TYPE = new HashSet<String>() {
        {
            add("A0A");
        }
    };

    /**
     * Returns the stored set itself rather than a copy, so an add or remove through the returned
     * reference is seen by every later caller of this getter.
     */
    public static Set<String> getHomeComputerType() {
        return HOME_COMPUTER_TYPE;
    }

    /**
     * Returns HOME_COMPUTER_SCENE_TYPE by reference in the same way; the getter name and the field
     * name differ, so search for the field when tracing its users.
     */
    public static Set<String> getSceneType() {
        return HOME_COMPUTER_SCENE_TYPE;
    }

    /**
     * 音乐主体配置信息。
     */
    public interface MusicHostConfig {
        /**
         * 点歌capabilityId
         */
        String ORDER_SONG_CAPABILITYID = "musicHostOrderSong";
        /**
         * Holds the same text as AppPkgName.SMART_HOME_PKG_NAME, but as a separate literal, so
         * changing one leaves the other unchanged.
         */
        String MUSIC_SEARCH_PACKAGE = "com.huawei.smarthome";
        /**
         * Its text begins with MUSIC_SEARCH_PACKAGE, so a change to the package name needs this
         * class name checked as well.
         */
        String MUSIC_SEARCH_CLASS_NAME = "com.huawei.smarthome.content.music.search.ui.activity.MusicSearchActivity";

        //代表成功
        int ON_ACTIVITY_RESULT_SUCCESS = -1;
        /**
         * Three interfaces here declare a field named REQUEST_CODE: this one (10000), VoiceControl
         * (101) and CreateScene (100). Qualify it as MusicHostConfig.REQUEST_CODE so it is clear
         * which one is meant.
         */
        int REQUEST_CODE = 10000;
    }

    /**
     * AI场景key值
     */
    public interface AIScene{
        //AI全屋场景key
        String AI_HOUSE_SCENE_KEY = "1";
        //AI主体场景key
        String AI_HOST_SCENE_KEY = "2";
        //普通场景key
        String NORMAL_SCENARIO_KEY = "3";

        //全部场景key
        String ALL_SCENARIO_KEY = "0";
        //AI全屋场景卡片类型
        String ALL_HOUSE_SCENE_CARD_TYPE = "ai-home";
        //AI主体场景卡片类型
        String ALL_HOST_SCENE_CARD_TYPE = "ai-host";
        //AI全屋场景bi key
        String ALL_HOUSE_BI_KEY ="userType";
    }

    /**
     * The two detail templates are String.format patterns with one %s for the scenario id. For
     * example, formatting JUMP_TO_SMARTHOME_DETAIL with "42" yields
     * "...&scenarioId=42&from=ongoing_notification&showSettingTip=1". Their pieces are joined at
     * compile time with no separator, so each piece must keep its own & at the join.
     */
    public interface DeepLinkJumpUrl {
        /**
         * Differs from JUMP_TO_MINE_PAGE only in the switchTo value. "discover" has the same text
         * as DeepLinkJumpType.DISCOVERY_PAGE, so keep the two aligned if code compares the parsed
         * parameter with that constant.
         */
        String JUMP_TO_DISCOVERY_PAGE = "hilink://smarthome.example?action=hiscenario&login=true&switchTo=discover&duola_jump=deepLinkToDora";
        /**
         * switchTo=myScenes carries the same text as DeepLinkJumpType.MINE_PAGE. Both URLs carry
         * login=true and the same duola_jump value.
         */
        String JUMP_TO_MINE_PAGE = "hilink://smarthome.example?action=hiscenario&login=true&switchTo=myScenes&duola_jump=deepLinkToDora";
        //进入智慧生活的URL
        String JUMP_TO_SMARTHOME_DETAIL = "hilink://smarthome.example?action=hiscenario&login=true&"
                + "startMainActivity=false&type=scenario&subType=sceneDetail&scenarioId=%s&from=ongoing_notification"
                + "&showSettingTip=1";
        //进入语音助手的URL
        String JUMP_TO_VASSISTANT_DETAIL = "hw://vassistant/hiscenario?login=true&type=scenario&scenarioId=%s"
                + "&subType=sceneDetail&from=ongoing_notification&showSettingTip=1";
    }

    /**
     * View model types are digit strings, not ints, so a lookup must pass the text.
     * String.valueOf(1) gives "1", which then equals MINE_VIEW_MODEL_TYPE, while the int 1 itself
     * never does.
     */
    public interface ViewModelType {
        String MINE_VIEW_MODEL_TYPE = "1";
        String SINGLE_DEVICE_VIEW_MODEL_TYPE = "2";
    }

    /**
     * Mixes deep-link parameter values with int message codes. The search codes follow a pattern:
     * successes 9001, 9002 and 9003 pair with failures 9101, 9202 and 9303, each failure being its
     * success plus 100 times the last digit (9002 + 200 = 9202). The cool play codes 1210 and 2210
     * differ by 1000. Small codes here such as 2, 3, 6 and 9 also occur in DiscoveryConfig with
     * other meanings, so a handler must know which group a code came from.
     */
    public interface DeepLinkJumpType {
        /**
         * 场景模板详情页
         */
        String SCENARIO = "scenario";

        String NO_DEPENDENCY = "noDependency";

        /**
         * string true
         */
        String TRUE = "true";
        /**
         * string false
         */
        String FALSE = "false";

        /**
         * 是否为默认的查询参数
         */
        int DEFAULT_QUERY_TYPE = 0;

        /**
         * 卡片详情的参数
         */
        String CARD_SHARE = "cardShare";

        /**
         * 查询ugc卡片
         */
        String UGC_ID = "ugc";

        /**
         * 所有搜索请求成功的'title'值
         */
        int QUERY_CARD_SUCCESS_ALL_SEARCH = 9001;
        /**
         * 所有搜索请求成功的'title'值
         */
        int QUERY_SCENE_SUCCESS_ALL_SEARCH = 9002;
        /**
         * 所有搜索请求成功的'title'值
         */
        int QUERY_SCENE_CARD_SUCCESS_ALL_SEARCH = 9003;
        /**
         * 查询Tab对应下的 卡片请求成功的'title'
         */
        int QUERY_WHAT_TAB_CARDS_SUCCESS = 9;

        /**
         * string discover
         */
        String DISCOVERY_PAGE = "discover";
        /**
         * string disoverySecondPage
         */
        String DISCOVERY_SECOND_PAGE = "disoverySecondPage";
        /**
         * string myScenes
         */
        String MINE_PAGE = "myScenes";

        /**
         * Shares the value 2 with DiscoveryConfig.WHAT_TAB_CARDS and
         * ThemeDetailConfig.WHAT_MINE_PAGE. The mine-page counterpart, QUERY_DETAIL_FAILED_MINE,
         * is 3.
         */
        int QUERY_DETAIL_FAILED = 2;

        /**
         * These page names hold text that differs from the constant names; MINE_SCENARIO_PAGE, for
         * instance, is "scenarioMain". Compare incoming values against the constants, not against
         * words taken from the names.
         */
        String GENERAL = "general";
        String SCENARIO_CREATE_PAGE = "scenarioCreate";
        String SCENARIO_MARKET = "scenarioMarket";
        String MINE_SCENARIO_PAGE = "scenarioMain";
        String TAB_ID = "tabId";
        /**
         * Same text, "templateId", as VmallPurchaseJump.TEMPLATEID; the two are independent
         * literals.
         */
        String TEMPLATE_ID = "templateId";

        /**
         * A key, not a code. The cool play success and failure codes declared below it are ints
         * that differ by exactly 1000.
         */
        String COOLPLAY_URL = "extra_coolplay_url";
        /**
         * 查询酷玩界面成功
         */
        int COOLPLAY_DETAIL_SUCCESS = 1210;
        /**
         * 查询酷玩界面失败
         */
        int COOLPLAY_DETAIL_FAILED = 2210;

        /**
         * 查询详情失败
         */
        int QUERY_DETAIL_FAILED_MINE = 3;
        /**
         * 查询场景详情
         */
        int QUERY_SCENE_DETAIL = 6;
        String SCENE_LIST = "sceneList";
        /**
         * ai场景推荐
         */
        String AI_SCENARIO = "aiScenario";
        /**
         * 发现页搜索场景失败
         */
        int QUERY_SCENE_FAILED_ALL_SEARCH = 9202;

        /**
         * 查询卡片失败
         */
        int QUERY_CARD_FAILED_ALL_SEARCH = 9101;

        /**
         * 发现页查询场景卡片失败
         */
        int QUERY_SCENE_CARD_FAILED_ALL_SEARCH = 9303;

        /**
         * 查询设备信息成功
         */
        int DEVICES_DETAIL_SUCCESS = 2212;

        /**
         * 查询设备信息失败
         */
        int DEVICES_DETAIL_FAIL = 2213;

        /**
         * 查询分享码信息成功
         */
        int QUERY_SHARE_CODE_INFO_SUCCESS = 2214;

        /**
         * 查询分享码信息失败
         */
        int QUERY_SHARE_CODE_INFO_FAIL = 2215;

        /**
         * Same text as TraceConfig.FROM_BLINK_RING, "blinkRing", but a separate literal, so an
         * edit to one does not carry over to the other.
         */
        String BLINK_RING_TYPE = "blinkRing";
    }

    /**
     * Callback keys. The last two use snake_case ("like_count", "usage_count") while the rest are
     * camelCase, and a lookup must use the exact text.
     */
    public interface CallBack {
        /**
         * Text "like" equals OperationType.LIKE, so a check against either constant behaves the
         * same as long as both keep that value.
         */
        String DISCOVERY_LIKE_BACK = "like";
        /**
         * Same text as CardConfig.SCENARIO_CARD_ID. "themeId" on the next line also appears in
         * MarketInfo.THEME_ID and SceneConfig.THEME_ID.
         */
        String SCENARIO_CARD_ID = "scenarioCardId";
        String THEME_ID = "themeId";
        String UPDATE_LIKE_COUNT = "like_count";
        String UPDATE_USAGE_COUNT = "usage_count";
    }

    /**
     * 模板操作类型
     */
    public interface OperationType {

        /**
         * 点赞
         */
        String LIKE = "like";
        /**
         * 取消点赞
         */
        String UN_LIKE = "unlike";
    }

    /**
     * Tab ids here are declared both as long (788L, 416L) and as String ("425", "432", "427").
     * Comparing one kind with the other needs a conversion, e.g. Long.parseLong("425") == 425L is
     * true.
     */
    public interface MarketInfo {
        /**
         * 发现二级页面AI创作 tab ID
         */
        long DISCOVERY_AIGC_TAB_ID = 788L;

        /**
         * 发现二级页面AI创作 tab名
         */
        String DISCOVERY_AIGC_TAB_NAME = "AI创作";

        /**
         * 发现页分享图标
         */
        String ICON = "icon";
        String SCENARIO_DISPLAY = "scenarioDisplay";
        /**
         * 系统api版本
         */
        int SDK_INT = 19;
        /**
         * int -1
         */
        int DEFAULT_ID = -1;

        String LIKE_NUMBER = "likeNumber";
        String SCENARIO_CARD_DETAIL = "scenarioCardDetail";
        String SCENARIO_CARD = "scenarioCard";
        String SCENARIOS = "scenarios";
        /**
         * Name and value differ: THEME_LOGO holds "logo", WEB_URL holds "url" and ISFLOATSCENARIO
         * holds "isFloatScenario". Code reading these keys has to use the constants, since the
         * names do not spell the stored text.
         */
        String THEME_LOGO = "logo";
        String TITLE = "title";
        String WEB_URL = "url";
        String ISFLOATSCENARIO = "isFloatScenario";
        /**
         * 发现页点赞成功
         */
        int DISCOVERY_LIKE = 4998;

        /**
         * 发现页点赞返回
         */
        int DISCOVERY_LIKE_REQUEST = 3266;

        /**
         * 酷玩点赞返回
         */
        int COOLPLAY_LIKES_RESULT = 5137;

        /**
         * 发现页取消点赞成功
         */
        int DISCOVERY_UNLIKE = 4999;

        /**
         * 发现页查看脚本返回
         */
        int DISCOVERY_ACTIVITY_CALLBACK = 1101;

        /**
         * 发现页查看脚本返回全屋设备
         */
        int DISCOVERY_ACTIVITY_ALL_HOUSE = 1102;

        /**
         * 主题ID
         */
        String THEME_ID = "themeId";

        /**
         * 场景推荐列表
         */
        String SCENARIO_RECOMMEND_LIST = "scenarioRecommendList";

        /**
         * 原创社区tabId
         */
        long ORIGINAL_COMMUNITY_TAB_ID = 416L;

        /**
         * 精选TAB的ID
         */
        String DISCOVERY_GOOD_SELECTED_TAB_ID = "425";

        /**
         * 全部技能TAB的ID
         */
        String DISCOVERY_ALL_SKILLS_TAB_ID = "432";

        /**
         * 场景榜单TAB的ID
         */
        String DISCOVERY_RANKING_TAB_ID = "427";
    }

    /**
     * 用户操作类型
     */
    public interface UserOperation {

        /**
         * 0:user add simple template operation
         */
        int ADD_SCENARIO = 0;

        /**
         * 1:user like simple template operation
         */
        int UPDATE_LIKE = 1;
    }

    /**
     * Account and login
     */
    public interface AccountLogin {

        /**
         * 1002 is also CreateScene.REQUEST_CODE_ADD_EVENT. If both are started from the same
         * activity, its result handler cannot tell them apart by request code.
         */
        int REQUEST_SIGN_IN_LOGIN = 1002;
        /**
         * UID through DEVICE_ID are key names, not the values themselves; ACCESS_TOKEN, for
         * instance, is only the text "AccessToken".
         */
        String UID = "UID";
        /**
         * Written in the dotted form of an intent action rather than a short key; it is the only
         * dotted value in AccountLogin.
         */
        String ACCOUNT_REMOVE = "com.huawei.hwid.ACTION_REMOVE_ACCOUNT";
        String ACCESS_TOKEN = "AccessToken";
        String ACCOUNT_LOGGED = "AccountLogged";
        String AVATAR_PATH = "AvatarPath";
        String COUNTRY_CODE = "CountryCode";
        String USER_NAME = "UserName";
        /**
         * GUIDANCE_FLAG and REJECT_SERVICE use snake_case values while the keys above are
         * PascalCase. Lookups are case-sensitive, so the exact text matters.
         */
        String GUIDANCE_FLAG = "guidance_flag";
        String REJECT_SERVICE = "reject_service";
        /**
         * Text "deviceId" is shared with NFCTouch.PARAM_KEY and appears inside the placeholder
         * AddSceneParams.KEY_DEVICE_ID, "${deviceId}".
         */
        String DEVICE_ID = "deviceId";
    }

    /**
     * 卡片点击的相关定义
     */
    public interface CardConfig {
        /**
         * 返回的结果
         */
        String EXECUTE_RESULT = "executeResult";

        /**
         * 卡片Id
         */
        String SCENARIO_CARD_ID = "scenarioCardId";
    }

    /**
     * 模板id值
     */
    public interface ThemeDetailConfig {
        /**
         * 语音助手模板id
         */
        long VASSISTANT_TEMPLATE_ID = 718689304196417408L;

        /**
         * 智慧生活模板id
         */
        long SMART_HOME_TEMPLATE_ID = 718689837082740736L;
        /**
         * 卡片详情
         */
        int WHAT_DETAIL_PAGE = 1;

        /**
         * 我的页面的卡片详情
         */
        int WHAT_MINE_PAGE = 2;

        /**
         * 跳转到详情/到达无引流页面详情页
         */
        int WHAT_DETAIL_PAGE_NO_THEME = 3;

        /**
         * 查询卡片详情失败重试点击事件
         */
        int WHAT_QUERY_PAGE_FAILURE = 4;

        /**
         * 场景需要升级
         */
        int WHAT_NEED_UPDATE = 5;

    }

    /**
     * DISCOVERY页面常量管理
     */
    public interface DiscoveryConfig {
        /**
         * 发现页面
         */
        String TAG_PICASSSO_DISCOVERY = "discovery";

        /**
         * A key, unrelated to the int codes that follow. Those codes are listed out of numeric
         * order (1, 9, 2, 3, 4, 5, 6, 7, 12, 13, 14, 15, 10), with 8 and 11 unused here, so check
         * the whole list before adding a new one.
         */
        String LINK_FROM_DEEPLINK = "linkFromDeeplink";
        /**
         * 发现布局失败
         */
        int WHAT_LAYOUT_FAILURE = 1;

        /**
         * 刷新场景简要数据
         */
        int WHAT_UPDATE_SCENARIO_BRIEFS = 9;
        /**
         * 获取场景卡片数据
         */
        int WHAT_TAB_CARDS = 2;
        /**
         * 场景卡片数据
         */
        int WHAT_TAB_CARDS_NO_MORE = 3;
        /**
         * 获取场景卡片失败
         */
        int WHAT_TAB_CARDS_FAILURE = 4;
        /**
         * 跳转到详情/无模板的无引流详情
         */
        int WHAT_DETAIL_PAGE = 5;
        /**
         * 获取模板列表失败
         */
        int WHAT_QUERY_PAGE_FAILURE = 6;
        /**
         * 跳转到主题详情页
         */
        int WHAT_THEME_PAGE = 7;
        /**
         * 场景需要升级
         */
        int WHAT_NEED_UPDATE = 12;
        /**
         * 跳转AI全屋详情
         */
        int WHAT_DETAIL_AI_HOME = 13;
        /**
         * 发现页新手引导的卡片刷新成功
         */
        int ADD_NOVICE_CARDS_SUCCESS = 14;
        /**
         * 发现页新手引导的卡片刷新失败
         */
        int ADD_SCENE_FAILUE = 15;
        /**
         * 跳转酷玩页面
         */
        int WHAT_COOL_PLAY_PAGE = 10;
        /**
         * 白名单
         */
        String BANNER = "bannerWhiteList";

        /**
         * 全屋白名单
         */
        String ALL_HOUSE = "allhouseWhiteList";

        /**
         * 酷玩实验室白名单
         */
        String COOL_PLAY = "coolPlayWhiteList";
        /**
         * 酷玩链接来源
         */
        String COOL_PLAY_LINK_FROM = "coolPlayLinkFrom";

        /**
         * 判断酷玩实验室是否支持点赞
         */
        String COOL_PLAY_LIKE_ENABLE = "coolPlayLikeEnable";

        /**
         * 所需分享数据
         */
        String COOL_PLAY_CARD_INFO = "coolPlayCardInfo";

        /**
         * 分享数据
         */
        String COOL_PLAY_SHOW_INFO = "coolPlayShowInfo";

        /**
         * 优质推荐
         */
        String HIGH_QUALITY_RECOMMENDATION = "703525122564172672";

        /**
         * 专属推荐
         */
        String EXCLUSIVE_RECOMMENDATION = "2";

        /**
         * The value equals the constant name. DISCOVERY_NOVICE_PAGE below does not: it holds
         * "LCD_REFRESH_DISCOVERY_PAGE".
         */
        String DISCOVERY_CACHE_DATA = "DISCOVERY_CACHE_DATA";

        String DISCOVERY_NOVICE_PAGE = "LCD_REFRESH_DISCOVERY_PAGE";

        /**
         * A lower snake_case key, unlike the two upper-case keys before it; lookups compare the
         * exact text.
         */
        String SCENARIO_RECOMMEND_REFRESH_DISCOVERY = "scenario_recommend_refresh_discovery";
    }

    /**
     * 场景相关常量管理
     */
    public interface SceneConfig {

        /**
         * Sentinel text "nil". A null logo does not match it, and calling equals on a null logo
         * throws, so write NIL_AUTHOR_LOGO.equals(logo) with the constant first.
         */
        String NIL_AUTHOR_LOGO = "nil";

        /**
         * 场景详情页面
         */
        String TAG_PICASSSO_SCENARIO_DETAIL = "scenario_detail";

        /**
         * 推荐场景添加横幅取消时间
         */
        long RECOMMEND_SCENE_ADD_BANNER_CANCEL_TIME = 15 * 24 * 60 * 60 * 1000L;

        /**
         * 推荐场景添加横幅展示时间
         */
        long RECOMMEND_SCENE_ADD_BANNER_SHOW_TIME = 3 * 24 * 60 * 60 * 1000L;

        /**
         * 模板ID
         */
        String TIME_TEMPLATE_ID = "1008003615352";

        /**
         * 模板ID
         */
        String VOICE_TEMPLATE_ID = "1008003615351";

        /**
         * 语音播报模板的名称
         */
        String VOICE_BRIEFING_SCENE_NAME = "语音简报";

        /**
         * 删除失败
         */
        int SCENE_DELETE_FAILED_MSG_TYPE = 3;
        /**
         * 正在删除
         */
        int SCENE_DELETING_MSG_TYPE = 2;
        /**
         * 删除成功
         */
        int SCENE_DELETE_SUCCESS_MSG_TYPE = 1;
        /**
         * 保存成功
         */
        int SCENE_MODIFY_SUCCESS_MSG_TYPE = 101;
        /**
         * 正在保存
         */
        int SCENE_MODIFYING_MSG_TYPE = 102;
        /**
         * 保存失败
         */
        int SCENE_MODIFY_FAILED_MSG_TYPE = 103;
        /**
         * 创建成功
         */
        int SCENE_CREATE_SUCCESS_MSG_TYPE = 104;
        /**
         * 正在创建
         */
        int SCENE_CREATING_MSG_TYPE = 105;
        /**
         * 创建失败
         */
        int SCENE_CREATE_FAILED_MSG_TYPE = 106;

        /**
         * 点歌参数
         */
        String ACTION_PARAMS_SONG = "commandParams.song";
        /**
         * ACTION_PARAMS_SONG above is the dotted path "commandParams.song", whose first segment
         * equals DeviceConstants.COMMAND_PARAMS. This key and the value on the next line are flat,
         * with no dot.
         */
        String ACTION_PARAMS_SONG_ENTRANCE_PATH = "entrancePath";
        String ACTION_PARAMS_SONG_ENTRANCE_PATH_VALUE = "string";

        /**
         * scene detail reason code
         */
        int REQUEST_INVALID_SCENE_NOT_EXIST = 2004;
        /**
         * 100 and 101 repeat values already used in SceneConfig: 101 is
         * SCENE_MODIFY_SUCCESS_MSG_TYPE and 100 is ACTIVITY_REQUEST_EVENTS. A handler receiving
         * both device-status and scene-save messages cannot tell them apart by value.
         */
        int MSG_DEVICE_STATUS_QUERY_SUCCESS = 100;
        int MSG_DEVICE_STATUS_QUERY_FAIL = 101;
        /**
         * The detail message codes are 202 (WHAT_UPDATE_FAILURE), 203, 204 and 209. The numbers
         * 200, 201 and 205 are activity result codes in the same interface, so this range is
         * shared between messages and results.
         */
        int MSG_SAVE_DETAIL_SUCCESS = 203;
        /**
         * The double underscore is part of the name, and references must spell it as it stands.
         */
        int MSG_DELECTION__DETAIL_FAIL = 209;
        int MSG_SAVE_DETAIL_MASK = 204;

        /**
         * Scene Execute Result
         */
        String SCENE_EXECUTE_STATUS = "scene_execute_status";

        /**
         * 场景卡片简要信息
         */
        String SCENARIO_CARD_BRIEF = "SCENARIO_CARD_BRIEF";

        /**
         * 更新失败消息
         */
        int WHAT_UPDATE_FAILURE = 202;

        /**
         * Request code 100 for the events screen. The success result paired with it by name is
         * 200, and 201 and 205 are further result codes in the same range.
         */
        int ACTIVITY_REQUEST_EVENTS = 100;
        int EVENTS_ACTIVITY_RESULT_SUCCESS = 200;

        int ACTIVITY_RESULT_BACK = 201;

        int ACTIVITY_RESULT_ACTION = 205;

        /**
         * EXECUTE_ACTION_IS_NOT_OK sits at 500, outside the 200-range result codes above and away
         * from the 300 used by ACTIVITY_RESULT_ADD_LIGHT.
         */
        int EXECUTE_ACTION_IS_NOT_OK = 500;

        /**
         * 添加灯光结果
         */
        int ACTIVITY_RESULT_ADD_LIGHT = 300;

        /**
         * 最大场景数量限制
         */
        int CREATED_SCENE_MAX_NUM = 1000;
        /**
         * A key for stored recommendation data. The four constants after it form two
         * name-and-value pairs: PRODUCT_CATEGORY_CODE with PRODUCT_CATEGORY_CODE_VAL, and
         * FIRST_ISSUE_TYPE with FIRST_ISSUE_TYPE_VAL.
         */
        String PERSONALIZED_RECOMMEND_PREFERENCE_DATA = "personalizedRecommendPreferenceData";
        String PRODUCT_CATEGORY_CODE = "productCategoryCode";
        /**
         * The key text starts with a digit, "1stIssueType". It is plain string data, so identifier
         * rules do not apply to it.
         */
        String FIRST_ISSUE_TYPE = "1stIssueType";
        String PRODUCT_CATEGORY_CODE_VAL = "HL-20000003";
        /**
         * Begins with the text of PRODUCT_CATEGORY_CODE_VAL followed by an underscore, but is
         * written as its own literal. Changing the category code alone leaves this value with the
         * old prefix.
         */
        String FIRST_ISSUE_TYPE_VAL = "HL-20000003_智能场景_app";

        /**
         * The int codes from here to SCENE_JSON_STRING_SHARE_CODE_NUM_FAIL cover every value from
         * 6002 to 6010 exactly once, nine codes listed out of order. 6001 and 6011 are unused in
         * this file.
         */
        String SCENE_JSON_VAIDS = "scene_json_vaids";
        String SCENE_JSON_STRING = "sceneJsonString";
        int SCENE_JSON_STRING_SHARE_CODE = 6002;
        int SCENE_JSON_STRING_SHARE_CODE_FAIL = 6003;
        int SCENE_JSON_STRING_SHARE_CODE_NET_FAIL = 6004;
        /**
         * The try-execute results are 6007 for success, 6008 for lack of action and 6009 for
         * failure, with 6010 for a status update. They continue straight on from the share-code
         * values.
         */
        int HISCENARIO_TRY_EXECUTE_MARKET_FAIL = 6009;
        int HISCENARIO_TRY_EXECUTE_MARKET_LACK_ACTION = 6008;
        int HISCENARIO_TRY_EXECUTE_MARKET_SUCCESS = 6007;
        int HISCENARIO_TRY_MARKET_UPDATE_EXECUTE_STATUS = 6010;
        int SCENE_JSON_STRING_SHARE_CODE_SENSITIVE_CHARACTERS = 6005;
        int SCENE_JSON_STRING_SHARE_CODE_NUM_FAIL = 6006;
        String SYSTEM_FILE_BACKFILL = "UploadActionFIle";
        String SYSTEM_DATA_BACKFILL = "MessageNoticeContent";
        /**
         * Computed in int arithmetic because no operand has an L suffix: 7 × 24 × 60 × 60 × 1000 =
         * 604,800,000 ms, below Integer.MAX_VALUE (2,147,483,647), so it widens to long unchanged.
         * A span of 25 days, 2,160,000,000 ms, computed the same way would overflow before
         * widening.
         */
        long SCENARIO_TIPS_VALID_TIME = 7 * 24 * 60 * 60 * 1000; // 7天
        /**
         * Plain text keys. ICON_RESOURCE_LIST_CACHE is ICON_RESOURCE_LIST with "-cache" appended,
         * but written as its own literal.
         */
        String NEW_SCENARIOS_TIPS_KEY = "newScenariosTipsKey";
        String ICON_RESOURCE_LIST = "icon-resource-list";
        String ICON_RESOURCE_LIST_CACHE = "icon-resource-list-cache";
        String HAG_WEATHER_CITY_LIST = "hag-weather-city-list";
        String WEATHER_HOTCITY_LIST = "weather-hotcity-list";

        /**
         * 更新执行结果
         */
        int SCENE_UPDATE_EXECUTE_STATUS = 22;

        /**
         * 5004, 5002 and 5003 belong with the 5001 to 5010 block further down, which also has 5020
         * for LCD_ADD_SCENE_SUCCESS. Scan the whole interface before choosing a new 50xx value.
         */
        int DISCOVERY_SCENE_DETAIL_ON_BACKPRESSED = 5004;
        int REQUEST_CODE_LOG_EXECUTE_DATA = 5002;
        int ADD_MULTI_ICON_SCENE_SUCCESS = 5003;
        /**
         * A product id held as letter-and-digit text, so it stays a String and is compared with
         * equals.
         */
        String PRODID_ZG0F = "ZG0F";
        /**
         * 取消个性化推荐的推荐时间（48小时）
         */
        long SCENE_PERSONALIZED_RECOMMEND_CANCEL_TIME = 48 * 60 * 60 * 1000;
        /**
         * 添加场景成功
         */
        int ADD_SCENE_SUCCESS = 5001;

        /**
         * 添加全屋场景成功
         */
        int ADD_ALL_HOUSE_SCENE_SUCCESS = 5007;

        /**
         * LCD添加场景成功
         */
        int LCD_ADD_SCENE_SUCCESS = 5020;

        /**
         * 场景数据同步请求码
         */
        int REQUEST_CODE_SCENE_DATA_SYNC = 5006;

        /**
         * 跳转作者主页
         */
        int DISCOVERY_JUMP_TO_AUTHOR = 5005;

        /**
         * 帖子ID
         */
        String POST_ID = "postId";
        /**
         * 数据融合用户开关
         */
        String DATE_FUSION_USER_SWITCH = "dateFusionUserSwitch";
        /**
         * 场景权限描述
         */
        String PERMISSION_DESCRIPTION_STRING = "permissionDescriptionString";
        /**
         * Holds "logout". Compare with the constant, not with text guessed from the name.
         */
        String APP_DEVICE_TYPE = "logout";
        /**
         * 数据同步变化
         */
        int REQUEST_CODE_DATA_SYCN_CHANGE = 5009;

        /**
         * 场景默认跳转页面
         */
        int THEME_DETAIL_2_DISCOVER_SECOND_PAGE = 0;

        /**
         * 数据搜索解析请求码
         */
        int REQUEST_CODE_DATA_SEARCH_RESOLVED = 5010;
        /**
         * 数据同步变化code success
         */
        int RESULT_CODE_DATA_SYCN_CHANGE = 5008;

        /**
         * add system action message type
         */
        String ADD_SYSTEM_ACTION_MESSAGE_TYPE = "messageType";

        /**
         * scenario
         */
        String SCENARIO = "scenario";

        /**
         * 设备场景详情类型
         */
        String DEVICES_SCENE_DETAIL_TYPE = "devicesSceneDetailType";

        /**
         * sceneId
         */
        String SCENE_ID = "sceneJson_id";

        /**
         * 场景卡片房间ID
         */
        String SCENE_CARD_ROOM_ID = "scene_card_roomid";

        /**
         * The value carries a "hiscenario_" prefix like the discovery keys further down, unlike
         * the camelCase keys around it.
         */
        String SCENE_CREATE_BACK = "hiscenario_scene_create_back";

        /**
         * 标题內容最大限制
         */
        int TITLE_MAX_LIMIT_CHAR = 20;

        /**
         * 场景作者类型
         */
        String SCENE_AUTHOR_TYPE = "sceneAuthorType";

        /**
         * 场景名称的最大长度
         */
        int SCENE_NAME_MAX_LIMIT_CHAR = 64;

        /**
         * 是否显示设置提示
         */
        String SCENE_SHOW_SETTING_TIP = "showSettingTip";

        /**
         * 常驻通知延迟清除时间
         */
        long ON_GOING_NOTIFY_DELAYED_CLEAR_TIME = 3 * 60 * 1000;

        /**
         * 语音简报常驻通知延迟清除时间
         */
        long VOICE_BRIEFING_ON_GOING_NOTIFY_DELAYED_CLEAR_TIME = 20 * 60 * 1000;

        /**
         * 场景详情
         */
        String SCENE_NO_AUTHOR_ITEM = "noAuthorItem";

        /**
         * SCENE_HAS_AUTHOR_ITEM and SCENE_NO_AUTHOR_ITEM hold the item type strings "authorItem"
         * and "noAuthorItem".
         */
        String SCENE_HAS_AUTHOR_ITEM = "authorItem";

        /**
         * Starts with an underscore, the same shape as CARD_SUFFIX; appending it to an id such as
         * "abc" gives "abc_authorInfo".
         */
        String SCENE_AUTHOR_INFO = "_authorInfo";

        /**
         * Appended to a base string to form a derived key: "abc" + CARD_SUFFIX is "abc_card".
         */
        String CARD_SUFFIX = "_card";

        String BUBBLE_TYPE_EVENTS = "events";
        String FAQ_TARGET_CLASS_NAME = "com.huawei.smarthome.local.faq.ui.FaqCategoryActivity";
        String FAQ_TITLE = "faqTitle";
        /**
         * FROM_THEME_LIST_CARD begins with the text of FROM_THEME, so a startsWith("fromTheme")
         * test is true for both; use equals to tell them apart.
         */
        String FROM_THEME = "fromTheme";
        String FROM_THEME_LIST_CARD = "fromThemeListCard";

        /**
         * 发现页跳转参数
         */
        String HISCENARIO_DISCOVERY_AUTHOR_LOGO = "hiscenario_discovery_author_logo";
        /**
         * The hiscenario_discovery_ keys share one prefix and differ only after it. The hot-word
         * keys use "hiscenario_keywords" instead, and the _TAB_NAME and _TAG_FROM keys extend that
         * text with a suffix.
         */
        String HISCENARIO_DISCOVERY_AUTHOR_NAME = "hiscenario_discovery_author_name";
        String HISCENARIO_DISCOVERY_LAYOUT_ID = "hiscenario_discovery_layout_id";
        String HISCENARIO_DISCOVERY_SEARCH_HOT_WORDS = "hiscenario_keywords";
        String HISCENARIO_DISCOVERY_SEARCH_HOT_WORDS_TAB_NAME = "hiscenario_keywords_tab_name";
        String HISCENARIO_DISCOVERY_SEARCH_HOT_WORDS_TAG_FROM = "hiscenario_keywords_tag_from";
        String HISCENARIO_DISCOVERY_SECOND_PAGE_POSITION = "hiscenario_discovery_second_page_position";
        String HISCENARIO_DISCOVERY_TAB_ID = "hiscenario_discovery_tab_id";
        String HISCENARIO_DISCOVERY_TAB_NAME = "hiscenario_discovery_tab_name";
        String HISCENARIO_DISCOVERY_TAB_VIEW_POSITION = "hiscenario_discovery_tab_view_position";
        String HISCENARIO_DISCOVERY_TAB_VIEW_TYPE = "hiscenario_discovery_tab_view_type";
        /**
         * isAIGC and needEnableEditMore drop the hiscenario_ prefix used by the keys above.
         */
        String HISCENARIO_IS_AIGC = "isAIGC";
        String HISCENARIO_NEED_ENABLE_EDIT_MORE = "needEnableEditMore";

        /**
         * Digits stored as a String. Integer.parseInt("1256") would give the int, but comparisons
         * against this constant work on the text.
         */
        String LOGOUT_REQ_PUSH_MID = "1256";
        String PERSONALIZED_RECOMMEND_SWITCH = "personalizedRecommendSwitch";
        /**
         * 4999 is also MarketInfo.DISCOVERY_UNLIKE, so if both reach one handler they cannot be
         * told apart by value. The creation result code declared next, RESULT_CODE_CREATE_SUCCESS,
         * is 4996.
         */
        int REQUEST_CODE_CREATE_SCENE = 4999;
        int RESULT_CODE_CREATE_SUCCESS = 4996;
        String SCENARIO_BRIEF = "scenarioBrief";
        /**
         * 10001 sits just above MusicHostConfig.REQUEST_CODE (10000) and is the largest int code
         * in SceneConfig.
         */
        int SCENE_AI_TITLE_GONE = 10001;
        String SCENE_EVENT_DIALOG_PARAMS_JSON_STRING = "dialogParamsJsonString";
        String SCENE_EVENT_JSON_STRING = "sceneEventJsonString";
        /**
         * An int, while the neighbouring SEARCH_TYPE and SEARCH_WORD are string keys; 1 is the
         * only value declared for this tag.
         */
        int SEARCH_HOT_WORDS_TAG_FROM_DISCOVERY = 1;
        String SEARCH_TYPE = "searchType";
        String SEARCH_WORD = "searchWord";
        String TEMPLATE = "template";
        /**
         * Same "themeId" text as MarketInfo.THEME_ID and CallBack.THEME_ID.
         */
        String THEME_ID = "themeId";
        /**
         * THEME_NAME holds "nameId", so this key must be read through the constant.
         */
        String THEME_NAME = "nameId";
    }

    /**
     * 语音播报相关配置项
     */
    public interface VoiceBriefing {
        /**
         * 语音助手包名
         */
        String PACKAGE_VASSISTANT = "com.huawei.vassistant";

        /**
         * 语音助手语音播报选择界面类路径
         */
        String ACTIVITY_NAME =
            "com.huawei.vassistant.voiceui.setting.briefreport.BriefReportTypeSelectActivity";

        /**
         * 语音助手语音播报选择界面参数
         */
        String ACTIVITY_REQUEST_PARAM = "briefreport_params";

        /**
         * 语音助手语音播报选择界面返回值
         */
        String ACTIVITY_RESULT = "briefreport_result";

        /**
         * 语音播报配置界面请求码
         */
        int ACTIVITY_REQUEST_CODE = 1011;
    }

    /**
     * Source tags written in several styles: page_ snake_case, camelCase and hyphenated forms such
     * as "SmartHome-NFC". Each must be matched exactly.
     */
    public interface TraceConfig {
        /**
         * 发现页搜索场景
         */
        String FROM_SCENARIO_SEARCH = "page_discovery_search_scenario";
        /**
         * The value is "page_discover_see_article_scenario"; rely on the constant rather than the
         * name.
         */
        String FROM_THEME_DETAIL = "page_discover_see_article_scenario";
        String FROM_DISCOVERY = "fromDiscovery";
        String FROM_SCENARIO_DETAIL = "scenarioDetail";
        String FROM_VOICE_BRIEFING = "fromVoiceBriefing";
        /**
         * Same text as DeepLinkJumpType.BLINK_RING_TYPE.
         */
        String FROM_BLINK_RING = "blinkRing";
        String FROM_UGC = "fromUgc";
        String FROM_AUTHOR_HOMEPAGE = "fromAuthor";
        String FROM_EXECUTE_LOG_LIST = "page_mine_executelog";
        String FROM_ALL_SKILL = "page_discover_all_skill";
        String FROM_SCENEDETAIL_RESULT_SAVE = "from_scenedetail_result_save";
        String FROM_CARD_IN_MINE_PAGE = "cardInMinePage";
        /**
         * "page_discover_second_page" is a different string from
         * DeepLinkJumpType.DISCOVERY_SECOND_PAGE.
         */
        String FROM_DISCOVERY_SECONDPAGE = "page_discover_second_page";
        String FROM_CREATE_SCENE_IN_SCENARIO_PAGE = "createSceneInScenarioPage";
        String FROM_DEEP_LINK = "page_deeplink_push_scenario";
        /**
         * The start and finish tags differ only in their last word, so a
         * startsWith("page_vassistant_mockclick") test matches both.
         */
        String FROM_VASSISTANT_MOCKCLICK_START = "page_vassistant_mockclick_start";
        String FROM_VASSISTANT_MOCKCLICK_FINISH = "page_vassistant_mockclick_finish";
        /// 语音助手添加
        String FROM_VASSISTANT = "Vassistant";
        /// 智能家居添加
        String FROM_SMART_HOME = "SmartHome";
        /// 智能家居NFC添加
        String FROM_SMART_HOME_NFC = "SmartHome-NFC";
        /// 智能家居LPoints添加
        String FROM_SMART_HOME_LPOINTS = "SmartHome-LPoints";
        /// 智能家居推荐场景添加
        String FROM_SMART_HOME_RECOMMEND_SCENE = "SmartHome-recommendScene";
        /// 智能家居创建按钮添加
        String FROM_SMART_HOME_CREATE = "SmartHome-create";
        /// 智能家居单品添加
        String FROM_SMART_HOME_SINGLEDEVICE = "page_smarthome_singledevice";
        /// 助手模态框创建按钮添加
        String FROM_VASSISTANT_MODAL_CREATE = "vassistant_modal_create";
        /// 语音助手我的界面添加
        String FROM_VASSISTANT_MY = "page_vassistant_my";
        /// 当前进入方式是否为跳转行为
        String FA_TYPE = "faJump";
        ///分享码入口
        String FROM_DEEP_LINK_CARD_SHARE = "fromCardShareDeepLink";
        /// 分享码自己的入口
        String FROM_DEEP_LINK_CARD_SHARE_SELF = "fromCardShareDeepLinkSelf";
        ///模板入口
        String FROM_DEEP_LINK_TEMPLATE_DETAIL = "fromDeepLinkTemplateDetail";
        ///主题入口
        String FROM_DEEP_LINK_THEME_DETAIL = "fromDeepLinkThemeDetail";
        ///场景配置入口
        String FROM_SCENE_CONFIG = "scene-config";
        // 我的页面搜索
        String FROM_MINE_SEARCH = "fromMineSearch";

        // 全部搜索
        String FROM_ALL_SEARCH = "allSearch";

        /**
         * The key "from". The detail deep-link templates in DeepLinkJumpUrl carry a query
         * parameter of the same name, set to "ongoing_notification".
         */
        String FROM_WHERE = "from";
    }


    /**
     * 分享模板时使用的参数， 是从哪里分享的一个标记
     */
    public interface ShareType {
        /**
         * 从发现页面
         */
        int SHARE_FROM_DISCOVER = 1;

        /**
         * 从我的页面
         */
        int SHARE_FROM_MINE = 2;

        /**
         * 分享给自己的发现页面
         */
        int SHARE_TO_SELF_DISCOVER = 3;

        /**
         * 分享给自己的我的页面
         */
        int SHARE_TO_SELF_FROM_MINE = 4;

        /**
         * 分享类型的key
         */
        String SHARE_TYPE = "shareType";
    }

    /**
     * 版本支持的接口标识
     */
    public interface DepLib {
        /**
         * 库版本
         */
        String LIB_VERSION = "V1";

        /**
         * vassistant依赖的包的包名
         */
        String VASSISTANT_AMAP = "vassistantAMap";
    }

    /**
     * app的名字
     */
    public interface AppName {
        /**
         * 家居名字
         */
        String SMART_HOME_NAME = "smarthome";
        /**
         * 语音助手名字
         */
        String VASSISTANT_NAME = "vassistant";
        /**
         * 朵拉名字
         */
        String DUOLA_NAME = "dora";

    }

    /**
     * 软件包名
     */
    public interface AppPkgName {
        /**
         * 控制中心
         */
        String CONTROL_CENTER_PKG_NAME = "com.huawei.controlcenter";

        /**
         * hilink框架
         */
        String HILINK_FRAMEWORK_PKG_NAME = "com.huawei.hilink.framework";

        /**
         * hilink框架
         */
        String HILINK_PACKAGE_NAME = "com.huawei.hilink.framework";

        /**
         * hiAI
         */
        String HIAI_PACKAGE_NAME = "com.huawei.hiai";

        /**
         * 智能家居
         */
        String SMART_HOME_PKG_NAME = "com.huawei.smarthome";

        /**
         * 语音助手
         */
        String VASSISTANT_PKG_NAME = "com.huawei.vassistant";

        /**
         * 华为应用市场
         */
        String HUAWEI_APP_MARKET_PKG_NAME = "com.huawei.appmarket";

        /**
         * 华为健康
         */
        String HUAWEI_HEALTHY_PKG_NAME = "com.huawei.health";

        /**
         * 自动化管理
         */
        String WISESCENARIO_PKG_NAME = "com.huawei.wisescenario";

        /**
         * Fast App
         */
        String FASTAPP_PACKAGE_NAME = "com.huawei.fastapp";

        /**
         * Package names compared as text. HILINK_FRAMEWORK_PKG_NAME and HILINK_PACKAGE_NAME above
         * hold the same value under two names, and VASSISTANT_PKG_NAME equals
         * VoiceBriefing.PACKAGE_VASSISTANT.
         */
        String SMART_SPEAKER_PKG_NAME = "com.huawei.smartspeaker";

        /**
         * Equals the first three segments of this file's own package,
         * com.huawei.hiscenario.common.constant.
         */
        String HISCENARIO_PKG_NAME = "com.huawei.hiscenario";

        /**
         * The value "com.huawei.hdpartner" does not echo the constant name; look it up through the
         * constant.
         */
        String HOME_VISION_PKG_NAME = "com.huawei.hdpartner";

        /**
         * The only package here outside the com.huawei namespace; VMALL_NAME below is a display
         * string, not a package.
         */
        String VMALL_PACKAGE_NAME = "com.vmall.client";

        /**
         * VMALL Channel Name
         */
        String VMALL_NAME = "华为商城";
    }

    /**
     * Eca status 事件，条件。
     */
    public interface EcaStatusSpecialKeyWord {
        /**
         * 判断节假日
         */
        String CONDITION_TYPE_TIMERANGE_SUPPORT_HOLIDAY = "huawei.condition.timeRange.supportHoliday";

        /**
         * EVENT_TYPE_TIME_AUTO and EVENT_TYPE_TIME_AUTO_SUPPORT_HOLIDAY repeat same-named fields
         * in CreateScene as independent literals. For the two sets to stay equal, an edit must be
         * made in both places.
         */
        String EVENT_TYPE_TIME_AUTO = "huawei.event.time";

        /**
         * Begins with EVENT_TYPE_TIME_AUTO plus ".supportHoliday", so
         * startsWith(EVENT_TYPE_TIME_AUTO) is true for it. When matching by prefix, test the
         * longer value first.
         */
        String EVENT_TYPE_TIME_AUTO_SUPPORT_HOLIDAY = "huawei.event.time.supportHoliday";
        /**
         * Uses a plural "conditions." prefix, unlike the "huawei.condition." type above.
         */
        String CONDITION_TYPE_WEATHER_STATUS = "conditions.huawei.weatherStatus";

        /**
         * A prefix, not a full type. CreateScene's ACTION_TYPE_SETNFC, ACTION_TYPE_EXECUTE_SCENE
         * and ACTION_RECORD_ACTION_TYPE all begin with "actions.huawei.device", so startsWith
         * against this constant is true for each of them.
         */
        String NATIVE_ACTION_SYMBOL = "actions.huawei.device";
    }

    /**
     * 场景控制家居场景  控制中心  前缀
     */
    public interface ControlScene {
        /**
         * Same text as EcaCapabilityNextUiType.EVENT_ENABLE_SCENARIO_NEXT, held as a separate
         * literal.
         */
        String EVENT_TYPE = "events.huawei.hiscenario.turnOnAutoScene";
    }

    /**
     * NFC触碰家居场景  控制中心  前缀
     */
    public interface NFCTouch {
        /**
         * NFC touch event type. Its PARAM_KEY, "deviceId", has the same text as
         * AccountLogin.DEVICE_ID.
         */
        String EVENT_TYPE = "events.huawei.hilink.nfcTouchEvent";
        String PARAM_KEY = "deviceId";
    }

    /**
     * VoiceControl
     */
    public interface VoiceControl {
        String EVENT_TYPE = "events.huawei.hivoice.voiceControl";
        /**
         * PARAM_KEY and KEY_WORDS are two different parameter names, "voiceCommands" and
         * "keyWords"; TITLE is "title", the same as MarketInfo.TITLE.
         */
        String PARAM_KEY = "voiceCommands";
        String KEY_WORDS = "keyWords";
        String TITLE = "title";
        /**
         * Validation error flags, each a distinct single bit (0x01, 0x02, 0x04, 0x08), so several
         * fit in one int. For example, 0x01 | 0x04 is 5, and 5 & INPUT_ILLEGAL_ERROR is 0, showing
         * that flag absent.
         */
        int INPUT_LENGTH_EXCEEDED_ERROR = 0x01;
        int INPUT_ILLEGAL_ERROR = 0x02;
        int INPUT_CONTAINS_SAME_TEXT_FROM_LOCAL = 0x04;
        /**
         * The highest flag bit in use; the next free single bit is 0x10.
         */
        int INPUT_CONTAINS_SAME_TEXT_FROM_CLOUD = 0x08; // 命令词服务器判断

        /**
         * The message codes 0x01 to 0x04 are sequential values, not bit flags:
         * MSG_VALIDATE_FAILURE_TITLE is 3, which equals 0x01 | 0x02, so combining them with | is
         * ambiguous. They also reuse the numbers of the input error flags, so keep the two groups
         * in separate variables.
         */
        int MSG_VALIDATE_SUCCESS = 0x01;
        /**
         * 弹窗
         */
        int MSG_VALIDATE_FAILURE = 0x02;
        /**
         * 通知
         */
        int MSG_VALIDATE_FAILURE_TITLE = 0x03;
        /**
         * 服务器开小差
         */
        int MSG_SERVER_ERROR = 0x04; // 服务器开小差

        /**
         * The key for the mode value. The create-mode constants below are listed as 0x01, 0x00,
         * 0x02, so their source order does not follow their values.
         */
        String INIT_MODE = "initMode";
        // 新建
        int CREATE_MODE_FROM_ADD_EVENT = 0x01;
        // 弹出菜单
        int CREATE_MODE_FROM_POPUP_MENU = 0x00;
        // 逻辑气泡新建
        int CREATE_MODE_FROM_CLICK_BUBBLE = 0x02;
        /**
         * CREATE_MODE is a separate key, "createMode", from INIT_MODE, "initMode".
         */
        String CREATE_MODE = "createMode";

        /**
         * 是否拥有语音控制事件
         */
        boolean HAS_VOICE_CONTROL_EVENT = true;
        /**
         * The pair mirrors true and false. As compile-time constants, an if on either is folded
         * when callers are compiled.
         */
        boolean NOT_HAS_VOICE_CONTROL_EVENT = false;

        /**
         * The key "scenarioId", the same text as CreateScene.ACTION_SELECT_SCENE_SCENARIO_ID and
         * as the scenarioId query parameter in the DeepLinkJumpUrl templates.
         */
        String SCENARIO_ID = "scenarioId";

        /**
         * 101 is also used by SceneConfig.MSG_DEVICE_STATUS_QUERY_FAIL and
         * SCENE_MODIFY_SUCCESS_MSG_TYPE, which are message codes rather than request codes.
         */
        int REQUEST_CODE = 101;
    }

    /**
     * ECA系统类型标志位
     */
    public interface EcaSystemUiType {
        /**
         * UI type names grouped as condition, event and action. Values mostly follow the camelCase
         * of the constant name, but not all: CONDITION_DEVICES_STATE holds "conditionDeviceState",
         * CONDITION_PHONE_STATION holds "conditionPhoneState" and ACTION_VOICE_SKILL_ID holds
         * "actionVoiceSkillYi".
         */
        String CONDITION_DEVICES_STATE = "conditionDeviceState";
        String CONDITION_SCENE_STATE = "conditionSceneState";

        String EVENT_SMART_DEVICE = "eventSmartDevice";
        String EVENT_SCENE_CONTROL = "eventSceneControl";
        String EVENT_VOICE_CONTROL = "eventVoiceControl";

        String ACTION_SMART_DEVICE = "actionSmartDevice";
        String ACTION_SCENE_CONTROL = "actionSceneControl";
        String ACTION_VOICE_BROADCAST = "actionVoiceBroadcast";
        /**
         * Same text as EcaCapabilityUiType.ACTION_NOTICE_AND_VOICE. A class implementing both
         * interfaces gets a compile error if it refers to the simple name, because it is
         * ambiguous.
         */
        String ACTION_NOTICE_AND_VOICE = "actionNoticeAndVoice";
        String ACTION_YI_BROADCASTSKILL = "actionYiBroadcastSkill";

        String ACTION_SYSTEM_VOICE_BROADCAST = "actionSystemVoiceBroadcast";

        String ACTION_SYSTEM_CAPABILITY = "actionSystemCapability";

        /**
         * 系统能力事件
         */
        String EVENT_SYSTEM_CAPABILITY = "eventSystemCapability";

        /**
         * APP相关类型
         */
        String CONDITION_APP_STATE = "conditionAppState";
        /**
         * APP服务器行为事件
         */
        String EVENT_APP_SERVICE = "eventAppService";

        /**
         * 音视频娱乐
         */
        String ACTION_VIDEO_ENTERTAINMENT = "actionVideoEntertainment";

        String CONDITION_WEATHER_SITUATION = "conditionWeatherSituation";

        String ACTION_VOICE_SKILL_ID = "actionVoiceSkillYi";

        String CONDITION_PHONE_STATION = "conditionPhoneState";

        String CONDITION_TIME_AND_LIMIT = "conditionTimeAndLimit";

        String ACTION_APPLICATION = "actionApplication";

        String CONDITION_SOMEWHERE = "conditionSomewhere";

        /**
         * EVENT_LOCATION_IN and EVENT_LOCATION_OUT extend this text with "In" and "Out", so a
         * startsWith("eventLocation") test matches all three.
         */
        String EVENT_LOCATION = "eventLocation";

        String EVENT_LOCATION_IN = "eventLocationIn";

        String EVENT_LOCATION_OUT = "eventLocationOut";

        String EVENT_SCHEDULE = "eventSchedule";

        /**
         * CreateScene.MANUAL_CLICK is "manualClick", a different string without the event prefix.
         */
        String EVENT_MANUAL_CLICK = "eventManualClick";
    }

    /**
     * ECA能力UI类型
     */
    public interface EcaCapabilityUiType {

        /**
         * 系统事件：更多互联
         */
        String EVENT_SYSTEM_MORE_LINK = "eventSystemMoreLink";
        /**
         * The only two event types in this interface; every other entry is an action.
         */
        String EVENT_SYSTEM_BLUETOOTH = "eventSystemBluetooth";

        /**
         * 局部功能动作ECA值
         */
        String ACTION_SYSTEM_WIFI = "actionSystemWifi";
        String ACTION_ENTERTAINMENT_MEDIA_CONTROL = "actionEntertainmentMediaControl";
        /**
         * Holds "SysAbilityNFC", a different naming style from the "action..." values around it;
         * match it through the constant.
         */
        String ACTION_SYSTEM_NFC = "SysAbilityNFC";
        /**
         * Three different strings contain "LocalHwMusic": this one,
         * UiTypeConfig.ACTION_UI_PLAY_LOCAL_HW_MUSIC and
         * EcaCapabilityNextUiType.ACTION_LOCAL_HW_MUSIC. They are not interchangeable.
         */
        String ACTION_PLAY_LOCAL_MUSIC = "actionPlayLocalHwMusic";

        String ACTION_SYSTEM_MEDIA_CONTROL = "actionSystemMediaControl";

        String ACTION_ENTERTAINMENT_PLAY_MEDIA = "actionEntertainmentPlayMedia";

        String ACTION_SYSTEM_FLASHLIGHT = "actionSystemFlashlight";

        String ACTION_ENTERTAINMENT_RECORD = "actionEntertainmentRecord";

        String ACTION_SYSTEM_SOUND_VIBRATION = "actionSystemSoundVibration";

        /**
         * Same value as EcaSystemUiType.ACTION_NOTICE_AND_VOICE.
         */
        String ACTION_NOTICE_AND_VOICE = "actionNoticeAndVoice";
    }

    /**
     * ECA能力下一级UI类型
     */
    public interface EcaCapabilityNextUiType {

        /**
         * Same text as ControlScene.EVENT_TYPE.
         */
        String EVENT_ENABLE_SCENARIO_NEXT = "events.huawei.hiscenario.turnOnAutoScene";

        /**
         * 局部功能动作ECA值
         */
        String ACTION_ALARM_CLOCK_NEXT = "actions.huawei.vassistant.viewAlarmClock";

        String ACTION_SET_ALARM_NEXT = "actions.huawei.vassistant.setAlarm";

        String ACTION_CANCEL_ALARM_NEXT = "actions.huawei.vassistant.cancelAlarm";

        /**
         * Begins with ACTION_SET_ALARM_NEXT's text, so a prefix test for "...setAlarm" is also
         * true for "...setAlarmAfterTime"; compare with equals to separate them.
         */
        String ACTION_AFTER_TIME_NEXT = "actions.huawei.vassistant.setAlarmAfterTime";

        String ACTION_COUNT_DOWN_NEXT = "actions.huawei.vassistant.countDownClock";

        /**
         * Unlike the dotted ids above, the three media source values are snake_case words.
         */
        String ACTION_HUAWEI_MUSIC_NEXT = "huawei_music";
        String ACTION_NET_EASE_NEXT = "netEase_cloud_music";
        String ACTION_FM_NEXT = "fm_radio";

        /**
         * Same text as CreateScene.ACTION_TYPE_ENABLE_AUTO_SCENE_EX.
         * CreateScene.ACTION_TYPE_ENABLE_AUTO_SCENE is this value without the trailing "Ex", so a
         * startsWith test on the shorter value matches both.
         */
        String ACTION_SCENARIO_CENTER_ACTION_EX = "custom.huawei.device.scenarioCenterActionEx";

        /**
         * Starts with EcaStatusSpecialKeyWord.NATIVE_ACTION_SYMBOL, "actions.huawei.device", as
         * does ACTION_OPEN_BROWSER below.
         */
        String ACTION_LOCAL_HW_MUSIC = "actions.huawei.device.playLocalHwMusic";

        String ACTION_OPEN_BROWSER = "actions.huawei.device.openBrowser";
    }

    /**
     * ECA执行日志错误码
     */
    public interface ExecuteLogErrorCode {
        /**
         * Most codes are strings of digits, while FLOW_NOTIFICATION_CLOSE, UNLOCK_CONFIRM_IGNORES
         * and UNLOCK_CONFIRM_TIMEOUT are ints. An int must be turned into text before comparing:
         * String.valueOf(-406) is "-406", next to the string codes "-407" to "-409".
         */
        String NO_CLOUD_ERROR_CODE = "-8000";
        String MUL_DISSATISFY_EVENT = "92030";
        String DEVICE_OFFLINE = "92001";
        String DEVICE_DELETE = "92002";
        /**
         * Two codes share this name stem: "-221" here and "92042" under the _NEW name, so a check
         * that must catch both has to test each.
         */
        String EVENT_ACTION_RESULT_POSITION_FAIL = "-221";
        String EVENT_ACTION_RESULT_POSITION_FAIL_NEW = "92042";
        String EXECUTE_CONFIRM_NOTIFICATION_CLOSE = "-407";
        String EXECUTE_CONFIRM_TIMEOUT = "-408";
        String EXECUTE_CONFIRM_IGNORES = "-409";
        int FLOW_NOTIFICATION_CLOSE = -406;
        String PERMISSION_IS_NOT_ENABLED = "92036";
        String FAIL_USER_TERMINATE = "92037";
        String PERMISSION_IS_NOT_ENABLED_ALL = "92038";
        String MUL_DEVICE_FALSE = "92015";
        String BLUETOOTH_OFF = "92020";
        String NOT_CHOOSE_PARAMETER = "92021";
        String DEVICE_NOT_FOUND = "92019";
        String PARAMETER_NOT_CONFIGURED = "92024";
        String EXECUTION_NO_NETWORK = "92025";
        String EXECUTION_TIMEOUT = "92026";
        int UNLOCK_CONFIRM_IGNORES = -403;
        int UNLOCK_CONFIRM_TIMEOUT = -404;

        /**
         * Not an error code but a key, "log_distinguishing_flow_action", placed among the codes.
         */
        String LOG_DISTINGUISHING_FLOW_ACTION = "log_distinguishing_flow_action";
        String FAIL_TO_OBTAIN_CURRENT_LOCATION = "92031";
        String FAIL_TO_OBTAIN_WEATHER = "92032";
        String FAIL_TO_CONNECT_BLUETOOTH = "92033";
        String FLASH_OCCUPIED = "92041";
        /**
         * AUDIO_OCCUPIED and AUDIO_OCCUPIED_2 hold "92039" and "92040", so a check for that case
         * tests both.
         */
        String AUDIO_OCCUPIED = "92039";
        String AUDIO_OCCUPIED_2 = "92040";
    }

    /**
     * 设备筛选
     */
    public interface DeviceFilter {
        /**
         * DEVICE_CATEGORY_QUERY_INTENT holds "device_type_category" and
         * DEVICE_DEFAULT_NAME_QUERY_INTENT holds "device_name_query"; the word in the names is not
         * in the text.
         */
        String DEVICE_CATEGORY_QUERY_INTENT = "device_type_category";
        String DEVICE_DEFAULT_NAME_QUERY_INTENT = "device_name_query";
        /**
         * A single slash: joining "Bedroom" and "Lamp" with it gives "Bedroom/Lamp". Because "/"
         * has no special meaning in a regular expression, "Bedroom/Lamp".split(this) returns the
         * two parts. A name that itself contains "/" splits into more parts.
         */
        String DEVICE_ROOM_CATEGORY_SEPARATOR = "/";
    }

    /**
     * 选择并下载应用
     */
    public interface SelectAndDownloadApps {
        /**
         * Parentheses as strings, declared again in VmallPurchaseJump; "Name" wrapped with them
         * reads "(Name)".
         */
        String LEFT_PARENTHESIS = "(";
        String RIGHT_PARENTHESIS = ")";
        /**
         * 应用信息列表
         */
        String APP_INFO_LIST = "appInfoList";
        /**
         * 当前展示的界面是下载app
         */
        String TITLE_TYPE = "titleType";
        /**
         * 接口V2版本
         */
        String CLOUD_INTERFACE_VERSION = "V2";
    }

    /**
     * 创建场景
     */
    public interface CreateScene {
        /**
         * Fragment tags, intent keys, ECA type strings and request and result codes for scene
         * creation. Numbers recur across groups here and elsewhere in the file, so check before
         * adding a new code.
         */
        String ADD_EVENT_MESSAGE = "addEventMessage";

        /**
         * Holds "manualEvent"; SceneDetail.KEY_MANUAL_ACTION_TYPE is the longer
         * "huawei.events.manualEvent".
         */
        String EVENT_TYPE_MANUAL = "manualEvent";

        String ADD_EVENT_OR_ACTION = "event_action_type";
        String MANUAL_CLICK = "manualClick";
        String CURRENT_SCENARIO_ID = "current_scenarioId";

        String OTHER_TAG = "other";

        /**
         * Fragment tags. DEVICE_MULTI_SELECT_FRAGMENT differs from DEVICE_SELECT_FRAGMENT only by
         * the word "Multi" in its text.
         */
        String SCENE_CREATE_FRAGMENT = "sceneCreateFragment";

        String DEVICE_SELECT_FRAGMENT = "deviceSelectFragment";

        String DEVICE_MULTI_SELECT_FRAGMENT = "deviceMultiSelectFragment";

        /**
         * A "custom.action." type, the same prefix as ACTION_TYPE_CONTROL_DEVICE further down.
         */
        String ACTION_PLAY_RECORD_AND_DELAY = "custom.action.playRecordAndDelay";

        String SCENE_CREATE_PROGRESS = "sceneCreateProgress";

        /**
         * The trailing semicolon is part of the key "deviceEventType;", as it is in
         * CURRENT_MULTI_DEVICE below. Typing the key without it looks up a different entry.
         */
        String CURRENT_DEVICE_EVENT_TYPE = "deviceEventType;";

        String CURRENT_MULTI_DEVICE = "current_multi_device;";

        /**
         * Action Fragment "type"
         */
        String ADD_ACTION_FRAGMENT = "addActionFragment";
        /**
         * SELECT_APP_FRAGMENT holds "addAppFragment", so its text follows the add...Fragment
         * pattern of these lines rather than its own name.
         */
        String ADD_EVENT_FRAGMENT = "addEventFragment";
        String ADD_CONDITION_FRAGMENT = "addConditionFragment";
        String SKILL_YI_FRAGMENT = "skillYiFragment";
        String VOICE_SKILLS_FRAGMENT = "voiceSkillsFragment";
        String SELECT_APP_FRAGMENT = "addAppFragment";

        /**
         * Same value as UiTypeConfig.ECA_NOT_SUPPORT_TYPE.
         */
        String ECA_NOT_SUPPORT_TYPE = "ui.huawei.eca_not_support";

        /**
         * ADD_TYPE_EVENT, ADD_TYPE_ACTION and ADD_TYPE_CONDITION are lowercase words, while the
         * CAPABILITY_TYPE_* ints below use 0, 1 and 2. A string form cannot be compared directly
         * with an int form.
         */
        String ADD_TYPE_EVENT = "event";
        String ADD_TYPE_ACTION = "action";
        String ADD_TYPE_CONDITION = "condition";

        String ADD_ECA_TYPE_KEY = "add_eca_type_key";

        /// New ActionEventSelectActivity
        String ACTION_EVENT_SELECT = "ACTION_EVENT_SELECT";

        /// Inquiry eva params
        String EVENT_LIST_PATH = "dataInfo.mainPage.list";

        String ACTION_EVENT_MODULE = "module";

        /**
         * Dotted paths: DEFAULT_VALUE_PATH has two segments and DEFAULT_EVENT_VALUE_PATH has four.
         * Splitting on a dot needs the pattern "\\.", since a bare dot in String.split matches any
         * character.
         */
        String DEFAULT_VALUE_PATH = "deviceId.defaultValue";
        String DEFAULT_EVENT_VALUE_PATH = "characteristicValue.defaultValue.path";
        /**
         * A String.format template with four %s slots filled in the order devType, prodId,
         * deviceId, keyWord. Formatting with "a", "b", "c", "d" gives
         * "devType(a)&prodId(b)&deviceId(c)&keyWord(d)". Passing fewer than four arguments throws
         * MissingFormatArgumentException.
         */
        String INQUIRY_SLOT_VALUE_FORMAT = "devType(%s)&prodId(%s)&deviceId(%s)&keyWord(%s)";

        /**
         * Bubble ids in the same "key(value)" shape as the parts of INQUIRY_SLOT_VALUE_FORMAT;
         * COUNT_RANGE_BUBBLEID differs only in "countRange".
         */
        String TIME_RANGE_BUBBLEID = "type(timeRange)";

        String COUNT_RANGE_BUBBLEID = "type(countRange)";

        //相对时间的BubbleID
        String EXTRA_TIME_EVENT = "extra_time_event";

        String ENABLE_SCENE_ITEM_CHOOSED_FLAG = "enableSceneItemChoosedFlag";

        /// select action key
        String ACTION_SELECT_SCENE_SCENARIO_ID = "scenarioId";
        /**
         * Two keys with different text, "scenarioTitle" and "scenarioName".
         */
        String ACTION_SELECT_SCENE_SCENARIO_TITLE = "scenarioTitle";
        String ACTION_SELECT_SCENE_SCENARIO_NAME = "scenarioName";

        /// CaptureScene to SceneEcaAdd
        int REQUEST_CODE_ADD_ACTION = 1000;
        /**
         * 1001 is also REQUEST_CODE_HW_LOCAL_MUSIC below and SceneDetail.REQUEST_HW_LOCAL_MUSIC.
         * If two of them are launched from the same screen, its result handler cannot tell them
         * apart by code.
         */
        int REQUEST_CODE_ADD_CONDITION = 1001;
        /**
         * 1002 equals AccountLogin.REQUEST_SIGN_IN_LOGIN. The codes continue up to 1005, 1006 is
         * not used here, and 1007, 1009 and 1012 follow further down.
         */
        int REQUEST_CODE_ADD_EVENT = 1002;
        int REQUEST_CODE_EXECUTE_MANUAL_SCENE = 1003;
        int REQUEST_CODE_EXECUTE_AUTO_SCENE = 1004;
        int REQUEST_CODE_TIME_EVENT = 1005;
        /**
         * Equal to REQUEST_CODE_ADD_CONDITION, 1001, though declared under a different name.
         */
        int REQUEST_CODE_HW_LOCAL_MUSIC = 1001;

        int REQUEST_CODE_STOP_SCENE = 1007;

        /**
         * 1012 is also SceneDetail.REQUEST_VOICE_CUSTOM_TEXT.
         */
        int REQUEST_CODE_DEVICE_CALL_HI_VOICE = 1012;

        /// SceneEcaAdd back
        int RESULT_CODE_MANUAL_EVENT = 2002;
        /**
         * RESULT_CODE_AUTO_EVENT and RESULT_CODE_SELECT_TIME on the next line are both 2003, so a
         * switch on the result code cannot have a case label for each; Java rejects duplicate case
         * constants at compile time.
         */
        int RESULT_CODE_AUTO_EVENT = 2003;
        int RESULT_CODE_SELECT_TIME = 2003;

        int RESULT_CODE_CUSTOM_CONTENT = 7000;

        int RESULT_CODE_SCENE_SETTING = 5000;

        int RESULT_CODE_EDIT = 4000;

        /**
         * A request code whose result is paired with it by name, RESULT_CODE_EFFECTIVE_CONDITION,
         * at 6000. The result codes just above are spaced at 7000, 5000 and 4000.
         */
        int REQUEST_CODE_EFFECTIVE_CONDITION = 2005;

        /**
         * Snake_case keys. Each capability _BRIEF constant holds a matching "capability_..._brief"
         * text, while SELECT_APP_ACTION_BRIEF holds "select_app_brief".
         */
        String CAPABILITY_EVENT_BRIEF = "capability_event_brief";
        String CAPABILITY_CONDITION_BRIEF = "capability_condition_brief";
        String CAPABILITY_ACTION_BRIEF = "capability_action_brief";
        String SELECT_APP_ACTION_BRIEF = "select_app_brief";
        String DEVICE_BASE_LOGIC_INFO = "device_base_logic_info";

        /**
         * Capability kinds are 0, 1 and 2, and the sub-type codes continue at 3, 4 and 5, so one
         * int can hold either a kind or a sub-type without collision. CAPABILITY_TYPE_SAME and
         * CAPABILITY_TYPE_DIFFERENT further down reuse 0 and 1 with another meaning.
         */
        int CAPABILITY_TYPE_EVENT = 0;
        int CAPABILITY_TYPE_CONDITION = 1;
        int CAPABILITY_TYPE_ACTION = 2;

        int CAPABILITY_SUB_TYPE_LIST = 3;
        int CAPABILITY_SUB_TYPE_DETAIL = 4;
        int CAPABILITY_SUB_TYPE_SHORTCUT = 5;

        /**
         * preSelectType and preSelectResult keys; IS_PRE_SELECTED further down is a third key,
         * "isPreSelected".
         */
        String PRE_SELECT_TYPE = "preSelectType";
        String PRE_SELECT_RESULT = "preSelectResult";

        /**
         * ACTION_TYPE_ENABLE_AUTO_SCENE is a prefix of ACTION_TYPE_ENABLE_AUTO_SCENE_EX, which
         * adds "Ex"; when matching with startsWith, test the longer value first.
         */
        String ACTION_TYPE_ENABLE_AUTO_SCENE = "custom.huawei.device.scenarioCenterAction";
        String ACTION_TYPE_ENABLE_AUTO_SCENE_EX = "custom.huawei.device.scenarioCenterActionEx";
        /**
         * Three time event types nest by prefix: "huawei.event.time", then ".supportHoliday", then
         * ".sunRiseSunsetOffset". A prefix test against the shortest accepts all three, so pick
         * the exact one with equals or test the longest first.
         */
        String EVENT_TYPE_TIME_AUTO = "huawei.event.time";
        String EVENT_TYPE_TIME_AUTO_SUPPORT_HOLIDAY = "huawei.event.time.supportHoliday";
        String EVENT_TYPE_TIME_AUTO_SUPPORT_HOLIDAY_OFFSET = "huawei.event.time.supportHoliday.sunRiseSunsetOffset";
        /**
         * CONDITION_TYPE_TIME_RANGE on the next line is a prefix of this value, and the
         * multiTimeRange pair nests the same way. This holiday variant equals
         * EcaStatusSpecialKeyWord.CONDITION_TYPE_TIMERANGE_SUPPORT_HOLIDAY.
         */
        String CONDITION_TYPE_TIME_RANGE_HOLIDAY = "huawei.condition.timeRange.supportHoliday";
        String CONDITION_TYPE_TIME_RANGE = "huawei.condition.timeRange";
        String CONDITION_TYPE_MULTI_TIME_RANGE = "huawei.condition.multiTimeRange";
        String CONDITION_TYPE_MULTI_TIME_RANGE_HOLIDAY = "huawei.condition.multiTimeRange.supportHoliday";
        String ACTION_TYPE_ENABLE_SCENARIO = "custom.huawei.scenario.enableScenario";

        /**
         * Lowercase "countrange" and the "conditions." prefix set this apart from the
         * "huawei.condition.multiCountTimeRange" family below, where each of the later four
         * extends an entry before it.
         */
        String COUNT_RANGE_CONDITION = "conditions.huawei.countrange";
        String CONDITION_TYPE_MULTI_COUNT_TIME_RANGE = "huawei.condition.multiCountTimeRange";
        String CONDITION_TYPE_MULTI_COUNT_TIME_RANGE_HOLIDAY = "huawei.condition.multiCountTimeRange.supportHoliday";
        /**
         * PERIOD2 and PERIOD3 both begin with this value; PERIOD2 adds ".minuteCount" and PERIOD3
         * adds ".specify.time", so neither is a prefix of the other.
         */
        String CONDITION_TYPE_MULTI_COUNT_TIME_RANGE_HOLIDAY_PERIOD = "huawei.condition.multiCountTimeRange.supportHoliday.period";
        String CONDITION_TYPE_MULTI_COUNT_TIME_RANGE_HOLIDAY_PERIOD2 = "huawei.condition.multiCountTimeRange.supportHoliday.period.minuteCount";
        String CONDITION_TYPE_MULTI_COUNT_TIME_RANGE_HOLIDAY_PERIOD3 = "huawei.condition.multiCountTimeRange.supportHoliday.period.specify.time";
        /**
         * ACTION_TYPE_SETNFC and the execute and stop types start with "actions.huawei.device",
         * while TYPE_ACTION_SUBFLOW is "actions.huawei.subflow" and does not.
         */
        String ACTION_TYPE_SETNFC = "actions.huawei.device.setNfc";
        String TYPE_ACTION_SUBFLOW = "actions.huawei.subflow";
        /**
         * ACTION_TYPE_EXECUTE_SCENE_EX extends this value with "Ex".
         */
        String ACTION_TYPE_EXECUTE_SCENE = "actions.huawei.device.executeScenario";
        String ACTION_TYPE_EXECUTE_SCENE_EX = "actions.huawei.device.executeScenarioEx";
        String ACTION_TYPE_STOP_SCENARIO = "actions.huawei.device.stopScenario";

        /**
         * 2001 sits just below the manual and auto event results, 2002 and 2003.
         */
        int RESULT_CODE_SELECT_SCENE = 2001;

        /**
         * Results 3001 and 3002 share numbers with REQUEST_CODE_SYSTEM_CONDITION and
         * REQUEST_CODE_SYSTEM_EVENT. Android passes request and result codes as separate arguments
         * to onActivityResult, so these do not clash when each is checked against its own
         * argument.
         */
        int RESULT_CODE_DEVICE_EVENT_ACTION_CONDITION = 3001;

        int RESULT_CODE_DEVICE_CALL_HI_VOICE = 3002;

        int RESULT_CODE_DEVICE_SINGLE_ACTION = 3003;

        /**
         * 播放录音入口。
         */
        String ACTION_RECORD_ACTION_TYPE = "actions.huawei.device.playRecord";
        String ACTION_TYPE_CONTROL_DEVICE = "custom.action.controlDevice";

        /**
         * A result key ending in "_query_result", like CATEGORY_TAG_LIST and DEVICE_CATEGORY_LIST
         * further down.
         */
        String DEVICE_DEFAULT_NAME_LIST = "device_default_name_query_result";
        String SYSTEM_CAPABILITY_ACTION_APP_CLOCK = "ui.huawei.select.action.app.clock";

        int MAX_DEVICE_SIZE = 20;

        String MAP_STYLE = "map";

        // 系统action , 操作/条件， 0代表之前的系统Action
        int DETAIL_EVENT_ACTION = 0;
        // 系统操作，1代表是执行动作
        int DETAIL_LACK_EVENT = 1;
        // 系统条件，2代表是条件
        int DETAIL_LACK_ACTION = 2;
        // 都缺失
        int DETAIL_LACK_EVENT_AND_ACTION = 3;

        /**
         * The key is "detailFlag". The DETAIL_* codes below run 0 to 3, and 3 equals 1 | 2, the
         * two single lacks combined.
         */
        String DETAIL_PAGE_FLAG = "detailFlag";

        String JUMP2MINE = "jump2Mine";

        String INTENT_CONDITION_ADD_FLAG = "conditionAddFlag";
        String INTENT_EFFECTIVE_CONDITION_DATA = "effectiveConditionData";

        // 语音播报，信任同步，系统事件修改
        int MESSAGE_TYPE_SYSTEM_ACTION = 0;
        /**
         * Message types 0, 1 and 2. MESSAGE_TYPE_VIBRATION_TIP further down is also 2, equal to
         * MESSAGE_TYPE_SEND_REPORT.
         */
        int MESSAGE_TYPE_SEND_NOTICE = 1;
        int MESSAGE_TYPE_SEND_REPORT = 2;

        /**
         * The intent_key_scene_ keys share one prefix and differ only after it.
         * INTENT_KEY_SCENE_DISABLE_ONGOING_FLAG has an upper-case "O" in "Ongoing", so the exact
         * spelling matters.
         */
        String INTENT_KEY_SCENE_ADD_HOME_PAGE_FLAG = "intent_key_scene_add_home_page_flag";

        String INTENT_KEY_SCENE_DISABLE_ONGOING_FLAG = "intent_key_scene_disable_Ongoing_flag";

        String INTENT_KEY_SCENE_AUTO_EXEC_FLAG = "intent_key_scene_auto_exec_flag";

        String INTENT_KEY_SCENE_SETTING_UPDATE = "intent_key_scene_setting_update";

        String INTENT_KEY_SCENE_SHOW_AUTO_EXEC_FLAG = "intent_key_scene_show_auto_exec_flag";

        String INTENT_KEY_SCENE_TYPE = "intent_key_scene_type";

        String INTENT_KEY_EVENT_NUM = "intent_key_event_num";

        String INTENT_KEY_ACTION_NUM = "intent_key_action_num";
        /**
         * 卡片详情信息
         */
        String INTENT_KEY_CARD_DETAIL = "intent_key_card_detail";

        String IS_PRE_SELECTED = "isPreSelected";

        /**
         * capabilityType页面 type key
         */
        String CAPABILITY_UI_TYPE = "page";

        /**
         * Result codes ACTION 3, CONDITION 1 and EVENT 2 map the three kinds differently from
         * CAPABILITY_TYPE_* (event 0, condition 1, action 2). An event is 2 here but 0 there, so
         * one numbering cannot stand in for the other.
         */
        String ACTION_EVENT_CONDITION_SELECT = "actionEventConditionSelect";
        int ACTION_RESULT_CODE = 3;
        /**
         * 1009 fills a gap between the request codes 1007 and 1012 declared above.
         */
        int ADD_SYSTEM_ACTION = 1009;
        String AUTO_SCENES_ENABLE_CONFIRM_FLAG = "auto_scenes_enable_confirm_flag";
        int CAPABILITY_TYPE_DIFFERENT = 1;
        int CAPABILITY_TYPE_SAME = 0;
        String CATEGORY_TAG_LIST = "category_tag_query_result";
        int CONDITION_RESULT_CODE = 1;
        /**
         * CREATE_CLICK_FOR_ITEM_VIEW and DETAIL_CLICK_FOR_ITEM_VIEW hold their own names as text.
         */
        String CREATE_CLICK_FOR_ITEM_VIEW = "CREATE_CLICK_FOR_ITEM_VIEW";
        /**
         * Ends with an underscore and serves as a prefix: "CREATE_SCENE_DEVICE_INFO_KEY_" + "abc"
         * gives "CREATE_SCENE_DEVICE_INFO_KEY_abc".
         */
        String CREATE_SCENE_DEVICE_INFO_KEY = "CREATE_SCENE_DEVICE_INFO_KEY_";
        /**
         * The key "sceneJson", which is the start of SceneConfig.SCENE_ID, "sceneJson_id".
         */
        String CREATE_SCENE_JSON = "sceneJson";
        /**
         * A prefix that opens a "${...}" token and stops after "=", with no closing brace. It
         * embeds "ui.huawei.selectTimeDelay", the text of UiTypeConfig.UI_ID_SELECT_TIME_DELAY, as
         * part of the literal, so changing that constant does not change this one.
         */
        String DELAY_TIME_ACTION_TITLE_PRE = "${delay.time:ui.huawei.selectTimeDelay:type(timeSegment)=";
        String DETAIL_CLICK_FOR_ITEM_VIEW = "DETAIL_CLICK_FOR_ITEM_VIEW";
        String DEVICE_CATEGORY_LIST = "device_category_query_result";
        String DEVICE_EVENT_TYPE = "DEVICE_EVENT";
        /**
         * Event logic words, "all" and "any", in lower case.
         */
        String EVENT_LOGIC_ALL_EN = "all";
        String EVENT_LOGIC_ANY_EN = "any";
        int EVENT_RESULT_CODE = 2;
        /**
         * EVENT_TYPE_SUNSET begins "huawei.event." like EVENT_TYPE_TIME_AUTO, while
         * EVENT_TYPE_TIME_EVENT uses "huawei.events.", one letter longer, so neither prefix
         * matches the other.
         */
        String EVENT_TYPE_SUNSET = "huawei.event.sunset";
        String EVENT_TYPE_TIME_EVENT = "huawei.events.timeEvent";
        String FRAGMENT_RESOURCE = "resource";
        int MESSAGE_TYPE_VIBRATION_TIP = 2;
        /**
         * The value is spelled "revocery_scene_create_save_data"; reading it back must go through
         * this constant.
         */
        String RECOVERY_SCENE_CREATE_SAVE_DATA = "revocery_scene_create_save_data";
        /**
         * The third REQUEST_CODE in the file, 100, also equal to
         * SceneConfig.ACTIVITY_REQUEST_EVENTS.
         */
        int REQUEST_CODE = 100;
        /**
         * System request codes 3000, 3001, 3002 and 3004, with 3003 unused in this list.
         */
        int REQUEST_CODE_SYSTEM_ACTION = 3000;
        int REQUEST_CODE_SYSTEM_ACTION_OPEN_BROSWER = 3004;
        int REQUEST_CODE_SYSTEM_CONDITION = 3001;
        int REQUEST_CODE_SYSTEM_EVENT = 3002;
        /**
         * 2006 follows REQUEST_CODE_EFFECTIVE_CONDITION, 2005.
         */
        int REQUEST_RESULT_CODE_VOICE_SKILLS = 2006;
        /**
         * 6000 sits just below the SceneConfig share-code values, which start at 6002.
         */
        int RESULT_CODE_EFFECTIVE_CONDITION = 6000;
        /**
         * A single "#", the first character of the hex color values in ColorConfig;
         * "#007DFF".startsWith(this) is true.
         */
        String SCENE_ICON_COLOR_JUDGE = "#";
        /**
         * SCENE_NAME_IS_OK and SCENE_NAME_IS_NOT_OK hold their own names, and both contain
         * "SCENE_NAME_IS_", so tell them apart with equals.
         */
        String SCENE_NAME_IS_NOT_OK = "SCENE_NAME_IS_NOT_OK";
        String SCENE_NAME_IS_OK = "SCENE_NAME_IS_OK";
    }
    /**
     * 权限配置项
     */
    public interface PermissionConfig {
        String INSTALLED_APPS_PERM = "com.android.permission.GET_INSTALLED_APPS";
        /**
         * Two permission names in one comma-separated string. LOCATION_PERM.split(",") yields a
         * two-element array with the coarse name first and no spaces to trim. STORAGE_PERM below
         * has the same shape.
         */
        String LOCATION_PERM = "android.permission.ACCESS_COARSE_LOCATION,android.permission.ACCESS_FINE_LOCATION";
        String READ_CONTACTS = "android.permission.READ_CONTACTS";

        String AUDIO_PERM = "android.permission.RECORD_AUDIO";
        String STORAGE_PERM = "android.permission.READ_EXTERNAL_STORAGE,android.permission.WRITE_EXTERNAL_STORAGE";
    }

    /**
     * 权限
     */
    public enum Permission {
        /**
         * 初始状态
         */
        INIT,

        /**
         * 授权中
         */
        GRANTING,

        /**
         * 已经授权
         */
        GRANTED
    }

    /**
     * 网络状态
     */
    public interface NetWorkStatus {
        /**
         * wifi设置请求
         */
        String PICK_WIFI_NETWORK = "android.net.wifi.PICK_WIFI_NETWORK";

        /**
         * wifi状态
         */
        int CONNECTION_WIFI = 0;

        /**
         * 移动数据连接
         */
        int CONNECTION_MOBILE = 1;

        /**
         * 没网
         */
        int CONNECTION_NONE = -1;
    }

    /**
     * Interface Definition for languages.
     */
    public interface LANGUAGE {
        /**
         * EN
         */
        String LANGUAGE_STRING_EN = "EN";

        /**
         * TW
         */
        String LANGUAGE_STRING_TW = "TW";

        /**
         * HK
         */
        String LANGUAGE_STRING_HK = "HK";

        /**
         * ZH
         */
        String LANGUAGE_STRING_ZH = "ZH";

        /**
         * UG
         */
        String LANGUAGE_STRING_UG = "UG";

        /**
         * BO
         */
        String LANGUAGE_STRING_BO = "BO";

    }

    /**
     * 场景签名匹对信息
     */
    public interface SignatureConfig {
        /**
         * vassistant pass signature code
         */
        String VASSISTANT_SIGNATURE = "1E3EEE2A88A6DF75FB4AF56ADC8373BB818F3CB90A4935C7821582B8CEBB694C";

        /**
         * smart home pass signature code
         */
        String SMARTHOME_SIGNATURE = "E55977EA94EFF538744F93301A1F8B5015C8C575FE36B76B9CB4902791ADCCA4";

        /**
         * smart speaker pass signature code
         */
        String SMART_SPEAKER_SIGNATURE = "1E3EEE2A88A6DF75FB4AF56ADC8373BB818F3CB90A4935C7821582B8CEBB694C";

        /**
         * 华为市场签名
         */
        String HUAWEI_APP_MARKET_SIGNATURE = "3BAF59A2E5331C30675FAB35FF5FFF0D116142D3D4664F1C3CB804068B40614F";

        /**
         * 华为健康签名
         */
        String HUAWEI_HEALTHY_SIGNATURE = "B92825C2BD5D6D6D1E7F39EECD17843B7D9016F611136B75441BC6F4D3F00F05";

        /**
         * 新的华为健康签名
         */
        String HUAWEI_HEALTHY_NEW_SIGNATURE = "B2881B2EE3D4EFA03342AE07DAFC0466B63EDE959EC2E2F58C05A54266F45748";
    }

    /**
     * Placeholders written as "${name}", the same "${" opening used in
     * CreateScene.DELAY_TIME_ACTION_TITLE_PRE. String.replace(KEY_DEVICE_ID, id) swaps every
     * literal occurrence, since replace, unlike replaceAll, gives "$" and braces no special
     * meaning.
     */
    public interface AddSceneParams {
        String KEY_DEVICE_ID = "${deviceId}";
        /**
         * Product ids held as four-character text, compared with equals on the exact characters.
         */
        String KEY_NFC_PRODUCT_ID = "24FH";
        String KEY_HORN_PRODUCT_ID = "113E";
        String KEY_DEVICE_NAME = "${deviceName}";
    }

    /**
     * Vmall purchase jump
     */
    public interface VmallPurchaseJump {
        /**
         * Keys for the purchase jump. TEMPLATEID repeats DeepLinkJumpType.TEMPLATE_ID, and the
         * parentheses below repeat SelectAndDownloadApps.
         */
        String ONLY_TYPE_CATEGORY = "only_type_category";
        String GUIDE_LAST_PAGE_ID = "guide_last_page_id";
        String SEARCH_FLAG = "searchFlag";
        /**
         * 分类ID
         */
        String CID = "cid";
        /**
         * The key text "extra_vmall_search_key" does not follow the camelCase of the keys around
         * it.
         */
        String VMALL_KEYWORD = "extra_vmall_search_key";
        String TEMPLATEID = "templateId";

        String ECAID = "ecaId";

        String JUMP_FROM_DUOLA = "jumpFromDuola";

        /**
         * The same "(" and ")" as SelectAndDownloadApps, declared again as separate literals.
         */
        String LEFT_PARENTHESIS = "(";
        String RIGHT_PARENTHESIS = ")";
        /**
         * INDEX_FIRST is 1 and INDEX_SECOND is 2; used with a zero-based Java list or array, they
         * address its second and third elements.
         */
        int INDEX_FIRST = 1;
        int INDEX_SECOND = 2;
    }

    /**
     * DeviceConstants
     */
    public interface DeviceConstants {
        /**
         * 自动场景类型
         */
        String AUTO_SCENE_TYPE = "iot_common_central_control_autoScene_more";

        /**
         * 不执行
         */
        String STR_HYPHEN = "-";

        // 关键字
        String ID_KEY_IN_VALUE = "id";
        /**
         * Key words inside device values. COMMAND_PARAMS equals the first segment of
         * SceneConfig.ACTION_PARAMS_SONG, and SCENE_ID here is "sceneId", unlike
         * SceneConfig.SCENE_ID.
         */
        String NAME_KEY_IN_VALUE = "name";
        String SCENE_ID = "sceneId";
        String COMMAND_PARAMS = "commandParams";
        String CMD = "cmd";
        String CAPABILITY_ID = "capabilityId";
        /**
         * The member roles "family" and "owner" are compared as lowercase text.
         */
        String MEMBER_ROLE_FAMILY = "family";
        String MEMBER_ROLE_OWNER = "owner";
        String CHARACTER_SCENE = "scene";
    }

    /**
     * 环形灯模板
     */
    public interface RingLight {
        /**
         * A template id kept as a String. Its 18 digits exceed the int range, so converting it
         * needs Long.parseLong, where it fits below Long.MAX_VALUE.
         */
        String RING_LIGHT_TEMPLATE_ID = "999880366643200000";
    }

    /**
     * BUBBLE_TEXT_COLOR is a key named after itself; the other four are color strings. Six-digit
     * values are opaque RGB, and eight-digit ones put an alpha byte first, in the #AARRGGBB form
     * read by Android's Color.parseColor.
     */
    public interface ColorConfig {
        String BUBBLE_TEXT_COLOR = "BUBBLE_TEXT_COLOR";
        String BUBBLE_COLOR_USER_SELECT = "#007DFF";
        String BUBBLE_COLOR_VMALL_GUIDE = "#61000000";
        String BUBBLE_BACKGROUND_GREY_COLOR = "#0D000000";
        String BUBBLE_BACKGROUND_WHITE_COLOR = "#FFFFFF";
    }

    /**
     * Device type codes as three-character text; DOOR_LOCK_WAY_TYPE at the end is an int, not a
     * code of this kind.
     */
    public interface DeviceTypeConfig {
        /**
         * 灯
         */
        String DEVICE_TYPE_LAMP = "01B";
        String DEVICE_TYPE_TABLE_LAMP = "046";
        String DEVICE_TYPE_AROMATHERAPY_LAMP = "04C";
        String DEVICE_TYPE_WATCH = "06D";
        String DEVICE_TYPE_BRACELET = "06E";
        String DEVICE_TYPE_CAMERA = "008";
        int DOOR_LOCK_WAY_TYPE = 2;
    }

    /**
     * UGC keys sharing the "ugc_" prefix, except ANONYMIZED_NAME, which holds "anonymized_name".
     */
    public interface Ugc {
        String ANONYMIZED_NAME = "anonymized_name";
        String UGC_PAGE_TYPE = "ugc_page_type";
        String UGC_POST_ID = "ugc_post_id";
        String UGC_POST_POSITION = "ugc_post_position";
        String UGC_POST_TITLE = "ugc_post_title";
        String UGC_UID = "ugc_uid";
        String UGC_USER_NICKNAME = "ugc_user_nickname";
    }

    /**
     * 事件动作有效性
     */
    public interface EventActionEffectiveness {
        /**
         * X_OK is 0, event error 1 and action error 2, while the case with both is -1 rather than
         * 1 | 2 = 3. These are distinct states to compare with ==, not bits to test with &: -1 &
         * X_EVENT_ERROR is 1, so a bit test would also report an event error.
         */
        int X_EVENT_ACTION_ERROR = -1;
        int X_EVENT_ERROR = 1;
        int X_ACTION_ERROR = 2;
        int X_OK = 0;
    }

    /**
     * 场景详情
     */
    public interface SceneDetail {
        /**
         * The full event type "huawei.events.manualEvent", ending in the "manualEvent" held by
         * CreateScene.EVENT_TYPE_MANUAL.
         */
        String KEY_MANUAL_ACTION_TYPE = "huawei.events.manualEvent";
        /**
         * 1001, the same number as CreateScene.REQUEST_CODE_HW_LOCAL_MUSIC and
         * REQUEST_CODE_ADD_CONDITION.
         */
        int REQUEST_HW_LOCAL_MUSIC = 1001;
        /**
         * 1013 is the highest SceneDetail code; the others are 1001 and 1010 to 1012.
         */
        int REQUEST_NOTICE_CUSTOM_TEXT = 1013;
        // 回调到查找联系人
        int REQUEST_READ_CONTACTS = 1010;
        // 回调到语音简报
        int REQUEST_VOICE_BRIEFING = 1011;
        /**
         * The 1011 above equals VoiceBriefing.ACTIVITY_REQUEST_CODE, and this 1012 equals
         * CreateScene.REQUEST_CODE_DEVICE_CALL_HI_VOICE.
         */
        int REQUEST_VOICE_CUSTOM_TEXT = 1012;
    }

    public interface DialogConfig {
        /**
         * UI_TYPE is a key. The *_DIALOG values are dialog names in mixed styles: PascalCase
         * ("CityDialog"), camelCase ("musicDialog") and snake_case ("vibrate_tip_dialog").
         */
        String UI_TYPE = "uiType";
        String LIST = "list";
        /**
         * Begins with the text of CITY_DIALOG, so a startsWith("CityDialog") test is true for
         * both.
         */
        String CITY_DIALOG_AUTO_LOCATION = "CityDialogAutoLocation";
        String CITY_DIALOG = "CityDialog";
        String RECORD_DIALOG = "RecordDialog";
        /**
         * DATA_INFO, MAIN_PAGE and LIST joined with dots give "dataInfo.mainPage.list", the same
         * text as CreateScene.EVENT_LIST_PATH. That path is a separate literal, not built from
         * these.
         */
        String DATA_INFO = "dataInfo";
        String MAIN_PAGE = "mainPage";
        String ID_PATH = "idPath";
        String TARGET_ENTITY = "targetEntity";
        String MORE = "more";
        String NEXT = "next";
        String VIBRATE_TIP_DIALOG = "vibrate_tip_dialog";
        String WLAN_LST_DIALOG = "WlanListDialog";
        String DELAY_TIME_DIALOG = "delayTimeDialog";
        /**
         * DEST_DEVICE_NAME on the next line is this text with "~" appended, "destDeviceId~", so
         * the two keys are distinct although one is a prefix of the other.
         */
        String DEST_DEVICE_ID = "destDeviceId";
        String DEST_DEVICE_NAME = "destDeviceId~";
        /**
         * HOUR_MIN_PICKER_DIALOG is not a prefix of HOUR_MIN_SEC_PICKER_DIALOG ("hourMinPicker..."
         * against "hourMinSec..."), so a prefix test keeps them apart.
         */
        String HOUR_MIN_PICKER_DIALOG = "hourMinPickerDialog";
        String ARRAY_PICK_HOUR_DIALOG = "arrayPickHourDialog";

        /**
         * 两段式滚轮时间控件，用于手持产品事件时间选择
         */
        String HOUR_MIN_TODAY_DURATION_PICKER_DIALOG = "hourMinTodayDurationPickerDialog";

        /**
         * 分钟滚动数字控件
         */
        String MIN_PICKER_DIALOG = "minPickerDialog";

        /**
         * 时长滚动数字控件带秒
         */
        String HOUR_MIN_SEC_PICKER_DIALOG = "hourMinSecPickerDialog";
        String CONNECT_BT_DEVICE_DIALOG = "ConnectBtDeviceDialog";
        String BT_PAIRED_DEVICE_DIALOG = "BtPairedDeviceDialog";
        String BT_DEVICE_DIALOG = "BtDeviceDialog";
        String GAME_DIALOG = "GameDialog";
        String APP_DIALOG = "AppDialog";
        String RINGTONE_DIALOG = "RingtoneDialog";
        String MUSIC_DIALOG = "musicDialog";
        /**
         * The plain word "radio", unlike the *Dialog names around it.
         */
        String RADIO = "radio";
        String VOICE_CONTROL_DIALOG = "voiceControlDialog";
        String CAMERA_DIALOG = "CameraDialog";
        String TITLE_NAME = "titleName";
        String MAP_DIALOG = "MapDialog";
        String APPOINTED_DAY_RANGE_TIME_DIALOG = "AppointedDayRangeTimeDialog";
        String MEDIA_CONTROL_MODE_DIALOG = "MediaControlModeDialog";
        String FENCE_MAP_DIALOG = "FenceMapDialog";
        /**
         * The two flash light dialogs use snake_case, "flash_light_time_dialog" and
         * "flash_light_frequency_dialog".
         */
        String FLASH_LIGHT_TIMES_DIALOG = "flash_light_time_dialog";
        String FLASH_LIGHT_FREQUENCY_DIALOG = "flash_light_frequency_dialog";
    }

    /**
     * UI ids, most under the "ui.huawei." prefix. ACTION_TYPE_PUSH_NOTICE and
     * ACTION_TYPE_VOICE_TTS_REPLY_NOTICE use "custom.action.", and MULTI_DEVICE_SECOND_DEVICE_UIID
     * uses "ui.twoLevel.", so a prefix test on "ui.huawei." does not cover every entry.
     */
    public interface UiTypeConfig {
        String SCENE_HOUR_TIME_PICK_DIALOG_KEY = "ui.huawei.selectSpecialEventAbilities";
        String ACTION_VOICE_BRIEFING = "ui.huawei.selectVoiceBriefing";
        String ACTION_SIMULATED_CLICK = "ui.huawei.toggleMockClick";
        String ACTION_IOT_DEVICE_ABILITIES = "ui.huawei.selectIoTDeviceAbilities";

        String EVENT_ACTION_YI_INPUT = "ui.huawei.selectYiTextInput";

        /**
         * Seven time-range UI ids that parallel the CreateScene condition types. PERIOD2 and
         * PERIOD3 insert "Pro" after "MultiCount", so they do not begin with the PERIOD value,
         * unlike their CreateScene counterparts.
         */
        String SELECT_NORMALIZED_MULTICOUNT_TIMERANGE = "ui.huawei.selectNormalizedMultiCountTimeRange";
        String SELECT_NORMALIZED_MULTICOUNT_TIMERANGE_HOLIDAY = "ui.huawei.selectNormalizedMultiCountTimeRangeHoliday";
        String SELECT_NORMALIZED_MULTICOUNT_TIMERANGE_HOLIDAY_PERIOD = "ui.huawei.selectNormalizedMultiCountTimeRangeHolidayPeriod";
        String SELECT_NORMALIZED_MULTICOUNT_TIMERANGE_HOLIDAY_PERIOD2 = "ui.huawei.selectNormalizedMultiCountProTimeRangeHolidayPeriod";
        String SELECT_NORMALIZED_MULTICOUNT_TIMERANGE_HOLIDAY_PERIOD3 = "ui.huawei.selectNormalizedMultiCountProTimeRangeHolidayPeriodSpecify";
        String SELECT_NORMALIZED_MULTI_TIMERANGE = "ui.huawei.selectNormalizedMultiTimeRange";
        String SELECT_NORMALIZED_MULTI_TIMERANGE_HOLIDAY = "ui.huawei.selectNormalizedMultiTimeRangeHoliday";

        String ACTION_DEVICE_CALL_HI_VOICE = "ui.huawei.device.callHiVoice";

        /**
         * 屏幕时间滚轮
         */
        String SCENE_SCREEN_TIME_SCROLL_MINUTE = "ui.huawei.screenTime";
        String HIVOICE_EVENT_UIID = "ui.huawei.voiceText";
        String ACTION_TYPE_CUSTOM_TEXT = "ui.huawei.input.value";
        String ACTION_TYPE_CUSTOM_TONE = "ui.huawei.input.toneValue";
        /**
         * These two are custom action types rather than UI ids. They share
         * "custom.action.randomNotification" and differ in the action name after it.
         */
        String ACTION_TYPE_PUSH_NOTICE = "custom.action.randomNotificationPushNoticeAction";
        String ACTION_TYPE_VOICE_TTS_REPLY_NOTICE = "custom.action.randomNotificationTtsSpeakAction";
        String ACTION_TYPE_GET_SCENE_DETAIL = "ui.huawei.getSceneDetail";
        /**
         * ACTION_TYPE_SELECT_APP_WECHAT_DIALOG inserts ".weChat" and spells "textInput" with a
         * lower-case t, so it does not begin with this value.
         */
        String ACTION_TYPE_SELECT_APP_DIALOG = "ui.huawei.selectApp.TextInput";
        String ACTION_TYPE_SELECT_APP_WECHAT_DIALOG = "ui.huawei.selectApp.weChat.textInput";

        /**
         * Time point ids nest like CreateScene's time event types: the Holiday id extends the base
         * id and the HolidayOffset id extends the Holiday id, so a startsWith test on the base
         * matches all three.
         */
        String TIME_POINT_UIID = "ui.huawei.selectNormalizedTimePoint";
        String TIME_POINT_UIID_HOLIDAY = "ui.huawei.selectNormalizedTimePointHoliday";
        String TIME_POINT_UIID_HOLIDAY_OFFSET = "ui.huawei.selectNormalizedTimePointHolidayOffset";
        /**
         * 运动手环的三种事件：步数、运动距离、消耗卡路里。
         */
        String SPORT_STEP = "ui.huawei.ca.reachHealthStepGoal";
        /**
         * The three sport goal ids share "ui.huawei.ca.reachHealth" and end in "Goal".
         */
        String SPORT_MOTION_DISTANCE = "ui.huawei.ca.reachHealthDistanceGoal";
        String SPORT_CALORIC_CONSUMPTION = "ui.huawei.ca.reachHealthCaloryGoal";

        /**
         * The holiday id extends the base time range id with "Holiday".
         */
        String EFFECTIVE_TIME_CONDITION_UIID = "ui.huawei.selectNormalizedTimeRange";
        String EFFECTIVE_TIME_CONDITION_UIID_HOLIDAY = "ui.huawei.selectNormalizedTimeRangeHoliday";

        String EVENT_ACTION_UIID = "ui.huawei.selectIoTAbilities";
        /**
         * "ui.huawei.selectIoTDevice" is a prefix of five other ids: the list id, the two query
         * ids and ACTION_IOT_DEVICE_ABILITIES. Match it with equals, not startsWith.
         */
        String MULTI_DEVICE_UIID = "ui.huawei.selectIoTDevice";
        String MULTI_DEVICE_SECOND_DEVICE_UIID = "ui.twoLevel.linear.checkBoxAndMore-checkBox.iot-devices-list";
        String MULTI_DEVICE_LIST_UIID = "ui.huawei.selectIoTDeviceList";
        String QUERY_EVENTS_BY_DEVICE_ID = "ui.huawei.selectIoTDeviceEventInfo";
        String QUERY_ACTIONS_BY_DEVICE_ID = "ui.huawei.selectIoTDeviceActionInfo";

        String ACTION_TYPE_BROWSER_URL = "ui.huawei.browser.url";
        /**
         * Same value as CreateScene.ECA_NOT_SUPPORT_TYPE.
         */
        String ECA_NOT_SUPPORT_TYPE = "ui.huawei.eca_not_support";
        String ACTION_TYPE_SORT_SELECT = "ui.huawei.input.order";
        /**
         * The prefix "${text:" followed by the text of ACTION_TYPE_SORT_SELECT and "=". As with
         * CreateScene.DELAY_TIME_ACTION_TITLE_PRE, it has no closing brace and copies the id as a
         * literal rather than referring to the constant.
         */
        String ACTION_TYPE_SORT_SELECT_PRE = "${text:ui.huawei.input.order=";

        /**
         * UI渲染格式
         */
        String UI_ID_SELECT_TIME_DELAY = "ui.huawei.selectTimeDelay";
        String UI_ID_SELECT_TIME_LENGTH = "ui.huawei.selectTimeLength";
        /**
         * Holds "ui.huawei.selectCallFlashTimeLength"; UI_ID_SELECT_TIME_LENGTH,
         * "ui.huawei.selectTimeLength", is a different string.
         */
        String UI_ID_SELECT_TIME_SECOND_DELAY = "ui.huawei.selectCallFlashTimeLength";
        String UI_ID_SELECT_MUSIC_INFO = "ui.huawei.selectMusicInfo";
        /**
         * CreateScene.MAP_STYLE is the plain word "map", a different value from this id.
         */
        String UI_ID_SELECT_MAP_INFO = "ui.huawei.selectMap";
        /**
         * 播放本地华为音乐UIID
         */
        String ACTION_UI_PLAY_LOCAL_HW_MUSIC = "ui.huawei.playLocalHwMusic";

    }
}
