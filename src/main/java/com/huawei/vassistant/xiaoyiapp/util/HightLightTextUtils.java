package com.huawei.vassistant.xiaoyiapp.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.huawei.vassistant.xiaoyiapp.R;

import java.util.Locale;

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
        // Both sides are lowercased with Locale.ROOT, so the match does not depend on the device
        // locale. The span length still comes from the original keyword.
        int lookHereIndex = targetString.toLowerCase(Locale.ROOT).indexOf(keyword.toLowerCase(Locale.ROOT));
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
}
