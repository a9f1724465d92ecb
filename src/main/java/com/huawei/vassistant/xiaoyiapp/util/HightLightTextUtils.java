package com.huawei.vassistant.xiaoyiapp.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.huawei.vassistant.xiaoyiapp.R;

/**
 * 对文字进行高亮显示
 */
public class HightLightTextUtils {
    /**
     * 高亮关键字
     *
     * @param targetView   目标TextView
     * @param keyword      高亮显示的关键字
     * @param targetString 接受高亮的文本
     */
    public static void highlightText(TextView targetView, final String keyword, String targetString) {
        // 设置高亮字段
        if (TextUtils.isEmpty(targetString)) {
            // Null or empty text is set as is, with no span.
            targetView.setText(targetString);
            return;
        }
        // Only the first occurrence is highlighted. An empty keyword matches at index 0 and gives
        // a zero-length span.
        int lookHereIndex = targetString.indexOf(keyword);
        if (lookHereIndex > -1) {
            final String textStr = targetString;
            SpannableString ss = new SpannableString(textStr);
            int blueColor = targetView.getContext().getColor(R.color.emui_functional_blue);
            ss.setSpan(new ForegroundColorSpan(blueColor), lookHereIndex,
                lookHereIndex + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            targetView.setText(ss);
        } else {
            // No match: plain text, so a span from earlier text on the view is not kept.
            targetView.setText(targetString);
        }
    }

    /**
     * 高亮关键字，不区分大小写
     *
     * @param targetView   目标TextView
     * @param keyword      高亮显示的关键字
     * @param targetString 接受高亮的文本
     */
    public static void highlightTextIgnoreCase(TextView targetView, final String keyword, String targetString) {
        // 设置高亮字段
        if (TextUtils.isEmpty(targetString)) {
            targetView.setText(targetString);
            return;
        }
        // Chars are compared one by one without regard to case, so the match does not depend on the
        // device locale and the index stays aligned with the original text. The span length still
        // comes from the original keyword.
        int lookHereIndex = indexOfIgnoreCase(targetString, keyword);
        if (lookHereIndex > -1) {
            final String textStr = targetString;
            SpannableString ss = new SpannableString(textStr);
            int blueColor = targetView.getContext().getColor(R.color.emui_functional_blue);
            ss.setSpan(new ForegroundColorSpan(blueColor), lookHereIndex,
                lookHereIndex + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            targetView.setText(ss);
        } else {
            targetView.setText(targetString);
        }
    }

    private static int indexOfIgnoreCase(String text, String keyword) {
        for (int i = 0; i + keyword.length() <= text.length(); i++) {
            if (text.regionMatches(true, i, keyword, 0, keyword.length())) {
                return i;
            }
        }
        return -1;
    }
}
