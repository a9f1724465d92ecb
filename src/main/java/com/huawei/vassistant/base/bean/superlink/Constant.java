package com.huawei.vassistant.base.bean.superlink;

import java.util.regex.Pattern;

/**
 * superlink 常量
 *
 */
public interface Constant {
    /**
     * superlink 路由跳转的参数
     */
    String START_MODE_RECOGNIZE = "recognize";

    /**
     * superlink 路由跳转的参数
     */
    String START_MODE_CCT = "cct";

    /**
     * XiaoYiAppMainActivity
     */
    String XIAOYI_ACTIVITY = "com.huawei.vassistant.xiaoyiapp.ui.activity.XiaoYiAppMainActivity";

    /**
     * IMAGE_WALL_START_STR
     */
    String IMAGE_WALL_START_STR = "```images";

    /**
     * IMAGE_WALL_END_STR
     */
    String IMAGE_WALL_END_STR = "```";

    /**
     * BAIKE_URL
     */
    String BAIKE_URL = "baike_url";

    /**
     * 百科白名单
     */
    String BAIKE_WHITE_HOST = "baike_white_host";

    /**
     * BAIKE_WEBVIEW
     */
    String BAIKE_WEBVIEW = "com.huawei.vassistant.xiaoyiapp.ui.activity.baike.BaiKeWebViewActivity";

    /**
     * 图片横幅的正则
     */
    Pattern IMAGE_BANNER_PATTERN = Pattern.compile("<((!\\[.*?])(\\(.*?\\)){0,2})+>");

    /**
     * superlink前缀的正则
     */
    Pattern PATTERN_SUPER_LINK = Pattern.compile("(superlink://vassistant?)");

    /**
     * 正常链接开头的正则
     */
    Pattern SUPERLINK_START_PATTERN = Pattern.compile("\\[(!\\[.*?\\]\\(.*?\\))?.*?\\]\\(.*?");

    /**
     * 正常链接的正则
     */
    Pattern SUPERLINK_FULL_PATTERN = Pattern.compile("(?<!!)\\[(!\\[.*?\\]\\(.*?\\))?.*?\\]\\(.*?\\)");

    /**
     * BANNER_IMG_START_PATTERN
     */
    Pattern BANNER_IMG_START_PATTERN = Pattern.compile("<!\\[.*?");

    /**
     * IMG_START_PATTERN
     */
    Pattern IMG_START_PATTERN = Pattern.compile("!\\[.*?\\]\\(.*?");

    /**
     * IMG_FULL_PATTERN
     */
    Pattern IMG_FULL_PATTERN = Pattern.compile("!\\[.*?\\]\\(.*?\\)");

    /**
     * LINK_TITLE_PATTERN
     */
    Pattern LINK_TITLE_PATTERN = Pattern.compile("\\[.*\\]");

    /**
     * LINK_URL_PATTERN
     */
    Pattern LINK_URL_PATTERN = Pattern.compile("\\(.*\\)");

    /**
     * 上角标的正则
     */
    Pattern RSUP_PATTERN = Pattern.compile("<rsup>.*?</rsup>");

    /**
     * 选择题答案的正则
     */
    Pattern SELECT_ANSWER = Pattern.compile("!\\[\\]\\(.*?\\).*?</span>");

    /**
     * EMOJI_PATTERN
     */
    Pattern EMOJI_PATTERN = Pattern.compile("^([\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|"

        + "[\uD83E\uDC00-\uD83E\uDFFF]|[\u2600-\u27FF]|[\ufe0f])", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

    /**
     * IMAGE_WALL_PATTERN
     */
    Pattern IMAGE_WALL_PATTERN = Pattern.compile("```images([\\s\\S])*?```");

    /**
     * superlink前缀
     */
    String SUPERLINK_PREFIX = "superlink://vassistant";

    /**
     * superlink action的字段
     */
    String SUPERLINK_ACTION = "action";

    /**
     * pkg的字段
     */
    String SUPERLINK_PKG = "pkg";

    /**
     * pkg的字段
     */
    String SUPERLINK_PKGNAME = "pkgName";

    /**
     * bundleName的字段
     */
    String SUPERLINK_BUNDLE_NAME = "bundleName";

    /**
     * abilityName的字段
     */
    String SUPERLINK_ABILITY_NAME = "abilityName";

    /**
     * superlink中text的字段
     */
    String SUPERLINK_TEXT = "text";

    /**
     * check的字段
     */
    String SUPERLINK_CHECK = "check";

    /**
     * h5字段
     */
    String SUPERLINK_H5 = "h5";

    /**
     * uri字段
     */
    String SUPERLINK_URI = "uri";

    /**
     * 弹跳链接的几个参数
     */
    String SUPERLINK_POP = "pop";

    /**
     * 弹跳链接的几个参数
     */
    String SUPERLINK_DOT = "dot";

    /**
     * 弹跳链接的几个参数
     */
    String SUPERLINK_APPFIRST = "appFirst";

    /**
     * 白名单
     */
    String SUPERLINK_WHITELIST = "hostWhiteNameList";

    /**
     * 透传的参数
     */
    String SUPERLINK_PARAMETERS = "parameters";

    /**
     * 透传的参数
     */
    String SUPERLINK_WINDOW_MODE = "windowMode";

    /**
     * 透传的参数
     */
    String SUPERLINK_STARTMODE = "startmode";

    /**
     * 设置应用的包名
     */
    String SETTING_PACKAGE = "com.android.settings";

    /**
     * 设置中搜索action
     */
    String SETTING_SEARCH_ACTION = "com.android.settings.GLOBAL_SEARCH_CLICKED";

    /**
     * Tips的搜索deeplink
     */
    String TIPS_SEARCH_DEEPLINK = "hwtips://tips.page/search";

    /**
     * Tips的索引deeplink
     */
    String TIPS_INDEX_DEEPLINK = "hwtips://tips.page/index";

    /**
     * Tips的详情deeplink
     */
    String TIPS_DETAIL_DEEPLINK = "hwtips://tips.page/detail";

    /**
     * 歧义场景关键字
     */
    String CLARIFY_TYPE = "clarifyType";
}
