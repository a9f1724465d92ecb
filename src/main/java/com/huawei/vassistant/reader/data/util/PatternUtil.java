/*
 * Holds precompiled regular expressions shared as static constants. The static block groups them
 * into matchPatterns (dotted numbers, abbreviations, email addresses and several link forms) and
 * filterPatterns (HTML tags, query strings, javascript: text, symbol-only text and long
 * password-like tokens), in the order listed. Pattern objects are immutable, so any thread can use
 * the constants once the class has loaded.
 */
package com.huawei.vassistant.reader.data.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Pattern Util
 *
 */
public class PatternUtil {
    /**
     * 需要过滤的正则表达式集合
     */
    public static final List<Pattern> filterPatterns = new ArrayList<>();

    /**
     * 非句尾替换正则表达式集合
     */
    public static final List<Pattern> matchPatterns = new ArrayList<>();
    /**
     * Matches dotted numbers such as "3.14" or "1.2.3". It also matches digits with a trailing
     * dot, such as "2.", unless two or more whitespace characters follow the dot.
     */
    public static final Pattern decimalPattern =
            Pattern.compile("((?:[0-9]+(?:\\.[0-9]+)+)|(?:[0-9]+\\.(?!\\s{2,})))");
    /**
     * Matches runs of capitalized words that each end in a dot, such as "U.S." or "Dr.", with the
     * same two-whitespace exception.
     */
    public static final Pattern abbreviationPattern =
            Pattern.compile("((?:[A-Z]+[a-z]*\\.)+(?!\\s{2,}))");
    /**
     * Matches email addresses written in ASCII or full-width letters and digits, accepting "＠" and
     * full-width dots. The final letters must not run straight into another letter or digit.
     */
    public static final Pattern emailPattern =
            Pattern.compile(
                    "([0-9\uFF10-\uFF19a-z\uFF41-\uFF5aA-Z\uFF21-\uFF3a*＊][0-9\uFF10-\uFF19a-z\uFF41-\uFF5aA-Z\uFF21-\uFF3a*＊]*?[0-9\uFF10-\uFF19a-z\uFF41-\uFF5aA-Z\uFF21-\uFF3a*＊.．_－—-]*?[＠@][0-9\uFF10-\uFF19a-z\uFF41-\uFF5aA-Z\uFF21-\uFF3a.．_－—-]+(?:[.．][a-z\uFF41-\uFF5aA-Z\uFF21-\uFF3a]+(?![0-9\uFF10-\uFF19a-z\uFF41-\uFF5aA-Z\uFF21-\uFF3a])))");
    /**
     * Matches ftp or ftps links with user:password@, a dotted IPv4 address, a port from 0 to 65535
     * and at least one path segment. The colon after the scheme may be full-width.
     */
    public static final Pattern ftpIpPattern =
            Pattern.compile(
                    "([fF][tT][pP][sS]?[:：]//[a-zA-Z]\\w{2,}\\:\\w{3,}@"
                            + "(?:(?:1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])(?:\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)){3})"
                            + "\\:(?:\\d|[1-9]\\d{1,3}|[1-5]\\d{4}|6[0-4]\\d{3}|65[0-4]\\d{2}|655[0-2]\\d|6553[0-5])(?:/\\w+)+)");
    /**
     * Matches http, https, ftp or ftps links whose host ends in one of the listed suffixes, with
     * optional ports and path.
     */
    public static final Pattern urlPattern =
            Pattern.compile(
                    "((?:[hH][tT]|[fF])[tT][pP][sS]?[:：]//(?:[a-zA-Z0-9-]+\\.)+(?:com|edu|gov|mil|net|org|biz|info|name|museum|us|ca|uk|cn|CN|cc|tw|de|au|sg|hk|ei|fr|me|im)(?![a-zA-Z])(?:\\:[0-9][0-9]*)?(?:\\:[0-9][0-9]*)?(?:\\.?/(?:(?:[a-zA-Z0-9@！!.,;?\'\\|*:\\\\+&amp;%$#=~_-]|//)*[a-zA-Z0-9&%$#=~_-])?)*)");
    /**
     * Matches http(s) links whose first path segment is "svn"; later segments may contain spaces
     * and CJK ideographs.
     */
    public static final Pattern svnUrlPattern =
            Pattern.compile(
                    "([hH][tT][tT][pP][sS]?[:：]//[^/]+/svn(?:/[a-zA-Z0-9.,;?\'*:+&amp;%$#=~_ \\x{4E00}-\\x{9FA5}-]*)*)");
    public static final Pattern domainUrlPattern =
            Pattern.compile(
                    "((?:(?:[hH][tT]|[fF])[tT][pP][sS]?[:：]//)?(?:[a-zA-Z0-9-]+\\.)+(?:com|edu|gov|mil|net|org|biz|info|name|museum|us|ca|uk|cn|CN|cc|tw|de|au|sg|hk|ei|fr|me|im)(?![a-zA-Z])(?:\\:[0-9][0-9]*)?(?:\\.?/[a-zA-Z0-9.,;?\'\\|*:\\\\+&amp;%$#=~_-]*)*)");
    /**
     * Matches ftp or ftps followed directly by an IPv4 address, with no credentials or port.
     */
    public static final Pattern ftpPattern =
            Pattern.compile(
                    "([fF][tT][pP][sS]?[:：]//(?:(?:1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])(?:\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)){3}))");
    /**
     * Matches scheme links on any host, with no suffix list, using possessive quantifiers.
     */
    public static final Pattern httpUrlPattern =
            Pattern.compile(
                    "((?:[hH][tT]|[fF])[tT][pP][sS]?[:：]//(?:[a-zA-Z0-9-]+\\.)*+[a-zA-Z0-9-]+(?:/[a-zA-Z0-9]+)*+(?:[/a-zA-Z0-9.,;?'\\|*:\\\\+&amp;%$#=~_-]*)*)");
    /**
     * Matches "t.cn" directly followed by letters or digits.
     */
    public static final Pattern shortUrlPattern =
            Pattern.compile("(t\\.cn[0-9a-zA-Z]+)");
    /**
     * Matches a host with a listed suffix, an optional four-digit port and a path, followed by "?"
     * and key=value pairs joined by "&". Values may include CJK ideographs.
     */
    public static final Pattern urlQueryPattern =
            Pattern.compile(
                    "((?:[hH][tT][tT][pP][sS]?[:：]//)?(?:[a-zA-Z0-9-\\\\]+\\.)+(?:com|edu|gov|mil|net|org|biz|info|name|museum|us|ca|uk|cn|CN|cc|tw|de|au|sg|hk|ei|fr|me|im)(?![a-zA-Z])(?:\\:\\d{4})?(?:/[a-zA-Z0-9.,;?'\\|*:\\\\+&amp;%$#=~_-]*)*\\?(?:[a-zA-Z0-9]*=[a-zA-Z0-9.,;?'*:+%$#=~_\\x{4E00}-\\x{9FA5}-]*&?)*)");
    /**
     * Matches a tag pair closed by the same name through the \1 back-reference, such as
     * "<b>x</b>", or a self-closing tag such as "<br/>".
     */
    public static final Pattern htmlTagPattern =
            Pattern.compile(
                    "(?:<([a-zA-Z]+?)(?:(?:(?:\\s[^<>\\s]+?=[^<>\\s]+?)*?)|(?:=[^<>\\s]+?))\\s?>.*?(?:</\\1>))|(?:<[a-zA-Z]+?(?:(?:=[^<>\\s]+?\\s?/>)|(?:(?:\\s[^<>\\s]+?=[^<>\\s]+?)*?\\s?/>)))");
    /**
     * Matches word?key=value text with further pairs after "&", such as "page?id=7&x=1".
     */
    public static final Pattern queryParamPattern =
            Pattern.compile("[a-zA-Z0-9_]+?\\?[a-zA-Z0-9_]+?=[^&\\s]+(?:&[a-zA-Z0-9_]+?=[^&\\s]+)*");
    public static final Pattern javascriptPattern =
            Pattern.compile("^javascript:.*?(?:(?:\\(.*?\\))|;)");
    /**
     * Anchored to the whole input: true when it holds no CJK ideograph, Latin letter or digit, as
     * in "---".
     */
    public static final Pattern nonWordPattern =
            Pattern.compile("^[^\\u4e00-\\u9fa5a-zA-Z0-9]*$");
    /**
     * Anchored: 20 or more characters from the listed set, with at least one uppercase letter, one
     * lowercase letter and one digit.
     */
    public static final Pattern passwordPattern =
            Pattern.compile("^(?=.*?[A-Z])(?=.*?[a-z])(?=.*?[0-9])[a-zA-Z0-9!#$%^&*_\\-=?.:+/@]{20,}$");

    static {
        matchPatterns.add(decimalPattern);
        matchPatterns.add(abbreviationPattern);
        matchPatterns.add(emailPattern);
        matchPatterns.add(ftpIpPattern);
        matchPatterns.add(urlPattern);
        matchPatterns.add(svnUrlPattern);
        matchPatterns.add(domainUrlPattern);
        matchPatterns.add(ftpPattern);
        matchPatterns.add(httpUrlPattern);
        matchPatterns.add(shortUrlPattern);
        matchPatterns.add(urlQueryPattern);
        filterPatterns.add(htmlTagPattern);
        filterPatterns.add(queryParamPattern);
        filterPatterns.add(javascriptPattern);
        filterPatterns.add(nonWordPattern);
        filterPatterns.add(passwordPattern);
    }
}
