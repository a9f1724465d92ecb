package com.huawei.ziri.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * This is the set the text of the clickable
 *
 */
public class SetClickableHelper {
    private static final String TAG = "SetClickableHelper";

    /**
     * @param textView the input textview
     * @param targetStr  the clickable text
     * @param clickableSpan set the clickablespan style
     */
    public static void setOneClickableSpan(TextView textView, String targetStr, ClickableSpan clickableSpan) {
        // Spans the last occurrence of targetStr. For "a b a" with target "a", that is 4 to 5.
        SpannableString ss = new SpannableString(textView.getText());
        int beginIndex = ss.toString().lastIndexOf(targetStr);
        int endIndex = beginIndex + targetStr.length();
        // If targetStr is absent (begin -1) or empty (begin equals end), no span is set. The text
        // is still reapplied.
        if (beginIndex >= 0 && beginIndex < endIndex && endIndex <= textView.length()) {
            ss.setSpan(clickableSpan, beginIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(ss);
        // LinkMovementMethod routes taps to the span. The view itself is made non-focusable and
        // non-clickable.
        setTextViewStyle(textView, LinkMovementMethod.getInstance(), false, false, false);
    }

    /**
     * set the clickable style
     * @param textView the input textView
     * @param stringList to the clickable text array
     * @param clickableSpanList the the clickablespan style
     */
    public static void setStringArrayClickable(TextView textView, ArrayList<String> stringList,
            ArrayList<ClickableSpan> clickableSpanList) {
        SpannableString ss = new SpannableString(textView.getText());
        int size = stringList.size();
        // The lists pair by index, so clickableSpanList needs at least stringList.size() entries.
        // Repeated strings all target the same last occurrence.
        for (int i = 0; i < size; i++) {
            int beginIndex = ss.toString().lastIndexOf(stringList.get(i));
            int endIndex = beginIndex + stringList.get(i).length();
            if (beginIndex >= 0 && beginIndex < endIndex && endIndex <= textView.length()) {
                ss.setSpan(clickableSpanList.get(i), beginIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(ss);
        setTextViewStyle(textView, LinkMovementMethod.getInstance(), false, false, false);
    }

    private static void setTextViewStyle(TextView view, MovementMethod method, boolean isTouchFocus, boolean isClickable,
            boolean isTouchLongOnClick) {
        view.setMovementMethod(method);
        view.setFocusable(isTouchFocus);
        view.setClickable(isClickable);
        view.setLongClickable(isTouchLongOnClick);
    }
}
