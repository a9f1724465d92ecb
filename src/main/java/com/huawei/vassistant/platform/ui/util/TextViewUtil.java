/*
 * Measures how text would lay out in a TextView without drawing it, by building a StaticLayout
 * with the view's paint, break strategy, line spacing, hyphenation, justification, font padding
 * and max-lines settings. countLines narrows the width by the view's compound padding, builds the
 * layout through createStaticLayout, and caps the resulting line count at the view's max lines.
 */
package com.huawei.vassistant.platform.ui.util;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.widget.TextView;

import com.huawei.vassistant.platform.ui.common.util.VaUtils;

/**
 * TextView Util
 */
public class TextViewUtil {
    /**
     * 创建静态布局
     *
     * @param tv text view
     * @param text 要显示的内容
     * @param mForceWidth 要显示的宽度
     * @return 布局
     */
    public static StaticLayout createStaticLayout(TextView tv, String text,
        int mForceWidth) {
        int textWidth = mForceWidth;
        // A zero or negative width means the full screen: a 1080 px screen with 24 px of padding
        // on each side gives 1032.
        if (textWidth <= 0) {
            // 文本宽度  =  屏幕宽度 - 左边距 - 右边距
            textWidth = VaUtils.getScreenWidth() - tv.getCompoundPaddingLeft() - tv.getCompoundPaddingRight();
        }
        // A getMaxLines() value of -1 becomes Integer.MAX_VALUE, so the builder then applies no
        // line limit.
        StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, 0, text.length(), tv.getPaint(), textWidth)
            .setBreakStrategy(tv.getBreakStrategy())
            .setLineSpacing(tv.getLineSpacingExtra(), tv.getLineSpacingMultiplier())
            .setTextDirection(TextDirectionHeuristics.FIRSTSTRONG_LTR)
            .setIncludePad(tv.getIncludeFontPadding())
            .setHyphenationFrequency(tv.getHyphenationFrequency())
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setJustificationMode(tv.getJustificationMode())
            .setMaxLines(tv.getMaxLines() == -1 ? Integer.MAX_VALUE : tv.getMaxLines());
        // Ellipsizing applies only to non-editable views (no key listener), and text is cut at the
        // same width used for wrapping.
        if (tv.getEllipsize() != null && tv.getKeyListener() == null) {
            builder.setEllipsize(tv.getEllipsize())
                .setEllipsizedWidth(textWidth);
        }
        return builder.build();
    }

    /**
     * 计算行数
     *
     * @param tv text view
     * @param text 要显示的内容
     * @param forceWidth 要显示的宽度
     * @return 行数
     */
    public static int countLines(TextView tv, String text, int forceWidth) {
        if (tv == null || text == null) {
            return 0;
        }
        // Example: forceWidth 500 with paddings of 20 and 30 gives 450. If the result is zero or
        // below, createStaticLayout falls back to the screen width.
        int textWidth =
            forceWidth - tv.getCompoundPaddingLeft() - tv.getCompoundPaddingRight();
        StaticLayout layout = createStaticLayout(tv, text, textWidth);
        int innerHeight = layout.getLineCount();
        // 行数不超过最大行数
        return tv.getMaxLines() == -1 ? innerHeight : Math.min(tv.getMaxLines(), innerHeight);
    }
}
