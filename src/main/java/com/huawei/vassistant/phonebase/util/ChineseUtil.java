/*
 * Filters text down to permitted characters using regular expressions. One method keeps only
 * digits and CJK ideographs. The other removes disallowed characters from edited text and, when
 * newly inserted text contains any of them, also drops a span at the edit offset.
 */
package com.huawei.vassistant.phonebase.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChineseUtil {

    /**
     * A negated character class that matches any one character outside the allowed set: space,
     * ASCII letters and digits, CJK ideographs from U+4E00 to U+9FA5, and the listed half-width
     * and full-width punctuation.
     */
    private static final String SEARCH =
            "[^ A-Za-z0-9\u4e00-\u9fa5,.?!:'/@...;()*&#%|，。？！：、@......“”；‘’（）《》+*&#%/\\-—]";

    public static String extractChineseAndDigits(String text) {
        // Example: "ab12中文!" becomes "12中文". A null text throws, because no null check is made.
        return text.replaceAll("[^0-9\u4E00-\u9FA5]", "");
    }

    /**
     * delete the illegal character
     *
     * @param text remove text
     * @param start start offset
     * @param before before offset
     * @return result
     */
    public static String removeInvalidChars(String text, int start, int before) {
        String search = SEARCH;
        Pattern pattern = Pattern.compile(search);
        // Null or empty text returns "". For other text, start, and start + before, must lie
        // within the text or substring throws.
        if (!TextUtils.isEmpty(text)) {
            String insertText = text.substring(start);
            int insertLen = insertText.length();
            int stringLen = 0;
            for (int i = 0; i < insertLen; i++) {
                Matcher matcher1 = pattern.matcher(String.valueOf(insertText.charAt(i)));
                if (matcher1.find()) {
                    stringLen++;
                }
            }
            // Example: for "ab☺c" with start 2 and before 1, the tail "☺c" holds one disallowed
            // character. The method removes the character at offset 2, giving "abc", and then
            // strips any remaining disallowed characters.
            if (stringLen > 0) {
                return (text.substring(0, start) + text.substring(start + before))
                        .replaceAll(search, "");
            } else {
                return text.replaceAll(search, "");
            }
        }
        return "";
    }
}
