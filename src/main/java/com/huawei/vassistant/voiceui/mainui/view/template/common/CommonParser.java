/*
 * Turns card JSON into beans and fills their click links, source info, image URLs and shortened
 * text. parseList maps each element of a named array to a bean and hands ClickAction beans to
 * applyClickAction, which tries a resolvable deep link, then web URL keys, then a quick-app URL,
 * stopping at the first hit. fillSourceInfo, getImageUrl and truncateText are separate helpers for
 * other parts of the same JSON.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.common;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.secure.android.common.intent.IntentUtils;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.JsonUtil;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.voiceui.mainui.view.template.character.beans.Pinyin;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * 模板卡片信息解析工具
 *
 */
public class CommonParser {
    /**
     * 解析列表数据
     *
     * @param responseJson json
     * @param structureName 结构名
     * @param clazz 类类型
     * @param <T> 返回类型
     * @return 结果列表
     */
    public static <T> List<T> parseList(JsonObject responseJson, String structureName, Class<T> clazz) {
        JsonArray infoArray = JsonUtil.getJsonArray(responseJson, structureName);
        final List<T> result = new ArrayList<>();
        for (int index = 0; index < infoArray.size(); index++) {
            final JsonElement info = infoArray.get(index);
            T t = GsonUtils.fromJsonElement(info, clazz);
            // Elements that cannot be mapped to clazz are dropped rather than failing the whole
            // list, so the result can be shorter than the array.
            if (t == null) {
                continue;
            }
            if (t instanceof Pinyin) {
                Pinyin pinyinTemp = (Pinyin) t;
                pinyinTemp.isPlay.set(false); //将播放读音按钮改为手动点击开启状态
            }
            if (t instanceof ClickAction) {
                ClickAction clickAction = (ClickAction) t;
                applyClickAction(info.getAsJsonObject(), clickAction);
            }
            result.add(t);
        }
        return result;
    }

    /**
     * 获取点击链接
     *
     * @param entityObj json对象
     * @param clickAction 点击任务
     */
    public static void applyClickAction(JsonObject entityObj, ClickAction clickAction) {
        if (clickAction == null || entityObj == null) {
            return;
        }


        // A deep link wins only when parseDeepLink found an activity for it; otherwise the web and
        // quick-app keys are tried.
        Pair<String, String> deepLink = parseDeepLink(entityObj);
        if (deepLink != null) {
            clickAction.setLink(deepLink.first);
            clickAction.setAppPackage(deepLink.second);
            return;
        }

        // Keys are checked in this order and the first non-empty one is used; its package is set
        // empty so ClickAction.startActivity leaves the intent unpinned.
        String[] accessUrlNames =
            new String[]{
                "webUrl",
                "webURL",
                "finalLink",
                "pageUrl"};

        for(String accessUrlName:accessUrlNames) {
            String url = JsonUtil.getString(entityObj, accessUrlName);
            if (!TextUtils.isEmpty(url)) {
                clickAction.setLink(url);
                clickAction.setAppPackage("");
                return;
            }
        }

        // Quick-app links are pinned to a fixed package; when no source yields a URL, the
        // ClickAction keeps whatever link and package it already had.
        JsonObject quickApp = JsonUtil.getJsonObject(entityObj, "quickApp");
        if (!TextUtils.isEmpty(JsonUtil.getString(quickApp, "url"))) {
            clickAction.setLink(JsonUtil.getString(quickApp, "url"));
            clickAction.setAppPackage("com.huawei.fastapp");
        }
    }

    /**
     * 获取来源信息并填入实体中
     *
     * @param bean 基类
     * @param linkObject json对象
     */
    public static void fillSourceInfo(NativeCommonBean bean, JsonObject linkObject) {
        // Only the first dataSource object is read; each field falls back to the ability object
        // when that entry lacks the key, with logoName and sourceName both falling back to
        // ability's name. With no first entry the bean is left unchanged.
        JsonArray source = JsonUtil.getJsonArray(linkObject, "dataSource");
        JsonObject ability = JsonUtil.getJsonObject(linkObject, "ability");
        JsonObject jsonArray = JsonUtil.getJsonObjectAt(source, 0);
        if (jsonArray != null) {
            if (jsonArray.has("logoName")) {
                bean.setLogoName(JsonUtil.getString(jsonArray, "logoName"));
            } else {
                bean.setLogoName(JsonUtil.getString(ability, "name"));
            }
            if (jsonArray.has("name")) {
                bean.setSourceName(JsonUtil.getString(jsonArray, "name"));
            } else {
                bean.setSourceName(JsonUtil.getString(ability, "name"));
            }
            if (jsonArray.has("logoUrl")) {
                bean.setLogoUrl(JsonUtil.getString(jsonArray, "logoUrl"));
            } else {
                bean.setLogoUrl(JsonUtil.getString(ability, "logoUrl"));
            }
        }
    }

    /**
     * 尝试解析deep link
     *
     * @param entityObj json对象
     * @return url和packName组成的pair{url, packName}
     */
    public static Pair<String, String> parseDeepLink(JsonObject entityObj) {
        JsonObject deepLinkObj = JsonUtil.getJsonObject(entityObj, "deepLink");
        // The URL comes from deepLink.url, then deepLink as a plain string, then link; the package
        // only ever comes from deepLink.appPackage.
        String url = JsonUtil.getString(deepLinkObj, "url");
        String packName = JsonUtil.getString(deepLinkObj, "appPackage");
        if (TextUtils.isEmpty(url)) {
            url = JsonUtil.getString(entityObj, "deepLink");
        }
        if (TextUtils.isEmpty(url)) {
            url = JsonUtil.getString(entityObj, "link");
        }
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            Intent intent = IntentUtils.safeParseUri(url, Intent.URI_ANDROID_APP_SCHEME);
            intent.setAction(Intent.ACTION_VIEW);
            if (!TextUtils.isEmpty(packName)) {
                intent.setPackage(packName);
            }
            // A pair is returned only if some activity can handle the intent, checked with the
            // package applied when one was given; parse errors and unhandled links both give null.
            if (ActivityUtil.hasActivityToHandle(AppConfig.getAppContext(), intent)) {
                // With no package given and a fixed search app installed, that app's package is
                // returned, so the later launch is pinned to it.
                String finalPackName = TextUtils.isEmpty(packName) && isBaiduSearchInstalled() ?
                    "com.baidu.searchbox" : packName;
                return new Pair<>(url, finalPackName);
            }
        } catch (URISyntaxException e) {
            VaLog.error("CommonParser", "URISyntaxException");
        }
        return null;
    }

    public static boolean isBaiduSearchInstalled() {
        return PackageUtil.isAppInstalled(
                AppConfig.getAppContext(), "com.baidu.searchbox");
    }

    /**
     * 获取图片url
     *
     * @param entityObj json对象
     * @return 图片url
     */
    public static String getImageUrl(JsonObject entityObj) {
        if (entityObj == null) {
            return "";
        }
        // Picks large, then medium, then small by which key exists, not by whether it holds a URL.
        JsonObject entityImage = JsonUtil.getJsonObject(entityObj, "image");
        JsonObject imageUrl = new JsonObject();
        if (entityImage != null) {
            if (entityImage.has("large")) {
                imageUrl = JsonUtil.getJsonObject(entityImage, "large");
            } else if (entityImage.has("medium")) {
                imageUrl = JsonUtil.getJsonObject(entityImage, "medium");
            } else {
                imageUrl = JsonUtil.getJsonObject(entityImage, "small");
            }
        }
        return JsonUtil.getString(imageUrl, "url");
    }

    /**
     * 截断文字，结果按照第一个句号结尾。
     *
     * @param text 需要截断的字符串
     * @param suggestedLen 建议截断长度,实际长度大于此长度
     * @return 截断后字符串
     */
    public static String truncateText(String text, int suggestedLen) {
        // Text no longer than suggestedLen is returned trimmed; longer text keeps its first
        // suggestedLen characters and runs on to and including the first sentence mark after that
        // point.
        if (TextUtils.isEmpty(text)) {
            return "";
        } else if (text.length() <= suggestedLen) {
            return text.trim();
        }
        // For example, "Hello world. Bye" with suggestedLen 5 keeps "Hello", appends " world." and
        // stops, giving "Hello world."; with no mark in the rest, the whole text is kept.
        char[] restText = text.substring(suggestedLen).toCharArray();
        StringBuilder truncatedTextBuilder = new StringBuilder();
        truncatedTextBuilder.append(text.substring(0, suggestedLen));
        for (char c : restText) {
            truncatedTextBuilder.append(c);
            if (String.valueOf(c).matches("[.。!！？?]")) {
                break;
            }
        }
        return truncatedTextBuilder.toString().trim();
    }
}
