/*
 * Yes/no tests that sort AccessibilityNodeInfo nodes by package name, view resource id, text,
 * class name and, in one case, the top activity. Each test reads node fields through
 * String.valueOf, so absent values become the text "null" and simply fail the comparisons.
 * Packages without a case return false. Hint strings come from app resources, most loaded once at
 * class initialization and some looked up on each call.
 */
package com.huawei.vassistant.phoneservice.impl.accessibility.util;

import android.content.ComponentName;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phoneservice.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 辅助功能过滤工具类
 */
class ReadTextFilterUtil {
    /**
     * Read once when the class initializes, so AppConfig must already hold an app context by then,
     * and later resource changes are not seen.
     */
    public static final String todayNewsSearchFilter = AppConfig.getAppContext().getResources().
            getString(R.string.today_news_filter_search);
    public static final String todayNewsSendFilter = AppConfig.getAppContext().getResources().
            getString(R.string.today_news_filter_send);
    public static final String todayNewsFollowFilter = AppConfig.getAppContext().getResources().
            getString(R.string.today_news_filter_follow);
    public static final String todayNewsRecommendationFilter = AppConfig.getAppContext().getResources().
            getString(R.string.today_news_filter_recommendation);
    public static final String textToday = AppConfig.getAppContext().getResources().getString(R.string.text_today);
    public static final String textYesterday = AppConfig.getAppContext().getResources().getString(R.string.text_yesterday);
    public static final String textBeforeYesterday = AppConfig.getAppContext().getResources().getString(R.string.text_before_yesterday);
    public static final String textContainDay = AppConfig.getAppContext().getResources().getString(R.string.text_contain_day);
    public static final String textContainWeek = AppConfig.getAppContext().getResources().getString(R.string.text_contain_week);
    public static final String textShare = AppConfig.getAppContext().getResources().getString(R.string.text_share);
    public static final String textCollect = AppConfig.getAppContext().getResources().getString(R.string.text_collect);
    public static final String textZan = AppConfig.getAppContext().getResources().getString(R.string.text_zan);
    public static final String textIsSee = AppConfig.getAppContext().getResources().getString(R.string.text_is_see);
    public static final String wangyiFollowFilter = AppConfig.getAppContext().getResources().
            getString(R.string.wangyi_news_filter_follow);
    public static final String wangyiShareFilter = AppConfig.getAppContext().getResources().
            getString(R.string.wangyi_news_filter_share);
    public static final String wangyiSuccessFilter = AppConfig.getAppContext().getResources().
            getString(R.string.wangyi_news_filter_success);
    public static final String wangyiTopFilter = AppConfig.getAppContext().getResources().getString(R.string.wangyi_news_filter_top);
    public static final String wangyiHotnessFilter = AppConfig.getAppContext().getResources().getString(R.string.wangyi_news_filter_hotness);
    public static final String wangyiPlayFilter = AppConfig.getAppContext().getResources().getString(R.string.wangyi_news_filter_play);
    /**
     * Matched by isFilteredSearchNode through List.contains, so an id must equal an entry in full.
     */
    public static final List<String> zhihuSearchIds = new ArrayList<>();
    /**
     * Matched by isContentNode the same way, requiring full equality.
     */
    public static final List<String> zhihuContentIds = new ArrayList<>();

    static {
        zhihuSearchIds.add("com.zhihu.android:id/input");
        zhihuSearchIds.add("com.zhihu.android:id/search_text");
        zhihuSearchIds.add("com.zhihu.android:id/author_name");
        zhihuSearchIds.add("com.zhihu.android:id/author_desc");
        zhihuSearchIds.add("com.zhihu.android:id/author_follow");
        zhihuSearchIds.add("com.zhihu.android:id/write_btn");
        zhihuSearchIds.add("com.zhihu.android:id/info_title");
        zhihuContentIds.add("com.zhihu.android:id/title");
        zhihuContentIds.add("com.zhihu.android:id/body");
        zhihuContentIds.add("com.zhihu.android:id/content");
        zhihuContentIds.add("com.zhihu.android:id/tv_title");
        zhihuContentIds.add("com.zhihu.android:id/tv_des");
        zhihuContentIds.add("com.zhihu.android:id/content_excerpt");
        zhihuContentIds.add("com.zhihu.android:id/content_text");
    }

    /**
     * Does nothing; every member is static.
     */
    public ReadTextFilterUtil() {
    }

    /**
     * 查找indentify对应的节点，过滤内容
     */
    public static boolean isFilteredSearchNode(AccessibilityNodeInfo info) {
        // An absent package, description, id or text becomes "null" here, so the checks below
        // never meet null and no case matches it.
        String pkgName = String.valueOf(info.getPackageName());
        String contentDescription = String.valueOf(info.getContentDescription());
        String indentify = String.valueOf(info.getViewIdResourceName());
        String text = String.valueOf(info.getText());
        // Looked up on every call, though only the news case below reads it; empty when no top
        // activity is known.
        String topActivity = AmsUtil.getTopActivityComponentName().map(ComponentName::getClassName).orElse("");
        switch (pkgName) {
            case "com.huawei.browser":
                // Browser and weibo ids match by containment, while the zhihu ids need an exact
                // match.
                if (indentify.contains("com.huawei.browser:id/homepage_search")) {
                    return true;
                }
                break;
            case "com.zhihu.android":
                if (zhihuSearchIds.contains(indentify)) {
                    return true;
                }
                break;
            case "com.sina.weibo":
                if (indentify.contains("com.sina.weibo:id/tv_search_keyword")
                        || indentify.contains("com.sina.weibo:id/video_search_edit")) {
                    return true;
                }
                break;
            case "com.ss.android.article.news":
                // The description matches by containment and the texts by exact equality; the
                // follow text counts only while the named detail activity is on top.
                if (contentDescription.contains(todayNewsSearchFilter)
                        || TextUtils.equals(text,todayNewsSendFilter)
                        || TextUtils.equals(text,todayNewsRecommendationFilter)
                        || (TextUtils.equals(topActivity,"com.ss.android.detail.feature.detail2.view.NewDetailActivity")
                            && TextUtils.equals(text,todayNewsFollowFilter))) {
                    return true;
                }
                break;
            case "com.netease.newsreader.activity":
                // Any text containing the success hint matches.
                if (text.contains(wangyiSuccessFilter)) {
                    return true;
                }
            default:
                break;
        }
        return false;
    }

    public static boolean isNonContentNode(AccessibilityNodeInfo info) {
        String pkgName = String.valueOf(info.getPackageName());
        String indentify = String.valueOf(info.getViewIdResourceName());
        // Ids are compared whole with TextUtils.equals and carry no package prefix.
        if (pkgName.equals("com.ss.android.article.news")) {
            if (TextUtils.equals(indentify, "mediasug-list") || TextUtils.equals(indentify, "profile")) {
                return true;
            }
        }else if(pkgName.equals("com.netease.newsreader.activity")){
            if(TextUtils.equals(indentify, "reader")){
                return true;
            }
        }
        return false;
    }

    public static boolean isContentNode(AccessibilityNodeInfo info) {
        String pkgName = String.valueOf(info.getPackageName());
        String indentify = String.valueOf(info.getViewIdResourceName());
        switch (pkgName) {
            case "com.huawei.browser":
                // Browser ids match by containment; weibo and zhihu ids need exact equality.
                if (indentify.contains("com.huawei.browser:id/news_item_title")) {
                    return true;
                }
                break;
            case "com.sina.weibo":
                if (indentify.equals("com.sina.weibo:id/tweet_message")) {
                    return true;
                }
                if (indentify.equals("com.sina.weibo:id/contentTextView")) {
                    return true;
                }
                break;
            case "com.zhihu.android":
                if (zhihuContentIds.contains(indentify)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    public static boolean isInvalidTextNode(AccessibilityNodeInfo info) {
        String pkgName = String.valueOf(info.getPackageName());
        String text = String.valueOf(info.getText());
        String indentify = String.valueOf(info.getViewIdResourceName());
        switch (pkgName) {
            case "com.tencent.mm":
                // Only a Button qualifies: its text must equal the share or collect string, or
                // contain either of two other strings; other widget classes pass with the same
                // text.
                boolean itemEventShare = textShare.equals(text) || textCollect.equals(text);
                boolean itemEventSee = text.contains(textZan) || text.contains(textIsSee);
                if ("android.widget.Button".equals(String.valueOf(info.getClassName())) && (itemEventShare || itemEventSee)) {
                    return true;
                }
                break;
            case  "com.zhihu.android":
                // Needs zhihu_invalid_text4 plus text5 or text6; the resources are looked up on
                // each call.
                if(text.contains(AppConfig.getAppContext().getString(R.string.zhihu_invalid_text4))
                        && (text.contains(AppConfig.getAppContext().getString(R.string.zhihu_invalid_text5))
                        || text.contains(AppConfig.getAppContext().getString(R.string.zhihu_invalid_text6)))){
                    return true;
                }
                break;
            case "com.ss.android.article.news":
                // Exact id match only.
                if (TextUtils.equals(indentify, "search-show")) {
                    return true;
                }
                break;
            case "com.netease.newsreader.activity":
                // Either id must match exactly.
                if(TextUtils.equals(indentify, "js-endline")
                || TextUtils.equals(indentify, "extra")){
                    return true;
                }
            default:
                break;
        }
        return false;
    }

    public static boolean isMetadataNode(AccessibilityNodeInfo info) {
        String pkgName = String.valueOf(info.getPackageName());
        info.getViewIdResourceName();
        String text = String.valueOf(info.getText());
        switch (pkgName) {
            case "com.tencent.mm":
                // Exact match against the three day labels.
                if (textToday.equals(text) || textYesterday.equals(text)
                        || textBeforeYesterday.equals(text)) {
                    return true;
                }
                // text长度过短，并包含“天”或“周”
                if (text.length() < 4
                        && (text.contains(textContainDay) || text.contains(textContainWeek))) {
                    return true;
                }
                break;
            case "com.zhihu.android":
                // Under nine UTF-16 chars and ending with one of three resource strings read on
                // each call.
                if(text.length() < 9 && (text.endsWith(AppConfig.getAppContext().getString(R.string.zhihu_invalid_text7))
                        || text.endsWith(AppConfig.getAppContext().getString(R.string.zhihu_invalid_text8))
                        || text.endsWith(AppConfig.getAppContext().getString(R.string.zhihu_invalid_text9)))){
                    return true;
                }
                break;
            case "com.netease.newsreader.activity":
                // A text starting with the top hint is metadata.
                if(text.startsWith(wangyiTopFilter)){
                    return true;
                }
                // Suffix match for follow, play and hotness, but the share hint must equal the
                // whole text.
                if(text.endsWith(wangyiFollowFilter)
                        || text.endsWith(wangyiPlayFilter)
                        || text.endsWith(wangyiHotnessFilter)
                        || text.equals(wangyiShareFilter)){
                    return true;
                }
            default:
                break;
        }
        return false;
    }
}
