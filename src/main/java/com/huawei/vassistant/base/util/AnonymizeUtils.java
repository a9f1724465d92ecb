/*
 * Masks strings for logging: short text keeps its first half, longer text keeps alternate
 * five-character blocks, and stack traces are partly starred and capped in length. anonymize
 * routes through anonymizeByLength, which picks a masking scheme by length. getMaskedStackTrace
 * combines the trace masking with anonymize for the exception message. The two length-based
 * schemes prefix their output with SL_MASK_FLAG.
 */
package com.huawei.vassistant.base.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * AnonymizeUtils
 *
 */
public class AnonymizeUtils {

    /**
     * Prefix put before the results of maskSecondHalf and maskInSegments to mark the text as
     * masked.
     */
    private static final String SL_MASK_FLAG = "[SL_M]";

    /**
     * The type Security level.
     */
    public static class SecurityLevel {
    }

    /**
     * anonymize
     *
     * @param originStr originStr
     * @return String
     */
    public static String anonymize(String originStr) {
        return anonymizeByLength(originStr);
    }

    public static boolean isBlank(String originStr) {
        return originStr == null || originStr.length() == 0 || originStr.trim().length() == 0;
    }

    /**
     * maskSecondHalf
     *
     * @param str str
     * @return String
     */
    public static String maskSecondHalf(String str) {
        String result;
        // Splits at length/2 rounded down: for "abcde" the kept prefix is "ab" and "cde" goes to
        // maskAll. str must not be null.
        String prefix = str.substring(0, str.length() / 2);
        String maskedSuffix = maskAll(str.substring(str.length() / 2));
        result = SL_MASK_FLAG + prefix + maskedSuffix;
        return result;
    }

    /**
     * maskInSegments
     *
     * @param originStr originStr
     * @return String
     */
    public static String maskInSegments(String originStr) {
        String result;
        // Blocks of five alternate between kept and starred. For a 20-character input, segments =
        // 4 and the loop runs for i = 0 and 2, keeping characters 0-4 and 10-14 and writing *****
        // in place of 5-9 and 15-19.
        int segments = originStr.length() / 5;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < segments; i += 2) {
            sb.append(originStr.substring(i * 5, (i + 1) * 5));
            sb.append("*****");
        }
        String maskStr = sb.toString();
        // Characters past the built mask are appended in clear: a 12-character input builds 10
        // characters, so its last 2 stay visible. For 5 to 10 characters the built text already
        // covers or exceeds the input, so nothing is appended.
        if (maskStr.length() < originStr.length()) {
            maskStr = maskStr + originStr.substring(maskStr.length());
            result = SL_MASK_FLAG + maskStr;
        } else {
            result = SL_MASK_FLAG + maskStr;
        }
        return result;
    }

    /**
     * maskAll
     *
     * @param str str
     * @return String
     */
    public static String maskAll(String str) {
        char replaceChar = '*';
        return str.replaceAll("[\\s\\S]*", String.valueOf(replaceChar));
    }

    public static String anonymizeByLength(String str) {
        String result;
        // Blank input (null, empty or whitespace only) gives an empty string; below six characters
        // the half mask is used, and from six on the segment mask.
        if (isBlank(str)) {
            return "";
        } else if (str.length() < 6) {
            // Entering characters smaller than 6, 1/2 masking
            result = maskSecondHalf(str);
        } else {
            result = maskInSegments(str);
        }
        return result;
    }

    /**
     * 脱敏方式1
     *
     * @param str str
     * @return String
     */
    public static String anonymizeByHalf(String str) {
        if (isBlank(str)) {
            return "";
        }
        // A single character gives "*" without the flag prefix; longer input goes to
        // maskSecondHalf.
        return str.length() < 2 ? String.valueOf('*') : maskSecondHalf(str);
    }

    /**
     * maskEveryOtherChar
     *
     * @param str str
     * @return String
     */
    public static String maskEveryOtherChar(String str) {
        if (isBlank(str)) {
            return "";
        }
        char[] maskSource = str.toCharArray();
        char replaceChar = '*';
        // Even indexes are replaced: "abcd" becomes "*b*d".
        for (int i = 0; i < maskSource.length; i += 2) {
            maskSource[i] = replaceChar;
        }
        return new StringBuilder().append(maskSource).toString();
    }

    /**
     * maskTraceText
     *
     * @param stackTraceStr stackTraceStr
     * @return String
     */
    public static String maskTraceText(String stackTraceStr) {
        if (isBlank(stackTraceStr)) {
            return "";
        }
        char[] results;
        int lengthLimit = 1000;
        char replaceChar = '*';
        int dotPos = 0;
        // Output is capped at the first 1000 characters, while the ':' and ')' searches below run
        // over the whole input string.
        if (stackTraceStr.length() > lengthLimit) {
            results = stackTraceStr.substring(0, lengthLimit).toCharArray();
        } else {
            results = stackTraceStr.toCharArray();
        }
        String MAPlus3 = ".MA";
        // The walk moves three characters at a time and stars each visited character. The
        // exception is when a ':' lies one or two characters ahead and a ')' follows it: the walk
        // then jumps to three past that ')', leaving the span between unstarred.
        while (dotPos < results.length) {
            int nextDotPos = stackTraceStr.indexOf(":", dotPos);
            if (nextDotPos > dotPos && nextDotPos - dotPos < MAPlus3.length()) {
                int subIndex = stackTraceStr.indexOf(")", nextDotPos);
                if (subIndex > dotPos) {
                    dotPos = subIndex + MAPlus3.length();
                    continue;
                }
            } else {
                results[dotPos] = replaceChar;
            }
            dotPos += MAPlus3.length();
        }
        return String.valueOf(results);
    }

    /**
     * getMaskedStackTrace
     *
     * @param throwable throwable
     * @return String
     */
    public static String getMaskedStackTrace(Throwable throwable) {
        String trace = "";
        if (throwable == null) {
            return trace;
        }
        // Any exception while printing or masking returns an empty string instead of a partial
        // trace.
        try (StringWriter stringWriter = new StringWriter();
                PrintWriter writer = new PrintWriter(stringWriter)) {
            throwable.printStackTrace(writer);
            trace = maskTraceText(stringWriter.toString());
        } catch (Exception e) {
            return trace;
        }
        // The message is prepended after masking the trace, and is anonymized on its own.
        if (throwable.getMessage() != null && throwable.getMessage().length() > 0) {
            trace = anonymize(throwable.getMessage()) + trace;
        }
        return trace;
    }
}
