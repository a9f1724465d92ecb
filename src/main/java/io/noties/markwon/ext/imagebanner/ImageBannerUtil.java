/*
 * Turns Markdown-style image tokens of the form ![title](imageUrl)(jumpLink) into ImageBannerInfo
 * objects. parseImageBanners finds each token with IMAGE_PATTERN and hands it to parseImageBanner,
 * which splits it into the title and the parenthesized groups. isValid drops any banner that lacks
 * a title, an image URL or a link. Each banner that passes gets a 1-based position, and
 * fillMediaParams moves trailing duration and mediatype query parameters off the image URL into
 * numeric fields. Every method is static and keeps no state.
 */
package io.noties.markwon.ext.imagebanner;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.CollectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageBannerUtil {
    private static final String TAG = "ImageBannerUtil";
    /**
     * Matches "![...]" followed by zero, one or two "(...)" groups, all matched lazily. In
     * "![t](u)(l) x", the match is "![t](u)(l)". A bare "![t]" also matches, but it later fails
     * isValid because it has no URL.
     */
    public static final Pattern IMAGE_PATTERN = Pattern.compile("((!\\[.*?])(\\(.*?\\)){0,2})");
    public static final Pattern BRACKET_PATTERN = Pattern.compile("\\[.*?]");
    public static final Pattern PAREN_PATTERN = Pattern.compile("\\(.*?\\)");

    /**
     * 解析图片
     *
     * @param text 文本
     * @return banner info
     */
    @NonNull
    public static ImageBannerInfo parseImageBanner(@NonNull String text) {
        ImageBannerInfo imageBannerInfo = new ImageBannerInfo();
        imageBannerInfo.setTitle(extractTitle(text));
        // Groups are taken from the text after the title: the first "(...)" is the image URL and the
        // second is the jump link. Any further groups are ignored.
        int titleEnd = text.indexOf(']');
        // Searching only after the first ']' keeps parentheses inside the title from being taken
        // as URLs. For "![t](u)(l)" the search covers "(u)(l)" and finds ["(u)", "(l)"].
        List<String> list = findParenthesized(titleEnd < 0 ? text : text.substring(titleEnd + 1));
        if (list.size() > 0) {
            imageBannerInfo.setImageUrl(stripBrackets(list.get(0)));
        }
        if (list.size() > 1) {
            imageBannerInfo.setJumpLink(stripBrackets(list.get(1)));
        }
        return imageBannerInfo;
    }

    /**
     * parse images
     *
     * @param imgText text
     * @return image list
     */
    @NonNull
    public static List<ImageBannerInfo> parseImageBanners(String imgText) {
        // A null or empty input gives an empty list through findAll, so the method returns an
        // empty list before anything else runs.
        List<String> list = findAll(IMAGE_PATTERN, imgText);
        if (list.size() == 0) {
            return new ArrayList<>();
        }
        List<ImageBannerInfo> imageBannerInfoList = new ArrayList<>();
        // The counter only advances for banners that pass isValid, so positions stay 1, 2, 3 with
        // no gaps when tokens are skipped.
        int loc = 1;
        for (String str : list) {
            if (str == null || str.length() == 0) {
                continue;
            }
            ImageBannerInfo imageBannerInfo = parseImageBanner(str);
            if (isValid(imageBannerInfo)) {
                imageBannerInfo.setPosition(loc);
                // This runs only after isValid, so the image URL passed to Uri.parse is never
                // empty.
                fillMediaParams(imageBannerInfo);
                imageBannerInfoList.add(imageBannerInfo);
                loc++;
            }
        }
        return imageBannerInfoList;
    }

    public static List<String> findParenthesized(String text) {
        return findAll(PAREN_PATTERN, text);
    }

    /**
     * A null or empty value, a value that cannot be parsed, and a negative value all give 0. For
     * example, "-5" becomes 0, "abc" becomes 0 and "30" stays 30.
     */
    public static int parseNonNegativeInt(String src) {
        if (TextUtils.isEmpty(src)) {
            return 0;
        }
        return Math.max(parseInt(src), 0);
    }

    public static String extractTitle(String text) {
        List<String> list = findAll(BRACKET_PATTERN, text);
        if (list.size() == 0) {
            return "";
        }
        return stripBrackets(list.get(0));
    }

    @Nullable
    public static String getQueryParam(Uri uri, String key) {
        List<String> resList = null;
        try {
            resList = uri.getQueryParameters(key);
        } catch (Exception e) {
            VaLog.i(TAG, "getQueryParameters exception: " + e.getMessage());
        }
        if (CollectionUtil.isEmpty(resList)) {
            return null;
        }
        return resList.get(0);
    }

    /**
     * All three fields must be non-empty for a banner to count.
     */
    public static boolean isValid(ImageBannerInfo imageBannerInfo) {
        return !TextUtils.isEmpty(imageBannerInfo.getImageUrl())
            && !TextUtils.isEmpty(imageBannerInfo.getJumpLink())
            && !TextUtils.isEmpty(imageBannerInfo.getTitle());
    }

    @NonNull
    public static List<String> findAll(Pattern pattern, String text) {
        if (text == null || text.length() == 0) {
            return new ArrayList<>();
        }
        List<String> list = new ArrayList<>();
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            list.add(matcher.group());
        }
        return list;
    }

    /**
     * Any parse failure, such as non-digit characters or a value outside the int range, is logged
     * and gives 0.
     */
    public static int parseInt(@NonNull String src) {
        int res = 0;
        try {
            res = Integer.parseInt(src);
        } catch (Exception e) {
            VaLog.i(TAG, "parseInt exception: " + e.getMessage());
        }
        return res;
    }

    public static String stripQueryParam(HashMap<String, String> queryMap, String baseUrl, Uri uri,
        String queryKey) {
        String param = getQueryParam(uri, queryKey);
        if (TextUtils.isEmpty(param)) {
            return baseUrl;
        }
        String temp = queryKey + "=" + param;
        // The extra 1 also cuts the '?' or '&' before the pair. For "h?a=1&duration=30", temp is
        // "duration=30" (11 characters), the offset is 17 - 12 = 5, and the result is "h?a=1".
        // Requiring the offset to be above 0 keeps some text before the separator.
        int offset = baseUrl.length() - (temp.length() + 1);
        if (baseUrl.endsWith(temp) && offset > 0) {
            queryMap.put(queryKey, param);
            baseUrl = baseUrl.substring(0, offset);
        }
        return baseUrl;
    }

    public static String stripBrackets(String text) {
        // Removes at most one leading '[' or '(' and, separately, at most one trailing ']' or ')'.
        // "(u)" becomes "u" and "[t" becomes "t". A null value is passed through.
        if (text != null && (text.startsWith("[") || text.startsWith("("))) {
            text = text.substring(1);
        }
        if (text != null && (text.endsWith("]") || text.endsWith(")"))) {
            text = text.substring(0, text.length() - 1);
        }
        return text;
    }

    public static void fillMediaParams(ImageBannerInfo imageBannerInfo) {
        String imageUrl = imageBannerInfo.getImageUrl();
        // The Uri is parsed once from the unstripped URL, so both lookups read query values from
        // the original string.
        Uri uri = Uri.parse(imageUrl);
        HashMap<String, String> queryMap = new HashMap<>();
        // Each call can only strip the pair that currently ends the string. For
        // "v?mediatype=2&duration=5", this call removes "&duration=5" and the next call removes
        // "?mediatype=2", which leaves "v".
        imageUrl = stripQueryParam(queryMap, imageUrl, uri, "duration");
        imageUrl = stripQueryParam(queryMap, imageUrl, uri, "mediatype");
        imageBannerInfo.setImageUrl(imageUrl);
        // A key that was not stripped is missing from the map, which gives null and so 0.
        imageBannerInfo.setDuration(parseNonNegativeInt(queryMap.get("duration")));
        imageBannerInfo.setType(parseNonNegativeInt(queryMap.get("mediatype")));
    }
}
