/*
 * Static helpers for voice-command text, with no mutable state. The is* methods sort a spoken
 * phrase by comparing it with fixed word arrays: global navigation, search or input, media
 * control, or a numbered pick. The filter methods strip command verbs, filler particles,
 * whitespace, punctuation or whole character classes, mostly through doFilterMatch. The number
 * methods convert between numeral characters and digits, using NumberUtil. hasAdd keeps a list of
 * match results free of entries for the same view or the same screen spot.
 */
package com.huawei.hwcontentmatch.util;

import android.graphics.Rect;
import android.text.TextUtils;

import com.huawei.hwcontentmatch.bean.MatchResultBean;
import com.huawei.voice.match.util.VoiceLogUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
    private static final String TAG = "StringUtil";
    public static final String STR_SEARCH = "搜索";
    public static final String STR_INPUT = "输入";

    /**
     * Each of these particles is removed wherever it occurs by filterToneWord, not only at the end
     * of a phrase.
     */
    private static final String[] TONE_WORD_STRINGS = new String[]{"的", "了", "么", "呢", "吧", "啊", "哇", "呵", "哦"};
    /**
     * filterStatement checks these in array order, so "切换到" is stripped before the shorter "切换" is
     * tested.
     */
    private static final String[] STATEMENT_STRINGS = new String[]{"打开", "点击", "播放", "看", "听", "切换到",
            "切换", "切到", "跳转到", "我要听", "返回", "想听"};
    private static final String[] STATEMENT_STRINGS_VIDEO = new String[]{"第", "个", "首", "集"};
    /**
     * One or more of the listed numeral characters or the ASCII digits 0-9, with no capture
     * groups.
     */
    private static final String NUMBER_REGEX = "[\\u96f6\\u4e00\\u4e8c\\u4e09\\u56db\\u4e94\\u516d\\u4e03\\u516b\\u4e5d\\u5341\\u767e\\u5343\\u4e070-9]+";
    /**
     * Matched against the whole text by isSuperscript, so the phrase must end in a numeral run,
     * optionally followed by "个"; anything may come before it.
     */
    private static final String SCRIPT_REGEX = ".*" + NUMBER_REGEX + "个?";
    private static final String[] PLAY_CONTROL_LIST
            = {"播放", "暂停", "退出全屏", "全屏"};
    private static final String[] GLOBAL_HOME_LIST = {"打开", "桌面", "主页"};
    private static final String[] GLOBAL_LEFT_LIST = {"左滑", "向左", "向左滑", "往左"};
    private static final String[] GLOBAL_RIGHT_LIST = {"右滑", "向右", "向右滑", "往右"};
    private static final String[] GLOBAL_TOP_LIST = {"向上", "上翻", "向上翻", "上滑", "向上滑", "往上", "下一页", "翻页"};
    private static final String[] GLOBAL_BOTTOM_LIST = {"向下", "下翻", "向下翻", "下滑", "向下滑", "往下", "上一页"};
    private static final String[] GLOBAL_BACK_LIST = {"返回", "后退", "退出", "关闭"};
    /**
     * A character class of ASCII and full-width punctuation and symbols, removed character by
     * character.
     */
    private static final String FILTER_SPECIAL_CHARACTERS
            = "[`~!@#$%^&*()+=|{}':;',\\\\[\\\\].<>/?~！@#￥Ұ¥%……&*（）——+|{}【】‘；：”“’。，、？《》·-≤≥]";
    private static final String FILTER_CHINESE_LEFT = "[^(\\u4e00-\\u9fa5)]";
    private static final String FILTER_ALPHABET_LEFT = "[^(A-Za-z)]";
    private static final String FILTER_NUMBER_LEFT = "[^(0-9)]";
    private static final String FILTER_NUMBER_ALPHABET_CHINESE_LEFT = "[^(a-zA-Z0-9\\u4e00-\\u9fa5)]";
    /**
     * The "\s*" branch also matches empty runs, so replaceAll strips every whitespace run and
     * inserts nothing.
     */
    private static final String FILTER_TABLE_SPACE = "\\s*|\t|\r|\n";

    private static final int INT_18 = 18;
    private static final int INT_32 = 32;
    private static final int INT_2008 = 2008;
    private static final int INT_3 = 3;
    /**
     * Largest left or top distance, in pixels, that still counts as a different spot in hasAdd; a
     * difference of 66 is already "different".
     */
    private static final int SIMILAR_COORDINATE = 66;

    private StringUtil() {
    }

    /**
     * Only the home words must match the whole text here; the other groups go through the
     * exact-match helpers below. Empty or null text returns false.
     */
    public static boolean isGlobal(String voiceText) {
        if (TextUtils.isEmpty(voiceText)) {
            return false;
        }
        for (String string : GLOBAL_HOME_LIST) {
            if (voiceText.equals(string)) {
                return true;
            }
        }
        return (isGoBack(voiceText) || isScrollDown(voiceText) || isScrollUp(voiceText)
                || isScrollLeft(voiceText) || isScrollRight(voiceText));
    }

    /**
     * This and the four scroll checks below are exact whole-string lookups, so "返回吧" does not
     * match. Null returns false, and so does "" because no entry is empty.
     */
    public static boolean isGoBack(String voiceText) {
        if (voiceText == null) {
            return false;
        }

        for (String text : GLOBAL_BACK_LIST) {
            if (voiceText.equals(text)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isScrollUp(String voiceText) {
        if (voiceText == null) {
            return false;
        }

        for (String text : GLOBAL_TOP_LIST) {
            if (voiceText.equals(text)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isScrollDown(String voiceText) {
        if (voiceText == null) {
            return false;
        }

        for (String text : GLOBAL_BOTTOM_LIST) {
            if (voiceText.equals(text)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isScrollLeft(String voiceText) {
        if (voiceText == null) {
            return false;
        }

        for (String text : GLOBAL_LEFT_LIST) {
            if (voiceText.equals(text)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isScrollRight(String voiceText) {
        if (voiceText == null) {
            return false;
        }

        for (String text : GLOBAL_RIGHT_LIST) {
            if (voiceText.equals(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when the text starts with "搜索" or "输入" and has more after it: "搜索音乐" is true,
     * while a bare "搜索" is false.
     */
    public static boolean isSearchOrInputIntent(String voiceText) {
        if (voiceText == null) {
            return false;
        }

        if (voiceText.startsWith(STR_SEARCH) || voiceText.startsWith(STR_INPUT)) {
            if (!STR_INPUT.equals(voiceText) && !STR_SEARCH.equals(voiceText)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Play-control words must match the whole text, but fast-forward and rewind words may appear
     * anywhere, so "快进十秒" is true.
     */
    public static boolean isMediaControlText(String resultStr) {
        if (TextUtils.isEmpty(resultStr)) {
            return false;
        }
        for (String string : PLAY_CONTROL_LIST) {
            if (string.equals(resultStr)) {
                return true;
            }
        }
        return resultStr.contains("快进")
                || resultStr.contains("快退");
    }

    /**
     * 从文本中提取第一段数字（中文或阿拉伯数字）
     *
     * @param regex  要提取数字的文本
     * @return 提取到的数字串，纯阿拉伯数字时经NumberUtil转换
     */
    public static String getSuperscript(String regex) {
        // With no capture groups, groupCount() is 0 and the loop runs once, so result is the first
        // numeral run found. Example: "第一十三集" gives "一十三", which the next step turns into "十三".
        String result = "";
        if (regex == null) {
            return "";
        }

        Pattern pattern = Pattern.compile(NUMBER_REGEX);
        Matcher matcher = pattern.matcher(regex);
        if (matcher.find()) {
            for (int i = 0; i <= matcher.groupCount(); i++) {
                result = matcher.group(i);
                VoiceLogUtil.debugLongMessage(TAG, "getSuperscript: text:" + regex + ",i=" + i + ", match:" + result);
            }
        }
        if (result.length() == INT_3 && result.startsWith("一十")) {
            // 一十三 -> 十三
            result = result.replace("一十", "十");
        }
        // Only all-digit results are handed to NumberUtil.cvt: "第3个" gives cvt(3). Chinese numeral
        // runs are returned as they are.
        if (!TextUtils.isEmpty(result) && isNumeric(result)) {
            result = NumberUtil.cvt(Long.parseLong(result));
        }
        return result;
    }

    /**
     * The inner loop finds each character's value. '一' to '九' map to 1-9, and '十' is caught on the
     * first pass through the else-if. Any other character falls through to j == 8 and is copied
     * unchanged.
     */
    public static String chineseNumToArabicNum(String temp) {
        String textTemp = "";
        // 将中文的数字转换成阿拉伯数字
        if (temp == null) {
            return "";
        }

        StringBuilder tempText = new StringBuilder();
        char[] number = {'一', '二', '三', '四', '五', '六', '七', '八', '九'};
        String[] num = {"1", "2", "3", "4", "5", "6", "7", "8", "9"};
        char before = 0;
        // 一十一，二十
        for (int i = 0; i < temp.length(); i++) {
            char charAt = temp.charAt(i);
            for (int j = 0; j < 9; j++) {
                if (charAt == number[j]) {
                    textTemp = num[j];
                    break;
                } else if (charAt == '十') {
                    // textTemp still holds the previous character's value. After a digit, '十' adds
                    // only a "0" ("二十" gives "20"); at the start or after a non-digit it adds "10"
                    // ("十" gives "10").
                    if (!TextUtils.isEmpty(textTemp) && isNumeric(textTemp)) {
                        textTemp = "0";
                    } else {
                        textTemp = "10";
                    }
                    break;
                } else {
                    VoiceLogUtil.debugLongMessage(TAG, "chineseNumToArabicNum: charAt = " + charAt);
                    if (j == 8) {
                        textTemp = String.valueOf(charAt);
                    }
                }
            }
            // A digit right after '十' overwrites the trailing 0 that '十' added. "十二" goes "10" to
            // "1" plus "2", giving "12"; "二十三" gives "23".
            if (before == '十' && isNumeric(textTemp)) {
                // 一十二、一十四
                tempText.delete(tempText.length() - 1, tempText.length());
            }
            tempText = tempText.append(textTemp);
            before = charAt;
        }
        return tempText.toString();
    }

    /**
     * 获取字符序列的文本，为null时返回空字符串
     */
    public static String getNullableText(CharSequence sequence) {
        return sequence == null ? "" : sequence.toString();
    }

    /**
     * 根据前缀和后缀去过滤掉指令中的无用字符
     *
     * @param statement statement
     * @return 过滤后的字符串
     */
    public static String filterStatement(String statement) {
        if (TextUtils.isEmpty(statement)) {
            return statement;
        }
        // String.replace removes every occurrence, not only the prefix. Later prefixes are tested
        // on the already-shortened text, so "打开看" strips both verbs. Example: "打开设置界面" becomes
        // "设置界面", then "设置".
        for (String str : STATEMENT_STRINGS) {
            if (statement.startsWith(str)) {
                statement = statement.replace(str, "");
            }
        }

        // These suffix checks also use replace, so each removes every occurrence of the word in
        // the text.
        if (statement.endsWith("界面")) {
            statement = statement.replace("界面", "");
        }
        if (statement.endsWith("页面")) {
            statement = statement.replace("页面", "");
        }
        if (statement.endsWith("点赞")) {
            statement = statement.replace("点赞", "赞");
        }
        return statement;
    }

    public static String filterToneWord(String statement) {
        if (TextUtils.isEmpty(statement)) {
            return statement;
        }
        for (String str : TONE_WORD_STRINGS) {
            statement = statement.replace(str, "");
        }
        return statement;
    }

    /**
     * Strips ordinal and counter characters anywhere in the text, so "第二集" becomes "二".
     */
    public static String filterVideoWord(String statement) {
        if (TextUtils.isEmpty(statement)) {
            return statement;
        }
        for (String str : STATEMENT_STRINGS_VIDEO) {
            statement = statement.replace(str, "");
        }
        return statement;
    }

    public static boolean isNumeric(String text) {
        // "*" also accepts the empty string, so isNumeric("") is true; callers that need a digit
        // check for emptiness first. Null input is not accepted.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(text);
        return isNum.matches();
    }

    private static String getLongNumber(String temp) {
        try {
            StringBuilder builder = new StringBuilder(INT_32);
            // Long.parseLong cannot hold more than 19 digits, so 18 digits at a time are
            // converted. A 20-digit run becomes cvt of its first 18 digits followed by a recursive
            // call on the last 2.
            if (temp.length() <= INT_18) {
                builder.append(NumberUtil.cvt(Long.parseLong(temp)));
            } else {
                // 取18位
                builder.append(NumberUtil.cvt(Long.parseLong(temp.substring(0, INT_18))));
                // 同时递归继续去取剩下位数
                builder.append(getLongNumber(temp.substring(INT_18)));
            }
            return builder.toString();
        } catch (NumberFormatException e) {
            VoiceLogUtil.logError(TAG, "getLongNumber NumberFormatException: " + temp);
            // A failed parse turns that chunk, and any chunks after it in the same call, into "".
            return "";
        }
    }

    private static String doSpecialChar(String text) {
        // Removes only this single character; everything else is left to the regex passes.
        return text.replace("\u07d8", "");
    }

    /**
     * 将字符串中匹配正则的部分替换为空，得到过滤后的字符串
     *
     * @param text  要过滤的字符串
     * @param regex 正则表达式
     * @return 过滤后的字符串
     */
    private static String doFilterMatch(String text, String regex) {
        // Empty text or regex gives "" rather than the input, and the result is trimmed after
        // replacement.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(regex)) {
            return "";
        }
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);
        return matcher.replaceAll("").trim();
    }

    /**
     * 字符转数字本地化
     *
     * @param srcString String
     * @return String
     */
    public static String filterNumToChinese(String srcString) {
        // Text with no ASCII digits is returned unchanged, without being split into tokens.
        if (TextUtils.isEmpty(filterNumber(srcString))) {
            return srcString;
        } else {
            // The text is rebuilt from three kinds of tokens: CJK runs, digit runs and single
            // ASCII letters. Anything else, such as spaces or punctuation, is dropped. Example:
            // "第12集!" becomes "第" + getLongNumber("12") + "集".
            Pattern pattern = Pattern.compile("[\\u4e00-\\u9fa5]+|\\d+|[a-zA-Z]");
            Matcher matcher = pattern.matcher(srcString);
            StringBuilder stringBuilder = new StringBuilder(INT_32);
            while (matcher.find()) {
                // 获取到每次匹配的字符串
                String group = matcher.group();
                VoiceLogUtil.debugLongMessage(TAG, "group = " + group);
                if (TextUtils.isEmpty(group)) {
                    continue;
                }
                if (isNumeric(group)) {
                    stringBuilder.append(StringUtil.getLongNumber(group));
                    continue;
                }
                stringBuilder.append(group);
            }
            VoiceLogUtil.debugLongMessage(
                    TAG, "filterNumToChinese: stringBuilder = " + stringBuilder.toString());
            return stringBuilder.toString();
        }
    }

    /**
     * 预处理 去掉icon、空白和特殊字符
     *
     * @param str 需要预处理的字符串
     * @return pretreatmentStr
     */
    public static String filterSpecialCharacters(String str) {
        // Order matters: the special character is removed first, then whitespace, then
        // punctuation. Each regex pass trims, and each returns "" once the text is empty.
        String pretreatmentStr = doSpecialChar(str);
        pretreatmentStr = doFilterMatch(pretreatmentStr, FILTER_TABLE_SPACE);
        pretreatmentStr = doFilterMatch(pretreatmentStr, FILTER_SPECIAL_CHARACTERS);
        return pretreatmentStr;
    }

    /**
     * 获取只有中文的String
     *
     * @param str 需要过滤的字符串
     * @return 只有中文的String
     */
    public static String filterChinese(String str) {
        return filterMatch(str, FILTER_CHINESE_LEFT);
    }

    /**
     * 获取只有字母的String
     *
     * @param str 需要过滤的字符串
     * @return 只有字母的String
     */
    public static String filterAlphabet(String str) {
        return filterMatch(str, FILTER_ALPHABET_LEFT);
    }

    /**
     * 获取只有数字的String
     *
     * @param str 需要过滤的字符串
     * @return 只有数字的String
     */
    public static String filterNumber(String str) {
        return filterMatch(str, FILTER_NUMBER_LEFT);
    }

    /**
     * 获取只有数字，字母，中文的String
     *
     * @param str 需要去掉非数字，字母，中文的字符串
     * @return 只有数字，字母，中文的String
     */
    public static String filterChineseNumberAlphabet(String str) {
        return filterMatch(str, FILTER_NUMBER_ALPHABET_CHINESE_LEFT);
    }

    /**
     * Punctuation is always stripped first, and then everything outside the requested class, so
     * the result holds only that class of characters.
     */
    private static String filterMatch(String str, String regular) {
        String filterStr = doFilterMatch(str, FILTER_SPECIAL_CHARACTERS);
        filterStr = doFilterMatch(filterStr, regular);
        return filterStr;
    }

    /**
     * 字符串存在字母
     *
     * @param str 需要判断的字符串
     * @return 是否包含字母
     */
    public static boolean isStringContainAlp(String str) {
        return !TextUtils.isEmpty(filterAlphabet(str));
    }

    /**
     * 字符串存在数字
     *
     * @param str 需要判断的字符串
     * @return 是否包含数字
     */
    public static boolean isStringContainNum(String str) {
        return !TextUtils.isEmpty(filterNumber(str));
    }

    /**
     * 字符串是否仅有中文
     *
     * @param str 需要判断的字符串
     * @return 是否仅有中文
     */
    public static boolean isStringOnlyChinese(String str) {
        // True only when there are no ASCII digits and no ASCII letters but at least one CJK
        // character. Punctuation and other symbols do not affect the result.
        String temp = filterNumber(str);
        String temp1 = filterAlphabet(str);
        if (TextUtils.isEmpty(temp) && TextUtils.isEmpty(temp1)) {
            return !TextUtils.isEmpty(filterChinese(str));
        } else {
            return false;
        }
    }

    /**
     * 字符串是否仅有数字
     *
     * @param str 需要判断的字符串
     * @return 是否仅有数字
     */
    public static boolean isStringOnlyNumber(String str) {
        // Mirrors isStringOnlyChinese: no CJK characters and no ASCII letters, and at least one
        // ASCII digit.
        String temp = filterChinese(str);
        String temp1 = filterAlphabet(str);

        if (TextUtils.isEmpty(temp) && TextUtils.isEmpty(temp1)) {
            return !TextUtils.isEmpty(filterNumber(str));
        } else {
            return false;
        }
    }

    /**
     * 字符串是否仅有英文
     *
     * @param str 需要判断的字符串
     * @return 是否仅有英文字母
     */
    public static boolean isAlphabet(String str) {
        // The empty string matches "[A-Za-z]*", so isAlphabet("") is true.
        Pattern pattern = Pattern.compile("[A-Za-z]*");
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    public static boolean isSuperscript(String text) {
        if (text == null) {
            return false;
        }
        // Without this check these two global commands would match SCRIPT_REGEX, since "一" is a
        // numeral followed by "个".
        if ("上一个".equals(text) || "下一个".equals(text)) {
            // 排除全局命令“上一个”“下一个”的干扰
            return false;
        }
        // Only one trailing "。" is removed before matching. "第三个。" matches, while "第三集" does not,
        // because it ends in "集".
        if (text.endsWith("。")) {
            text = text.substring(0, text.length() - 1);
        }
        String regex = SCRIPT_REGEX;
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);
        return matcher.matches();
    }

    public static boolean hasAdd(MatchResultBean binderMatchTextBean, List<MatchResultBean> values) {
        if (binderMatchTextBean == null) {
            return false;
        }

        // The candidate needs a view id and a rect; without them it is never treated as a
        // duplicate, and neither is anything when values is null.
        if (TextUtils.isEmpty(binderMatchTextBean.getViewId()) || binderMatchTextBean.getSuccessRect() == null) {
            return false;
        }

        Rect addRect = binderMatchTextBean.getSuccessRect();
        if (values == null) {
            return false;
        }
        for (MatchResultBean bean : values) {
            if (bean == null) {
                continue;
            }
            //增加xy坐标相近的判断，避免同一文字，重复收集
            if (TextUtils.isEmpty(bean.getViewId()) || bean.getSuccessRect() == null) {
                continue;
            }
            final String hasBeanAddViewId = bean.getViewId();
            // 同一个view, 已经添加过，不做重复添加处理
            if (hasBeanAddViewId.equals(binderMatchTextBean.getViewId())) {
                return true;
            }
            final Rect hasBeanAddRect = bean.getSuccessRect();
            // 相同区域, 已经添加过，不做重复添加处理
            if (Math.abs(addRect.left - hasBeanAddRect.left) < SIMILAR_COORDINATE
                && Math.abs(addRect.top - hasBeanAddRect.top) < SIMILAR_COORDINATE) {
                return true;
            }
        }
        return false;
    }
}
