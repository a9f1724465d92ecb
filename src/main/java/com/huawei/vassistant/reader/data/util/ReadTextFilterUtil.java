/*
 * Classifies an AccessibilityNodeInfo by comparing its package name, view ID, text, content
 * description, class name and, in one case, the top activity against rules kept per package. Each
 * of the five predicates switches on the package name, tests only the fields that matter for that
 * package, and returns false for any package without a case. Most keyword strings are read from
 * resources once, when the class is first loaded, so AppConfig.getAppContext() must already return
 * a context at that moment; a few are fetched again on every call. View IDs come from inline
 * literals or from the two lists filled in the static block. The predicates only read shared
 * state, so they can be called in any order.
 */
package com.huawei.vassistant.reader.data.util;

import android.content.ComponentName;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.reader.R;

import java.util.ArrayList;
import java.util.List;

/**
 * app组件阅读文本的过滤工具类
 *
 */
public class ReadTextFilterUtil {
    /**
     * 组件阅读中头条App的搜索关键字
     */
    public static final String todayNewsFilterSearch = AppConfig.getAppContext()
            .getResources()
            .getString(R.string.today_news_filter_search);

    /**
     * 组件阅读中头条App分享、发送关键字
     */
    public static final String todayNewsFilterSend = AppConfig.getAppContext()
            .getResources()
            .getString(R.string.today_news_filter_send);

    /**
     * 组件阅读中头条App讨论关键字
     */
    public static final String todayNewsFilterFollow = AppConfig.getAppContext()
            .getResources()
            .getString(R.string.today_news_filter_follow);

    /**
     * 组件阅读中头条App推荐关键字
     */
    public static final String todayNewsFilterRecommendation = AppConfig.getAppContext()
            .getResources()
            .getString(R.string.today_news_filter_recommendation);

    /**
     * 组件阅读中微信App今天关键字
     */
    public static final String textToday = AppConfig.getAppContext()
            .getResources()
            .getString(R.string.text_today);

    /**
     * 组件阅读中微信App昨天关键字
     */
    public static final String textYesterday = AppConfig.getAppContext()
            .getResources()
            .getString(R.string.text_yesterday);

    /**
     * 组件阅读中微信App前天关键字
     */
    public static final String textBeforeYesterday = AppConfig.getAppContext()
            .getResources()
            .getString(R.string.text_before_yesterday);

    /**
     * 组件阅读中微信App包含天关键字
     */
    public static final String textContainDay = AppConfig.getAppContext()
            .getResources()
            .getString(R.string.text_contain_day);

    /**
     * 组件阅读中微信App包含星期关键字
     */
    public static final String textContainWeek = AppConfig.getAppContext()
            .getResources()
            .getString(R.string.text_contain_week);

    /**
     * 组件阅读中微信App分享关键字
     */
    public static final String textShare = AppConfig.getAppContext()
            .getResources()
            .getString(R.string.text_share);

    /**
     * 组件阅读中微信App收藏关键字
     */
    public static final String textCollect = AppConfig.getAppContext()
            .getResources()
            .getString(R.string.text_collect);

    /**
     * 组件阅读中微信App赞关键字
     */
    public static final String textZan = AppConfig.getAppContext()
            .getResources()
            .getString(R.string.text_zan);

    /**
     * 组件阅读中微信App看过关键字
     */
    public static final String textIsSee = AppConfig.getAppContext()
            .getResources()
            .getString(R.string.text_is_see);

    /**
     * 组件阅读中网易新闻App关注关键字
     */
    public static final String wangyiNewsFilterFollow = AppConfig.getAppContext()
            .getResources()
            .getString(R.string.wangyi_news_filter_follow);

    /**
     * 组件阅读中网易新闻App分享关键字
     */
    public static final String wangyiNewsFilterShare = AppConfig.getAppContext()
            .getResources()
            .getString(R.string.wangyi_news_filter_share);

    /**
     * 组件阅读中网易新闻App成功关键字
     */
    public static final String wangyiNewsFilterSuccess = AppConfig.getAppContext()
            .getResources()
            .getString(R.string.wangyi_news_filter_success);

    /**
     * 组件阅读中网易新闻App置顶关键字
     */
    public static final String wangyiNewsFilterTop = AppConfig.getAppContext()
            .getResources()
            .getString(R.string.wangyi_news_filter_top);

    /**
     * 组件阅读中网易新闻App热度关键字
     */
    public static final String wangyiNewsFilterHotness = AppConfig.getAppContext()
            .getResources()
            .getString(R.string.wangyi_news_filter_hotness);

    /**
     * 组件阅读中网易新闻App播放关键字
     */
    public static final String wangyiNewsFilterPlay = AppConfig.getAppContext()
            .getResources()
            .getString(R.string.wangyi_news_filter_play);

    /**
     * 搜索区域
     */
    public static final List<String> zhihuSearchViewIds = new ArrayList<String>();

    /**
     * 文章内容区域
     */
    public static final List<String> zhihuContentViewIds = new ArrayList<String>();

    static {
        // The static block fills both ID lists. They are later matched with List.contains, so an
        // entry counts only when it equals the node's full resource name, package prefix included.
        // This is stricter than the substring checks some other cases use.
        zhihuSearchViewIds.add("com.zhihu.android:id/input");
        zhihuSearchViewIds.add("com.zhihu.android:id/search_text");
        zhihuSearchViewIds.add("com.zhihu.android:id/author_name");
        zhihuSearchViewIds.add("com.zhihu.android:id/author_desc");
        zhihuSearchViewIds.add("com.zhihu.android:id/author_follow");
        zhihuSearchViewIds.add("com.zhihu.android:id/write_btn");
        zhihuSearchViewIds.add("com.zhihu.android:id/info_title");

        // These IDs are used by isNewsContentNode to accept content nodes for the same package
        // that zhihuSearchViewIds serves.
        zhihuContentViewIds.add("com.zhihu.android:id/title");
        zhihuContentViewIds.add("com.zhihu.android:id/body");
        zhihuContentViewIds.add("com.zhihu.android:id/content");
        zhihuContentViewIds.add("com.zhihu.android:id/tv_title");
        zhihuContentViewIds.add("com.zhihu.android:id/tv_des");
        zhihuContentViewIds.add("com.zhihu.android:id/content_excerpt");
        zhihuContentViewIds.add("com.zhihu.android:id/content_text");
    }

    /**
     * 判断是否是搜索栏
     *
     * @param node 节点
     * @return 判断结果
     */
    public static boolean isSearchNode(AccessibilityNodeInfo node) {
        // String.valueOf turns a null package, description, ID or text into the literal string
        // "null". This means the switch and the contains/equals calls below never receive null,
        // and a node with no package falls to the default case.
        String packageName = String.valueOf(node.getPackageName());
        String des = String.valueOf(node.getContentDescription());
        String id = String.valueOf(node.getViewIdResourceName());
        String text = String.valueOf(node.getText());
        // When no top activity is available, the class name becomes an empty string, so the
        // activity-specific rule below simply fails instead of throwing.
        String topActivityClassName = AmsUtil.getTopActivityComponentName().map(
                ComponentName::getClassName).orElse("");
        switch (packageName) {
            case "com.ss.android.article.news":
                // The description is matched by substring, but the two text keywords only by exact
                // equality. A label that has extra characters around those keywords does not match
                // here.
                if (des.contains(todayNewsFilterSearch) || TextUtils.equals(text, todayNewsFilterSend)
                        || TextUtils.equals(text, todayNewsFilterRecommendation)) {
                    return true;
                }
                // todayNewsFilterFollow counts only while this detail activity is on top. The same
                // text in any other activity of the package falls through and returns false.
                if (TextUtils.equals(topActivityClassName,
                        "com.ss.android.detail.feature.detail2.view.NewDetailActivity") &&
                        TextUtils.equals(text, todayNewsFilterFollow)) {
                    return true;
                }
                break;
            case "com.huawei.browser":
                // This is a substring test on the full resource ID, so any longer ID that contains
                // this name also qualifies.
                if (id.contains("com.huawei.browser:id/homepage_search")) {
                    return true;
                }
                break;
            case "com.sina.weibo":
                // Either of two ID fragments is enough, and each is tested by substring.
                if (id.contains("com.sina.weibo:id/tv_search_keyword")
                        || id.contains("com.sina.weibo:id/video_search_edit")) {
                    return true;
                }
                break;
            case "com.zhihu.android":
                // This is an exact lookup in zhihuSearchViewIds. A node without an ID becomes
                // "null" and is never found in the list.
                if (zhihuSearchViewIds.contains(id)) {
                    return true;
                }
                break;
            case "com.netease.newsreader.activity":
                // This package is matched on the node's text, not on its view ID; any text
                // containing wangyiNewsFilterSuccess qualifies.
                if (text.contains(wangyiNewsFilterSuccess)) {
                    return true;
                }
                break;
            default:
                break;
        }
        // Reached when the package has no case or when none of its rules matched.
        return false;
    }

    /**
     * 判断是否是新闻列表
     *
     * @param node 节点
     * @return 判断结果
     */
    public static boolean isNewsListNode(AccessibilityNodeInfo node) {
        String packageName = String.valueOf(node.getPackageName());
        String id = String.valueOf(node.getViewIdResourceName());
        switch (packageName) {
            case "com.netease.newsreader.activity":
                // IDs in this method are compared whole against short names with no package
                // prefix, such as "reader". A fully qualified form like "pkg:id/reader" therefore
                // does not match.
                if (TextUtils.equals(id, "reader")) {
                    return true;
                }
                break;
            case "com.ss.android.article.news":
                // Either of two exact short IDs returns true for this package.
                if (TextUtils.equals(id, "mediasug-list") || TextUtils.equals(id, "profile")) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 判断是否是新闻内容
     *
     * @param node 节点
     * @return 判断结果
     */
    public static boolean isNewsContentNode(AccessibilityNodeInfo node) {
        String packageName = String.valueOf(node.getPackageName());
        String id = String.valueOf(node.getViewIdResourceName());
        switch (packageName) {
            case "com.sina.weibo":
                // Two exact, fully qualified IDs are accepted for this package, and they are
                // checked one after the other.
                if (id.equals("com.sina.weibo:id/tweet_message")) {
                    return true;
                }
                if (id.equals("com.sina.weibo:id/contentTextView")) {
                    return true;
                }
                break;
            case "com.huawei.browser":
                // Unlike the exact checks above, this is a substring test on the resource ID.
                if (id.contains("com.huawei.browser:id/news_item_title")) {
                    return true;
                }
                break;
            case "com.zhihu.android":
                // This is an exact lookup in zhihuContentViewIds, so only IDs listed in the static
                // block qualify.
                if (zhihuContentViewIds.contains(id)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 判断是否是底部工具栏
     *
     * @param node 节点
     * @return 判断结果
     */
    public static boolean isBottomBarNode(AccessibilityNodeInfo node) {
        String packageName = String.valueOf(node.getPackageName());
        String text = String.valueOf(node.getText());
        String id = String.valueOf(node.getViewIdResourceName());
        switch (packageName) {
            case "com.netease.newsreader.activity":
                // Short IDs without a package prefix are compared exactly, as in isNewsListNode.
                if (TextUtils.equals(id, "js-endline") || TextUtils.equals(id, "extra")) {
                    return true;
                }
                break;
            case "com.ss.android.article.news":
                if (TextUtils.equals(id, "search-show")) {
                    return true;
                }
                break;
            case "com.zhihu.android":
                // These three resource strings are fetched on every call rather than cached in
                // static fields. The text must contain the first string and at least one of the
                // other two.
                if (text.contains(AppConfig.getAppContext().getString(R.string.zhihu_invalid_text4))
                        && (text.contains(AppConfig.getAppContext().getString(R.string.zhihu_invalid_text5))
                        || text.contains(AppConfig.getAppContext().getString(R.string.zhihu_invalid_text6)))) {
                    return true;
                }
                break;
            case "com.tencent.mm":
                // Only Button nodes qualify. The share and collect labels must equal the text
                // exactly, while textZan and textIsSee only need to appear inside it, so a label
                // with extra characters such as a count still matches those two.
                if ("android.widget.Button".equals(String.valueOf(node.getClassName()))) {
                    if (textShare.equals(text) || textCollect.equals(text)
                            || text.contains(textZan) || text.contains(textIsSee)) {
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 判断是否是时间标签
     *
     * @param node 节点
     * @return 判断结果
     */
    public static boolean isTimeLabelNode(AccessibilityNodeInfo node) {
        String packageName = String.valueOf(node.getPackageName());
        String id = String.valueOf(node.getViewIdResourceName());
        String text = String.valueOf(node.getText());
        switch (packageName) {
            case "com.netease.newsreader.activity":
                // The rules mix match kinds: a prefix test for wangyiNewsFilterTop, suffix tests
                // for follow, play and hotness, and exact equality for share.
                if (text.startsWith(wangyiNewsFilterTop)) {
                    return true;
                }
                if (text.endsWith(wangyiNewsFilterFollow) || text.endsWith(wangyiNewsFilterPlay)
                        || text.endsWith(wangyiNewsFilterHotness) || text.equals(wangyiNewsFilterShare)) {
                    return true;
                }
                break;
            case "com.zhihu.android":
                // The length check runs first, so only texts shorter than 9 characters are tested.
                // An 8-character text ending in one of the three resource strings matches; a
                // 9-character one never does.
                if (text.length() < 9 && (text.endsWith(AppConfig.getAppContext().getString(R.string.zhihu_invalid_text7))
                        || text.endsWith(AppConfig.getAppContext().getString(R.string.zhihu_invalid_text8))
                        || text.endsWith(AppConfig.getAppContext().getString(R.string.zhihu_invalid_text9)))) {
                    return true;
                }
                break;
            case "com.tencent.mm":
                // Exact matches for the three relative-day keywords are tried first.
                if (textToday.equals(text) || textYesterday.equals(text) || textBeforeYesterday.equals(text)) {
                    return true;
                }
                // Otherwise, a text shorter than 4 characters that contains textContainDay or
                // textContainWeek matches. A 3-character text qualifies, while a 4-character text
                // does not, even if it contains a keyword.
                if (text.length() < 4 && (text.contains(textContainDay) || text.contains(textContainWeek))) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }
}
