/*
 * Compares spannable text by its style spans. Spans are paired by the order getSpans returns them,
 * and each pair must be equal objects with the same start, end and flags. areSpannedStringsEqual
 * also requires the same plain text.
 */
package com.huawei.vassistant.transcription.util;

import android.text.Spannable;
import android.text.SpannableString;

public class SpannableStringUtil {
    public static boolean areSpansEqual(Spannable spannable1, Spannable spannable2) {
        Object[] spans1 = spannable1.getSpans(0, spannable1.length(), Object.class);
        Object[] spans2 = spannable2.getSpans(0, spannable2.length(), Object.class);

        // A different span count means unequal, with no further checks.
        if (spans1.length != spans2.length) {
            return false;
        }

        // Pairing by index means the same spans attached in a different order can compare unequal.
        for (int i = 0; i < spans1.length; i++) {
            Object span1 = spans1[i];
            Object span2 = spans2[i];
            // Span classes that do not override equals compare by identity, so two separately
            // created but identical spans count as different.
            if (!span1.equals(span2)) {
                return false; // 跨度不相等
            }
            if (spannable1.getSpanStart(span1) != spannable2.getSpanStart(span2) ||
                spannable1.getSpanEnd(span1) != spannable2.getSpanEnd(span2) ||
                spannable1.getSpanFlags(span1) != spannable2.getSpanFlags(span2)) {
                return false; // 样式位置不相等
            }
        }
        return true;
    }

    public static boolean areSpannedStringsEqual(SpannableString spannableString1, SpannableString spannableString2) {
        return spannableString1.toString().equals(spannableString2.toString()) && areSpansEqual(spannableString1, spannableString2);
    }
}
