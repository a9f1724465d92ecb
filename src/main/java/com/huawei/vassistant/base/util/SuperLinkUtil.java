/*
 * Parses rich text that embeds superlinks: it counts links found by the shared patterns in
 * Constant, extracts each link's URL and reads the URL's query parameters into a SuperLinkInfo.
 * buildLinkArray chains the other methods. extractLinkUrls yields one URL per link with image
 * segments removed, parseSuperLinkInfo reads that URL's parameters, and appendParamsFromString
 * turns the dot parameter into JSON fields before the pkg value is added. The methods keep no
 * state between calls.
 */
package com.huawei.vassistant.base.util;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.vassistant.base.bean.superlink.Constant;
import com.huawei.vassistant.base.bean.superlink.SuperLinkInfo;

import java.util.ArrayList;
import java.util.regex.Matcher;

/**
 * 超链消息解析util
 */
public class SuperLinkUtil {
    private static final String TAG = "SuperLinkUtil";

    /**
     * 统计字符串中所有图片banner超链数目，一个图片含多个超链算多个
     *
     * @param content 待检测字符串
     * @return 图片超链数目
     */
    public static int countImageBanners(String content) {
        // Links are counted only inside the text of each banner match, so links lying outside
        // every banner add nothing here.
        int number = 0;
        if (TextUtils.isEmpty(content)) {
            return 0;
        }
        Matcher imageMatcher = Constant.IMAGE_BANNER_PATTERN.matcher(content);
        while (imageMatcher.find()) {
            number += countSuperLinks(imageMatcher.group());
        }
        return number;
    }

    /**
     * 统计传入的字符串中含有多少个超链
     *
     * @param content 待检测字符串
     * @return 超链个数
     */
    public static int countSuperLinks(String content) {
        if (TextUtils.isEmpty(content)) {
            return 0;
        }
        Matcher matcher = Constant.PATTERN_SUPER_LINK.matcher(content);
        int number = 0;
        while (matcher.find()) {
            number++;
        }
        return number;
    }

    /**
     * 统计除图片展示超链外的超链数目
     *
     * @param content 待提取文本
     * @return 文本中所有非图片展示超链数目
     */
    public static int countNonBannerLinks(String content) {
        if (TextUtils.isEmpty(content)) {
            return 0;
        }
        // Worked example: text holding 5 superlinks, 2 of them inside image banners, gives 5 - 2 =
        // 3. This holds only if banner links also match PATTERN_SUPER_LINK when the whole text is
        // scanned.
        return countSuperLinks(content) - countImageBanners(content);
    }

    /**
     * SuperLinkInfo in RichText need convert to not analyse fields.
     *
     * @param content RichText
     * @return json Array of link's info
     */
    public static JsonArray buildLinkArray(String content) {
        JsonArray arr = new JsonArray();
        if (TextUtils.isEmpty(content)) {
            return arr;
        }

        // Each non-empty URL yields exactly one JSON object, so the array length equals the number
        // of non-empty extracted URLs.
        for (String item : extractLinkUrls(content)) {
            if (TextUtils.isEmpty(item)) {
                continue;
            }

            // parse content
            SuperLinkInfo info = parseSuperLinkInfo(item);

            // append args
            JsonObject convertLinkJson = appendParamsFromString(new JsonObject(), info.getDot());

            // set package
            convertLinkJson.addProperty("package_name", info.getPkg());

            // push
            arr.add(convertLinkJson);
        }

        return arr;
    }

    @NonNull
    public static SuperLinkInfo parseSuperLinkInfo(@NonNull String trackUrl) {
        // Each field is read under the same key name as its setter. Uri.getQueryParameter gives
        // null for a key absent from the query, while an exception while reading comes back as an
        // empty string through getQueryParamSafe.
        Uri uri = Uri.parse(trackUrl);
        SuperLinkInfo info = new SuperLinkInfo();
        info.setUri(getQueryParamSafe(uri, "uri"));
        info.setH5(getQueryParamSafe(uri, "h5"));
        info.setPkg(getQueryParamSafe(uri, "pkg"));
        info.setPop(getQueryParamSafe(uri, "pop"));
        info.setHostWhiteNameList(
                getQueryParamSafe(uri, "hostWhiteNameList"));
        info.setPkgName(getQueryParamSafe(uri, "pkgName"));
        info.setAction(getQueryParamSafe(uri, "action"));
        info.setStartmode(
                getQueryParamSafe(uri, "startmode"));
        info.setDot(getQueryParamSafe(uri, "dot"));
        info.setText(getQueryParamSafe(uri, "text"));
        info.setCheck(getQueryParamSafe(uri, "check"));

        info.setAbilityName(
                getQueryParamSafe(uri, "abilityName"));
        info.setBundleName(
                getQueryParamSafe(uri, "bundleName"));
        info.setParameters(
                getQueryParamSafe(uri, "parameters"));
        info.setAppFirst(
                getQueryParamSafe(uri, "appFirst"));
        info.setWindowMode(
                getQueryParamSafe(uri, "windowMode"));

        return info;
    }

    public static String getQueryParamSafe(Uri uri, String key) {
        // Uri.getQueryParameter throws for a non-hierarchical URI such as mailto:x. Here the
        // exception is logged and "" is returned, so callers see null for an absent key but "" for
        // an unreadable URI.
        try {
            return uri.getQueryParameter(key);
        } catch (Exception exception) {
            VaLog.i(TAG, "getQueryParameter exception: " + exception.getMessage());
        }
        return "";
    }

    /**
     * Parse "key:value" pairs separated by ';' into the json object
     *
     * @param raw pairs string
     * @param obj input
     * @return output
     */
    public static JsonObject appendParamsFromString(JsonObject obj, String raw) {
        // A null target is replaced by a new object, so callers must use the returned object
        // rather than the argument.
        if (obj == null) {
            obj = new JsonObject();
        }

        if (TextUtils.isEmpty(raw)) {
            return obj;
        }

        // Worked example: "a:1;;b:2;c" yields {"a":"1","b":"2"}. The empty slice and "c" are
        // skipped, and "t:1:2" splits into three parts and is dropped too. A repeated key keeps
        // its last value, because addProperty replaces it.
        String[] slices = raw.split(";");
        for (String slice : slices) {
            if (TextUtils.isEmpty(slice)) {
                continue;
            }
            String[] keyValue = slice.split(":");
            if (keyValue == null || keyValue.length != 2) {
                continue;
            }
            obj.addProperty(keyValue[0], keyValue[1]);
        }
        return obj;
    }

    /**
     * 提取超链中的链接（去除图片部分后取第一个链接）
     *
     * @param origin 原始文本
     * @return 链接列表
     */
    public static ArrayList<String> extractLinkUrls(String origin) {
        ArrayList<String> result = new ArrayList<>();
        // origin must not be null, since the matcher is built without an empty check;
        // buildLinkArray checks for empty before calling.
        Matcher matcher = Constant.SUPERLINK_FULL_PATTERN.matcher(origin);
        while (matcher.find()) {
            String item = matcher.group();

            // replace image url segments
            item = item.replaceAll("!\\[.*?\\]\\(.*?\\)", "");

            // find first url
            Matcher urlMatcher = Constant.LINK_URL_PATTERN.matcher(item);
            String trackUrl = "";
            if (urlMatcher.find()) {
                trackUrl = urlMatcher.group();
                // The first and last characters of the match are dropped, so a 5-character match
                // keeps its middle 3. A 2-character match becomes empty and is skipped below.
                if (!TextUtils.isEmpty(trackUrl) && trackUrl.length() > 1) {
                    trackUrl = trackUrl.substring(1, trackUrl.length() - 1);
                }
            }

            if (!TextUtils.isEmpty(trackUrl)) {
                result.add(trackUrl);
            }
        }
        return result;
    }
}
