/*
 * Turns the text of an accessibility node tree into a list of sentence-sized strings.
 * extractNodeTexts chooses a node collector by package and reads each node's text.
 * splitAndFilterTexts then cleans every text by blanking noise patterns, and cuts it into
 * sentences with splitSentences, which leaves brackets and the ranges found by findProtectedRanges
 * whole. Last, it runs a package-specific filter. All pattern, bracket and package lists are
 * public static mutable collections, filled once in the static initializer and shared by every
 * method.
 */
package com.huawei.vassistant.phoneservice.impl.accessibility.util;

import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneservice.R;
import com.huawei.vassistant.phoneservice.impl.accessibility.bean.NodeInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 辅助功能扫描文本类
 */
public class DataProcessUtil {
    private static final String TAG = "DataProcessUtil";
    /**
     * Used only as the initial capacity of the empty lists returned on early exits; it does not
     * limit text length.
     */
    private static final int MIN_TEXT_LENGTH = 0;
    /**
     * Applied by cleanText in list order, and every match is replaced with a single space.
     */
    public static final List<Pattern> noisePatterns = new ArrayList<>();
    /**
     * Matches that splitSentences must not cut; group 1 of each pattern marks the span kept whole.
     */
    public static final List<Pattern> protectedPatterns = new ArrayList<>();
    /**
     * Opener-to-closer map for splitSentences; the straight double quote maps to itself, so the
     * same character opens and closes.
     */
    public static final Map<Character, Character> pairedBrackets = new ArrayMap<>();
    /**
     * Characters after which splitSentences may end a sentence.
     */
    public static final List<Character> sentenceEndChars = new ArrayList<>();
    /**
     * Packages for which extractNodeTexts collects nodes with CoreAppProcess instead of
     * CommonAppProcess.
     */
    public static final List<String> coreAppPackages = new ArrayList<>();

    // 小数点
    public static final Pattern decimalPattern = Pattern.compile("((?:[0-9]+(?:\\.[0-9]+)+)|(?:[0-9]+\\.(?!\\s{2,})))");
    // 缩写
    public static final Pattern abbreviationPattern = Pattern.compile("((?:[A-Z]+[a-z]*\\.)+(?!\\s{2,}))");
    // 邮箱
    public static final Pattern emailPattern = Pattern.compile("([0-9\uFF10-\uFF19a-z\uFF41-\uFF5aA-Z\uFF21-\uFF3a*＊][0-9\uFF10-\uFF19a-z\uFF41-\uFF5aA-Z\uFF21-\uFF3a*＊]*?[0-9\uFF10-\uFF19a-z\uFF41-\uFF5aA-Z\uFF21-\uFF3a*＊.．_\uFF0D—-]*?[＠@][0-9\uFF10-\uFF19a-z\uFF41-\uFF5aA-Z\uFF21-\uFF3a.．_\uFF0D—-]+(?:[.．][a-z\uFF41-\uFF5aA-Z\uFF21-\uFF3a]+(?![0-9\uFF10-\uFF19a-z\uFF41-\uFF5aA-Z\uFF21-\uFF3a])))");
    // 带认证的FTP地址
    public static final Pattern ftpWithAuthPattern = Pattern.compile("([fF][tT][pP][sS]?[:：]//[a-zA-Z]\\w{2,}\\:\\w{3,}@(?:(?:1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])(?:\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)){3})\\:(?:\\d|[1-9]\\d{1,3}|[1-5]\\d{4}|6[0-4]\\d{3}|65[0-4]\\d{2}|655[0-2]\\d|6553[0-5])(?:/\\w+)+)");
    // HTTP地址
    public static final Pattern httpUrlPattern = Pattern.compile("((?:[hH][tT]|[fF])[tT][pP][sS]?[:：]//(?:[a-zA-Z0-9-]+\\.)+(?:com|edu|gov|mil|net|org|biz|info|name|museum|us|ca|uk|cn|CN|cc|tw|de|au|sg|hk|ei|fr|me|im)(?![a-zA-Z])(?:\\:[0-9][0-9]*)?(?:\\:[0-9][0-9]*)?(?:\\.?/(?:(?:[a-zA-Z0-9@！!.,;?'\\|*:\\\\+&amp;%$#=~_-]|//)*[a-zA-Z0-9&%$#=~_-])?)*)");
    // svn地址
    public static final Pattern svnUrlPattern = Pattern.compile("([hH][tT][tT][pP][sS]?[:：]//[^/]+/svn(?:/[a-zA-Z0-9.,;?'*:+&amp;%$#=~_ \\x{4E00}-\\x{9FA5}-]*)*)");
    // 域名
    public static final Pattern domainPattern = Pattern.compile("((?:(?:[hH][tT]|[fF])[tT][pP][sS]?[:：]//)?(?:[a-zA-Z0-9-]+\\.)+(?:com|edu|gov|mil|net|org|biz|info|name|museum|us|ca|uk|cn|CN|cc|tw|de|au|sg|hk|ei|fr|me|im)(?![a-zA-Z])(?:\\:[0-9][0-9]*)?(?:\\.?/[a-zA-Z0-9.,;?'\\|*:\\\\+&amp;%$#=~_-]*)*)");
    // 简化FTP地址,ip地址
    public static final Pattern ftpIpPattern = Pattern.compile("([fF][tT][pP][sS]?[:：]//(?:(?:1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])(?:\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)){3}))");
    // 通用地址
    public static final Pattern commonUrlPattern = Pattern.compile("((?:[hH][tT]|[fF])[tT][pP][sS]?[:：]//(?:[a-zA-Z0-9-]+\\.)*+[a-zA-Z0-9-]+(?:/[a-zA-Z0-9]+)*+(?:[/a-zA-Z0-9.,;?'\\|*:\\\\+&amp;%$#=~_-]*)*)");
    // 特殊地址，短链
    public static final Pattern shortLinkPattern = Pattern.compile("(t\\.cn[0-9a-zA-Z]+)");
    // 带参数的链接
    public static final Pattern urlWithParamsPattern = Pattern.compile("((?:[hH][tT][tT][pP][sS]?[:：]//)?(?:[a-zA-Z0-9-\\\\]+\\.)+(?:com|edu|gov|mil|net|org|biz|info|name|museum|us|ca|uk|cn|CN|cc|tw|de|au|sg|hk|ei|fr|me|im)(?![a-zA-Z])(?:\\:\\d{4})?(?:/[a-zA-Z0-9.,;?'\\|*:\\\\+&amp;%$#=~_-]*)*\\?(?:[a-zA-Z0-9]*=[a-zA-Z0-9.,;?'*:+%$#=~_\\x{4E00}-\\x{9FA5}-]*&?)*)");
    // HTML标签
    public static final Pattern htmlTagPattern = Pattern.compile("(?:<([a-zA-Z]+?)(?:(?:(?:\\s[^<>\\s]+?=[^<>\\s]+?)*?)|(?:=[^<>\\s]+?))\\s?>.*?(?:</\\1>))|(?:<[a-zA-Z]+?(?:(?:=[^<>\\s]+?\\s?/>)|(?:(?:\\s[^<>\\s]+?=[^<>\\s]+?)*?\\s?/>)))");
    // 参数
    public static final Pattern paramPattern = Pattern.compile("[a-zA-Z0-9_]+?\\?[a-zA-Z0-9_]+?=[^&\\s]+(?:&[a-zA-Z0-9_]+?=[^&\\s]+)*");
    // javascript语句
    public static final Pattern javascriptPattern = Pattern.compile("^javascript:.*?(?:(?:\\(.*?\\))|;)");
    // 无中英文数字的文本
    public static final Pattern symbolOnlyPattern = Pattern.compile("^[^\\u4e00-\\u9fa5a-zA-Z0-9]*$");
    // 随机文本，或者token
    public static final Pattern tokenPattern = Pattern.compile("^(?=.*?[A-Z])(?=.*?[a-z])(?=.*?[0-9])[a-zA-Z0-9!#$%^&*_\\-=?.:+/@]{20,}$");

    static {
        pairedBrackets.put('<', '>');
        pairedBrackets.put('[', ']');
        pairedBrackets.put('(', ')');
        pairedBrackets.put('"', '"');
        pairedBrackets.put('《', '》');
        pairedBrackets.put('【', '】');
        pairedBrackets.put('（', '）');
        pairedBrackets.put('“', '”');
        pairedBrackets.put('‘', '’');

        sentenceEndChars.add('。');
        sentenceEndChars.add('？');
        sentenceEndChars.add('！');
        sentenceEndChars.add('…');
        sentenceEndChars.add('\n');
        sentenceEndChars.add('.');
        sentenceEndChars.add('?');
        sentenceEndChars.add('!');

        // List order matters: when two protected matches start at the same index, the one from the
        // later pattern decides the range end.
        protectedPatterns.add(decimalPattern);
        protectedPatterns.add(abbreviationPattern);
        protectedPatterns.add(emailPattern);
        protectedPatterns.add(ftpWithAuthPattern);
        protectedPatterns.add(httpUrlPattern);
        protectedPatterns.add(svnUrlPattern);
        protectedPatterns.add(domainPattern);
        protectedPatterns.add(ftpIpPattern);
        protectedPatterns.add(commonUrlPattern);
        protectedPatterns.add(shortLinkPattern);
        protectedPatterns.add(urlWithParamsPattern);
        
        // Order matters: tags, parameters and script snippets are blanked first, so a text made
        // only of them turns empty; symbolOnlyPattern and tokenPattern are anchored and so test
        // the whole remaining text.
        noisePatterns.add(htmlTagPattern);
        noisePatterns.add(paramPattern);
        noisePatterns.add(javascriptPattern);
        noisePatterns.add(symbolOnlyPattern);
        noisePatterns.add(tokenPattern);

        coreAppPackages.add("com.tencent.mm");
        coreAppPackages.add("com.sina.weibo");
        coreAppPackages.add("com.huawei.browser");
        coreAppPackages.add("com.ss.android.article.news");
        coreAppPackages.add("com.zhihu.android");
        coreAppPackages.add("com.netease.newsreader.activity");
        coreAppPackages.add("cn.xuexi.android");
    }

    /**
     * 提取文本
     */
    public static List<String> extractTexts(@NonNull List<NodeInfo> nodes) {
        // Keeps node order and one entry per node, whatever getText returns.
        List<String> texts = new ArrayList<>();
        for (NodeInfo node : nodes) {
            texts.add(node.getText());
        }
        return texts;
    }

    /**
     * 找到需要保护范围，如果需要拆分时，不截断这个范围
     */
    public static Map<Integer, Integer> findProtectedRanges(String text) {
        // Without an ASCII dot no pattern is run and no range is protected.
        if (TextUtils.isEmpty(text) || !text.contains(".")) {
            return new ArrayMap<>();
        }
        Map<Integer, Integer> ranges = new ArrayMap<>();
        for (Pattern pattern : protectedPatterns) {
            Matcher matcher = pattern.matcher(text);
            while (matcher.find()) {
                // Keyed by the start of group 1, so a later match at the same start replaces the
                // earlier end even if shorter; ranges with different starts are all kept and
                // merged by splitSentences.
                ranges.put(matcher.start(1), matcher.end(1));
            }
        }
        return ranges;
    }

    public static boolean isMatchingPair(char open,char close)
    {
        return pairedBrackets.containsKey(open) && pairedBrackets.get(open) == close;
    }

    public static boolean isBlank(String str) {
        // True for null, empty or whitespace-only input, using String.trim.
        return TextUtils.isEmpty(str) || TextUtils.isEmpty(str.trim());
    }

    /**
     * 处理扫描到的文本，过滤、分割
     */
    public static List<String> splitAndFilterTexts(List<String> originList, String pkgName) {
        // Null or empty input gives a new empty list, never null.
        if (originList == null || originList.isEmpty()) {
            return new ArrayList<>(MIN_TEXT_LENGTH);
        }
        List<String> contentList = new ArrayList<>();
        for (String text : originList) {
            // cleanText may blank a whole text; such entries are skipped before splitting.
            text = cleanText(text);
            if (TextUtils.isEmpty(text)) {
                continue;
            }
            contentList.addAll(splitSentences(text));
        }
        // Also reached when every text was blanked by cleanText or split into blank pieces only.
        if (contentList.isEmpty()) {
            VaLog.d(TAG, "contentList is Empty");
            return new ArrayList<>(MIN_TEXT_LENGTH);
        }
        return applyAppSpecificFilter(contentList, pkgName);
    }

    /**
     * 处理node，提取文本
     */
    public static List<String> extractNodeTexts(AccessibilityNodeInfo node, boolean isAll) {
        if (node == null) {
            VaLog.d(TAG, "processNodeInfo node is null");
            return new ArrayList<>(MIN_TEXT_LENGTH);
        }
        List<NodeInfo> originNodeList;
        // String.valueOf turns a missing package name into the text "null", which is not in
        // coreAppPackages, so such nodes go to CommonAppProcess.
        String pkgName = String.valueOf(node.getPackageName());
        if (coreAppPackages.contains(pkgName)) {
            // Both collectors get the same isAll flag; their NodeInfo lists are read in order by
            // extractTexts.
            originNodeList = new CoreAppProcess(isAll).collectNodeInfos(node);
        } else {
            originNodeList = new CommonAppProcess(isAll).collectNodeInfos(node);
        }
        List<String> originList = extractTexts(originNodeList);
        VaLog.d(TAG, "processNodeInfo pkgName:{}, nodeSize:{}, textSize:{}",
                pkgName, originNodeList.size(), originList.size());
        return splitAndFilterTexts(originList, pkgName);
    }

    /**
     * 不同app需要特定处理不同的文本
     */
    public static List<String> applyAppSpecificFilter(List<String> contentList, String pkgName) {
        List<String> result = new ArrayList<>();
        // An empty package name keeps every sentence; the result is always a new list, so callers
        // can change it without touching contentList.
        if (TextUtils.isEmpty(pkgName)) {
            result.addAll(contentList);
            return result;
        }
        switch (pkgName) {
            case "com.tencent.mm":
                result.addAll(filterMmTexts(contentList));
                break;
            case "com.zhihu.android":
                result.addAll(filterZhihuTexts(contentList));
                break;
            default:
                result.addAll(contentList);
                break;
        }
        return result;
    }

    /**
     * 文本分割，按句末标点分割，不拆分括号内和保护范围内的文本
     */
    public static List<String> splitSentences(String text) {
        List<String> sentenceList = new ArrayList<>();
        // start is where the current sentence begins; end is always i + 1 at the moment of a cut,
        // so each cut includes its end character.
        int start = 0;
        int end = 1;
        Stack<Character> bracketStack = new Stack<>();
        // Example: for "Pi is 3.14 now." the decimal pattern gives {6:10}, so the dot at index 7
        // is skipped and the only cut is after the final dot, giving one sentence.
        Map<Integer, Integer> protectedRanges = findProtectedRanges(text);
        // Exclusive end of the protected span covering i; below it, characters bypass both the
        // bracket and the end-character checks.
        int currentProtectedRangeEnd=0;
        for(int i = 0;i<text.length();i++)
        {
            if(protectedRanges.containsKey(i))
            {
                // A range that starts inside the current one extends the current end only when it
                // reaches further.
                currentProtectedRangeEnd = Math.max(currentProtectedRangeEnd, protectedRanges.get(i));
            }

            if(i<currentProtectedRangeEnd)
            {
                end++;
                continue;
            }
            char ch = text.charAt(i);
            if(!bracketStack.isEmpty())
            {
                // Inside an open bracket only the matching closer is looked at; end characters and
                // further openers are ignored, so nesting is not tracked and an unclosed bracket
                // keeps the rest of the text in one piece. "你好（是。吗）。再见" yields "你好（是。吗）。" and
                // "再见".
                if(isMatchingPair(bracketStack.peek(),ch))
                    bracketStack.pop();
            }else{
                if(sentenceEndChars.contains(ch)){
                    // A run of end characters cuts only after its last one: "真的？！好" gives "真的？！"
                    // and "好".
                    if(i+1>=text.length() || !sentenceEndChars.contains(text.charAt(i+1)))
                    {
                        sentenceList.add(text.substring(start,end));
                        start=end;
                    }
                }else{
                    // A closer met with an empty stack is not a key here, so it stays ordinary
                    // text.
                    if(pairedBrackets.containsKey(ch))
                    {
                        bracketStack.push(ch);
                    }
                }
            }
            end++;
        }
        // Any leftover after the last cut, even a single character, is kept.
        if(start<text.length())
            sentenceList.add(text.substring(start));
        // Pieces holding only whitespace are dropped after all cuts are made.
        sentenceList.removeIf(DataProcessUtil::isBlank);
        return sentenceList;
    }

    public static String cleanText(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // Trims, then removes every zero-width space (U+200B).
        text = text.trim().replace("\u200B", "");
        for (Pattern pattern : noisePatterns) {
            Matcher matcher = pattern.matcher(text);
            // Each pass trims again so the anchored patterns that follow see no edge spaces; an
            // empty result ends cleaning at once.
            text = matcher.replaceAll(" ").trim();
            if (TextUtils.isEmpty(text)) {
                return "";
            }
        }
        return text;
    }

    /////////////////////filter////////////////////////////

    /**
     * 过滤微信的提示文本
     */
    public static List<String> filterMmTexts(List<String> contentList) {
        if (contentList == null) {
            return new ArrayList<>();
        }
        List<String> result = new ArrayList<>();
        for (String text : contentList) {
            // text即包含了提示文本，也包含了仅有的提示文本
            if ((text.contains(AppConfig.getAppContext().getString(R.string.mm_invalid_text))
                    && text.contains(AppConfig.getAppContext().getString(R.string.mm_invalid_text2)))
                    || text.contains(AppConfig.getAppContext().getString(R.string.mm_invalid_text3))) {
                continue;
            }
            result.add(text);
        }
        return result;
    }

    /**
     * 知乎前10条文本中，去掉包含提示文本的项
     */
    public static List<String> filterZhihuTexts(List<String> contentList) {
        if (contentList == null) {
            return new ArrayList<>();
        }
        // Only the first ten items are checked and order is kept; with 12 items, a hint-bearing
        // item at index 11 stays.
        int maxNum = Math.min(contentList.size(), 10);
        List<String> result = new ArrayList<>();
        for (int i = 0; i < contentList.size(); i++) {
            if (i < maxNum) {
                String text = contentList.get(i);
                // An item among the first ten is dropped when it contains either of the two hint
                // resources.
                if (text.contains(AppConfig.getAppContext().getString(R.string.zhihu_invalid_text))
                        || text.contains(AppConfig.getAppContext().getString(R.string.zhihu_invalid_text3))) {
                    continue;
                }
                result.add(contentList.get(i));
            } else {
                result.add(contentList.get(i));
            }
        }
        return result;
    }
}
