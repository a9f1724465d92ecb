/*
 * Expands a template string by copying plain characters, turning "%%" into a single '%' and
 * replacing each "%{key}" with whatever the mapper returns for key. For example, "Set to %{v}%%"
 * with a mapper that returns 30 gives "Set to 30%". A malformed escape ends expansion early, and
 * the text built so far is returned.
 */
package com.huawei.wisescenario.dialog.smarthome.bean;

import com.huawei.hiscenario.common.jdk8.Function;
import com.huawei.secure.android.common.util.SafeString;

public class UIResultFormatter {
    public static String format(String format, Function<String, Object> mapper) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < format.length()) {
            char ch = format.charAt(i);
            if (ch != '%') {
                sb.append(ch);
            } else {
                // Handle %% and %{key}
                i++;
                // A lone '%' at the very end is dropped and ends the loop.
                if (i >= format.length()) {
                    break;
                }
                ch = format.charAt(i);
                if (ch == '%') {
                    sb.append(ch);
                } else if (ch == '{') {
                    // Find '}'
                    int index = format.indexOf('}', i);
                    // An unclosed "%{" stops expansion, so nothing from the brace onward is
                    // emitted.
                    if (index < 0) {
                        break;
                    }
                    Object obj = mapper.apply(SafeString.substring(format, i + 1, index));
                    // A null mapper result is written as the literal text "null" rather than
                    // failing.
                    sb.append(obj == null ? "null" : obj.toString());
                    // Moves to the closing brace; the shared i++ below then steps past it.
                    i = index;
                } else {
                    // Invalid, break;
                    break;
                }
            }

            i++;
        }

        return sb.toString();
    }
}
