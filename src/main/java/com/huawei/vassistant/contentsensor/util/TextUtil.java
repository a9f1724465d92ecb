package com.huawei.vassistant.contentsensor.util;

import com.huawei.vassistant.base.util.VaLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * TextUtil
 *
 */
public class TextUtil {
    /**
     * Finds runs without parentheses that contain a colon, so "(text:ok)(enabled:true)" yields
     * "text:ok" and "enabled:true". Without parentheses, the whole text is one term.
     */
    private static final Pattern MATCH_FIELD_REGEX = Pattern.compile("([^\\(\\)]+:[^\\(\\)]*)", Pattern.CASE_INSENSITIVE);
    private static final String URL_REGEX = "^((ht|f)tps?):\\/\\/[\\w\\-]+(\\.[\\w\\-]+)+([\\w\\-\\.,@?^=%&:\\/~\\+#!]*[\\w\\-\\@?^=%&\\/~\\+#])?$";
    private static final String TAG = "TextUtil";
    public static final String IS_STR = "is";
    public static final String GET_STR = "get";

    private TextUtil() {
    }

    /**
     * if match method name
     *
     * @param fieldExpression field Expression
     * @param targetName target name
     * @return result
     */
    public static boolean ifMatchMethodName(String fieldExpression, String targetName) {
        if (fieldExpression == null || targetName == null || fieldExpression.length() == 0 || targetName.length() == 0) {
            return false;
        }
        if (fieldExpression.equals(targetName)) {
            return true;
        }
        // For "text", this builds "getText" and "isText"; the exact name also matches.
        // Locale.ENGLISH keeps the uppercasing independent of the device locale. Empty input
        // returns false before any substring call.
        String getTarget = GET_STR + fieldExpression.substring(0, 1).toUpperCase(Locale.ENGLISH) + fieldExpression
                .substring(1);
        String isTarget = IS_STR + fieldExpression.substring(0, 1).toUpperCase(Locale.ENGLISH) + fieldExpression
                .substring(1);
        return getTarget.equals(targetName) | isTarget.equals(targetName);
    }

    /**
     * 文本转为小写后与正则匹配
     *
     * @param text text for test
     * @param regex regex
     * @return result
     */
    public static boolean isMatched(String text, String regex) {
        // Only text is lowercased, so regex must be written in lowercase and must match the whole
        // text.
        return ((text == null) || (regex == null)) ? (false) : (text.toLowerCase(Locale.getDefault()).matches(regex));
    }

    /**
     * 是否是链接
     *
     * @param url url
     * @return url
     */
    public static boolean isUrl(String url) {
        // Lowercased first; then the whole string must match an http, https, ftp or ftps scheme
        // followed by a dotted host.
        return (url == null) ? (false) : (url.toLowerCase(Locale.getDefault()).matches(URL_REGEX));
    }

    /**
     * parse match string list
     *
     * @param selector selector can combine
     * @return matchList
     */
    public static List<String> parseMatch(String selector) {
        List<String> matchList = new ArrayList<>();
        VaLog.debug(TAG,"parseSelector: {}", selector);
        Matcher matcher = MATCH_FIELD_REGEX.matcher(selector);
        while (matcher.find()) {
            matchList.add(matcher.group());
        }
        return matchList;
    }

    /**
     * replace input string text with regex
     *
     * @param input input string text
     * @param regex regex
     * @param replacement replacement
     * @return output
     */
    public static String replaceWithRegex(String input, String regex, String replacement) {
        // Null input gives an empty string, not null. replacement follows Matcher.replaceAll, so
        // "$" and "\" in it are special.
        String output = "";
        if (input != null) {
            output = Pattern.compile(regex).matcher(input).replaceAll(replacement);
        }
        return output;
    }
}
