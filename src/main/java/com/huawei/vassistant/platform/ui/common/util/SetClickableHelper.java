/*
 * Styles substrings of a TextView or plain string. Each target is found with lastIndexOf, so only
 * its final occurrence gets the span, and a target that is not found is skipped. Flag 33 is
 * Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. When clickable spans are applied, configureTextView installs
 * LinkMovementMethod and turns off the view's own focus, click and long-click handling.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Optional;

public class SetClickableHelper {
    public static void setClickableSpan(TextView textView, String targetPart, ClickableSpan clickableSpan) {
        if (TextUtils.isEmpty(targetPart)) {
            return;
        }
        if (textView == null) {
            return;
        }
        SpannableString text = new SpannableString(textView.getText());
        // For example, text "a b a" with target "a" gives start 4 and end 5. A miss gives start
        // -1, which fails cond1.
        int start = text.toString().lastIndexOf(targetPart);
        int end = targetPart.length() + start;
        boolean cond1 = start >= 0 && start < end;
        boolean cond2 = end <= textView.length();
        if (cond1 && cond2 && clickableSpan != null) {
            text.setSpan(clickableSpan, start, end, 33);
        }
        // The text is reset and the movement method installed even when no span was set.
        textView.setText(text);
        configureTextView(textView, LinkMovementMethod.getInstance(), false, false, false);
    }

    public static java.util.Optional<CharSequence> buildSpannableText(String inputText, ArrayList<String> targetParts,
        ArrayList<? extends CharacterStyle> styles) {
        if (inputText == null) {
            return Optional.empty();
        }
        if (targetParts == null || targetParts.isEmpty() || styles == null || styles.isEmpty()) {
            return Optional.empty();
        }
        SpannableString spannableText = new SpannableString(inputText);
        int index = -1;
        // Targets and styles pair by position. index also counts skipped empty targets, so target
        // i always takes styles.get(i), and targets past the end of the styles list stay plain.
        for (String part : targetParts) {
            index++;
            if (TextUtils.isEmpty(part)) {
                continue;
            }
            int start = spannableText.toString().lastIndexOf(part);
            int end = start + part.length();
            boolean cond1 = start >= 0 && start < end;
            boolean cond2 = end <= inputText.length();
            if (cond1 && cond2 && index <= styles.size() - 1) {
                spannableText.setSpan(styles.get(index), start, end, 33);
            }
        }
        // The result is empty only for null text or an empty list. Otherwise the text is returned
        // even if no target matched.
        return Optional.of(spannableText);
    }

    public static void applyClickableSpans(TextView textView, ArrayList<String> targetParts,
        ArrayList<? extends CharacterStyle> styles) {
        if (textView == null) {
            return;
        }
        if (targetParts == null || targetParts.isEmpty() || styles == null || styles.isEmpty()) {
            return;
        }
        SpannableString spannableText = new SpannableString(textView.getText());
        int index = -1;
        for (String part : targetParts) {
            index++;
            if (TextUtils.isEmpty(part)) {
                continue;
            }
            int start = spannableText.toString().lastIndexOf(part);
            int end = start + part.length();
            boolean cond1 = start >= 0 && start < end;
            boolean cond2 = end <= textView.length();
            if (cond1 && cond2 && index <= styles.size() - 1) {
                spannableText.setSpan(styles.get(index), start, end, 33);
            }
        }
        textView.setText(spannableText);
        // Only the first style's type decides whether link handling is installed, so a
        // ClickableSpan at a later position gets no movement method.
        if (styles.get(0) instanceof ClickableSpan) {
            configureTextView(textView, LinkMovementMethod.getInstance(), false, false, false);
        }
    }

    /**
     * Applies the movement method and the three flags as given; every caller here passes false for
     * all three.
     */
    public static void configureTextView(TextView textView, MovementMethod linkMovementMethod,
        boolean focusable, boolean clickable, boolean longClickable) {
        textView.setMovementMethod(linkMovementMethod);
        textView.setFocusable(focusable);
        textView.setClickable(clickable);
        textView.setLongClickable(longClickable);
    }
}
