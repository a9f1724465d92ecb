/*
 * Measures how a TextView's text would wrap by building a StaticLayout that copies the view's
 * paint, spacing, break, hyphenation, justification, line-limit and ellipsis settings, so callers
 * can count lines without laying out the view itself.
 */
package com.huawei.vassistant.caption.util;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.widget.TextView;

import com.huawei.vassistant.platform.ui.common.util.VaUtils;

public class TextViewUtil {
    /**
     * 构建StaticLayout
     * @param captionTextView 目标TextView
     * @param paddingLeftOrRight 宽度限制，小于等于0时使用屏幕宽度减去左右padding
     * @return StaticLayout
     */
    public static StaticLayout buildStaticLayout(TextView captionTextView, int paddingLeftOrRight) {
        int widthLimit;
        if (paddingLeftOrRight > 0) {
            widthLimit = paddingLeftOrRight;
        } else {
            widthLimit =
                    VaUtils.getScreenWidth() - captionTextView.getCompoundPaddingLeft()
                            - captionTextView.getCompoundPaddingRight();
        }
        // getMaxLines returns -1 when no limit is set, and that is turned into Integer.MAX_VALUE
        // so the builder gets an unbounded line count.
        StaticLayout.Builder builder =
                StaticLayout.Builder.obtain(
                        captionTextView.getText(),
                        0,
                        captionTextView.getText().length(),
                        captionTextView.getPaint(),
                        widthLimit)
                        .setBreakStrategy(captionTextView.getBreakStrategy())
                        .setLineSpacing(
                                captionTextView.getLineSpacingExtra(),
                                captionTextView.getLineSpacingMultiplier())
                        .setTextDirection(TextDirectionHeuristics.FIRSTSTRONG_LTR)
                        .setIncludePad(captionTextView.getIncludeFontPadding())
                        .setHyphenationFrequency(captionTextView.getHyphenationFrequency())
                        .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                        .setJustificationMode(captionTextView.getJustificationMode())
                        .setMaxLines(
                                captionTextView.getMaxLines() == -1
                                        ? Integer.MAX_VALUE
                                        : captionTextView.getMaxLines());
        // Ellipsis is applied only when the view sets one and has no key listener, and the
        // ellipsized width then equals the wrap width.
        if (captionTextView.getEllipsize() == null || captionTextView.getKeyListener() != null) {
            return builder.build();
        }
        builder.setEllipsize(captionTextView.getEllipsize()).setEllipsizedWidth(widthLimit);
        return builder.build();
    }

    /**
     * Subtracts both compound paddings from the given width and returns the layout's line count
     * capped by maxLines, or 0 for a null view. Example: 1000 with paddings 20 and 20 wraps at
     * 960, while 0 becomes -40, so buildStaticLayout falls back to screen width minus paddings.
     */
    public static int getLimitedLineCount(TextView target, int paddingLeftOrRight) {
        if (target == null) {
            return 0;
        }
        paddingLeftOrRight -= target.getCompoundPaddingLeft();
        paddingLeftOrRight -= target.getCompoundPaddingRight();
        StaticLayout sl = buildStaticLayout(target, paddingLeftOrRight);
        int currentLineCount = sl.getLineCount();
        // 未设置最大行数时getMaxLines返回-1
        int maxLines = target.getMaxLines() == -1 ? Integer.MAX_VALUE : target.getMaxLines();
        return Math.min(maxLines, currentLineCount);
    }
}
