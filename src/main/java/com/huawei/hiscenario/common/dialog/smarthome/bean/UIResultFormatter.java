/*
 * Expands a template by copying its text and replacing each %{key} with the value that argsMapper
 * returns for that key, while %% gives a single %. Scanning stops at the first malformed escape,
 * and the text built so far is returned.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import com.huawei.hiscenario.common.jdk8.Function;
import com.huawei.secure.android.common.util.SafeString;

public class UIResultFormatter {
    /**
     * Format a string.
     *
     * @param formatString result format
     * @param argsMapper   key => value
     * @return formatted string
     */
    public static String format(String formatString, Function<String, Object> argsMapper) {
        StringBuilder strBuilder;
        int i; // cursor
        int n;
        char c;
        int keyStart;

        strBuilder = new StringBuilder();
        i = 0;
        n = formatString.length();
        while (i < n) {
            c = formatString.charAt(i);
            if (c != '%') {
                strBuilder.append(c);
                i++;
                continue;
            }

            // A lone % at the very end ends the scan and is not copied, so "50%" gives "50".
            if (i + 1 >= n) {
                // unexpected EOS
                break;
            }

            c = formatString.charAt(i + 1);
            if (c == '%') {
                strBuilder.append(c);
                i += 2;
                continue;
            }

            // A % followed by any character other than % or { stops the scan, so "a%xb" gives "a".
            if (c != '{') {
                // illegal
                break;
            }

            keyStart = i + 2; // i ---> '%' , i + 1 ---> '{'

            // Searching from the '{' finds the first '}' after it, so a key can never contain '}';
            // with no '}' the rest of the template is dropped.
            i = formatString.indexOf('}', i + 1);
            if (i < 0) {
                // missing '}'
                break;
            }

            // The key is the text between the braces; for "%{v} C" with v mapped to 5, this
            // appends "5", and " C" follows.
            Object apply = argsMapper.apply(SafeString.substring(formatString,keyStart, i));
            if (apply == null) {
                strBuilder.append("null");
            } else {
                strBuilder.append(apply.toString());
            }
            // Moves past the '}' so copying resumes right after the placeholder.
            i++;
        }

        return strBuilder.toString();
    }
}
