/*
 * Works out where a guidance bubble goes next to an anchor view, in window coordinates, and where
 * its arrow points. The constructor records the anchor position, narrows the hint text to its
 * widest wrapped line and measures the bubble with no constraints. apply() then sets left and
 * right, places the arrow from those edges, and finally chooses above or below the anchor. The
 * result is left, top, right, bottom, with right and bottom left as WRAP_CONTENT for the caller to
 * settle by remeasuring.
 */
package com.huawei.hiscenario.util.bubble;

import android.text.Layout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.FloatUtil;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.service.common.util.LanguageUtils;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.uikit.hwbubblelayout.widget.HwBubbleLayout;
import com.huawei.uikit.hwtextview.widget.HwTextView;

/**
 * 计算气泡位置，需要指定气泡layout和控件
 *
 */
public class CalcGuidanceBubblePosition implements CalcBubblePosition {
    /**
     * 控件在窗体中的坐标
     */
    final int[] mAnchorPos = new int[2];
    /**
     * 气泡在窗体中的坐标，顺序 left, top, right, bottom
     */
    final int[] mBubblePos = new int[4];
    final View mAnchorView;
    protected final HwBubbleLayout mBubbleView;
    /**
     * Set by calcBubbleTop during apply(); false before the first apply().
     */
    boolean mShowBubbleAboveAnchor;
    protected final AutoScreenColumn mAutoScreenColumn;
    /**
     * CENTER aims the arrow at the anchor's middle; mArrowOffset is used only by LEFT, RIGHT,
     * START and END.
     */
    int mArrowGravity = Gravity.CENTER;
    int mArrowOffset;

    // 气泡左侧坐标，用于计算箭头位置
    int mBubbleLeft;
    // 气泡右侧坐标，用于计算箭头位置
    int mBubbleRight;

    /**
     * Constructor
     *
     * @param anchorView   anchorView
     * @param bubbleLayout bubbleLayout
     */
    public CalcGuidanceBubblePosition(View anchorView, HwBubbleLayout bubbleLayout) {
        mAnchorView = anchorView;
        mBubbleView = bubbleLayout;
        // Read once, so anchor movement after construction is not seen by apply().
        mAnchorView.getLocationInWindow(mAnchorPos);

        mAutoScreenColumn = new AutoScreenColumn(anchorView.getContext());
        // Must run before the measure below so the measured bubble width follows the narrowed hint
        // text.
        calcBubbleWidth();
        mBubbleView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    }

    /**
     * Constructor
     *
     * @param anchorView   anchorView
     * @param bubbleLayout bubbleLayout id
     */
    public CalcGuidanceBubblePosition(View anchorView, View bubbleLayout) {
        // The given view is a container; the bubble itself is found inside it by
        // R.id.bubble_layout.
        this(anchorView, getBubbleLayout(bubbleLayout));
    }

    public static HwBubbleLayout getBubbleLayout(View bubbleLayout) {
        return bubbleLayout.findViewById(R.id.bubble_layout);
    }

    private void adjustArrowPosition() {
        int arrowPos = calcArrowPosition();

        // Hwbubblelayout圆角占了三角尖部位置
        int r = (int) (2.0 * (2.0 - Math.sqrt(2.0)) * mBubbleView.getBubbleRadius());
        // 气泡三角的偏移，11dp
        int arrowHeight = SizeUtils.dp2px(11);
        // Example: bubble radius 10 gives r = 2 × 0.586 × 10 = 11.7, cast to 11. If dp2px(11) is
        // 33, an arrowPos of 100 becomes 100 − 44 = 56.
        int arrowPos2 = arrowPos - (arrowHeight + r);
        mBubbleView.setArrowPositionCenter(false);
        mBubbleView.setArrowPosition(arrowPos2);
    }

    @Override
    public int[] apply() {
        // Order matters: adjustArrowPosition reads mBubbleLeft and mBubbleRight, and calcBubbleTop
        // sets the arrow direction after them.
        calcBubbleLeftRight();
        adjustArrowPosition();
        calcBubbleTop();
        // A copy, so callers cannot change the stored positions.
        return mBubblePos.clone();
    }

    /**
     * 提示文字所在TextView的实际宽度，测量时不能直接指定mHintView的宽度，
     * 但是每行宽度不一样，所以需要用最大宽度，即计算的实际长度
     *
     * @param hintView hintView
     */
    public int calcBubbleTextWidth(HwTextView hintView) {
        // A freshly inflated copy is measured so hintView itself is not altered while its wrapped
        // width is found.
        HwTextView copy = (HwTextView) FindBugs.cast(
            LayoutInflater.from(hintView.getContext()).inflate(R.layout.hiscenario_guidance_bubble_text, null));

        copy.setText(hintView.getText().toString());
        copy.setMaxWidth(mAutoScreenColumn.getMaxGuidanceBubbleWidth() - SizeUtils.dp2px(32));
        // measure(0, 0) is UNSPECIFIED, so only the max width limits the copy and the text wraps
        // at it.
        copy.measure(0, 0);
        // 计算TextView的实际宽度
        Layout layout = copy.getLayout();
        int maxLineWidth = 0;

        for (int i = 0; i < layout.getLineCount(); i++) {
            float lineWidth = layout.getLineWidth(i);
            // 向上取整
            int lineWidthInt = (int) lineWidth;
            // Rounds up: 120.3 becomes 121, while 120.0 stays 120. Text with no lines gives 0.
            if (!FloatUtil.equalFloat(lineWidthInt, lineWidth)) {
                lineWidthInt = lineWidthInt + 1;
            }
            if (maxLineWidth < lineWidthInt) {
                maxLineWidth = lineWidthInt;
            }
        }
        return maxLineWidth;
    }

    @Override
    public final boolean isBubbleAboveAnchor() {
        return mShowBubbleAboveAnchor;
    }

    /**
     * 计算箭头的偏移位置
     *
     * @return 箭头偏移位置
     */
    public int calcArrowPosition() {
        int arrowPos = mArrowOffset;

        // Although default is not listed last, Java still tries the case labels first; default
        // covers CENTER and any other gravity.
        switch (mArrowGravity) {
            case Gravity.RIGHT:
                // LEFT and RIGHT swap meaning under right-to-left layout, while START and END are
                // already relative and do not.
                if (LanguageUtils.isRtl()) {
                    arrowPos = mArrowOffset;
                } else {
                    arrowPos = mBubbleView.getMeasuredWidth() - mArrowOffset;
                }
                break;

            default:
                int anchorWidth = mAnchorView.getWidth();
                if (!LanguageUtils.isRtl()) {
                    // Example: anchor x 200 and width 40 with mBubbleLeft 150 put the arrow at 200
                    // + 20 − 150 = 70 px from the bubble's left.
                    arrowPos = mAnchorPos[0] + anchorWidth / 2 - mBubbleLeft;
                } else {
                    arrowPos = mBubbleRight - (mAnchorPos[0] + anchorWidth / 2);
                }
                break;
            case Gravity.LEFT:
                if (LanguageUtils.isRtl()) {
                    arrowPos = mBubbleView.getMeasuredWidth() - mArrowOffset;
                } else {
                    arrowPos = mArrowOffset;
                }
                break;
            case Gravity.START:
                arrowPos = mArrowOffset;
                break;
            case Gravity.END:
                arrowPos = mBubbleView.getMeasuredWidth() - mArrowOffset;
                break;
        }
        return arrowPos;
    }

    /**
     * 计算气泡左右
     */
    public void calcBubbleLeftRight() {
        // 计算气泡左右，先放在控件中间，再检查是否在屏幕内
        int anchorWidth = mAnchorView.getWidth();
        // 屏幕宽度
        int screenWidth = ScreenUtils.getScreenWidth(mAnchorView.getContext());
        // 气泡宽度
        int bubbleWidth = mBubbleView.getMeasuredWidth();
        // 左右边距
        int margin = SizeUtils.dp2px(6);

        // Centres the bubble on the anchor, then clamps it. Example: anchor x 10, width 40, bubble
        // 200 gives −70, so left becomes the 6dp margin. Example: anchor x 1000, width 60, bubble
        // 300, screen 1080 gives right 1180, which is pulled back to 1080 − margin, with left
        // moved to keep the width.
        mBubbleLeft = (anchorWidth - bubbleWidth) / 2 + mAnchorPos[0];
        // 检查是否超出屏幕
        if (mBubbleLeft < margin) {
            mBubbleLeft = margin;
            mBubbleRight = mBubbleLeft + bubbleWidth;
        } else {
            mBubbleRight = mBubbleLeft + bubbleWidth;
            if (mBubbleRight > screenWidth - margin) {
                mBubbleRight = screenWidth - margin;
                mBubbleLeft = mBubbleRight - bubbleWidth;
            }
        }
        mBubblePos[0] = mBubbleLeft;
        // right不计算，remeasure计算
        mBubblePos[2] = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * 计算气泡的top
     */
    public void calcBubbleTop() {
        // 控件高度
        int anchorHeight = mAnchorView.getHeight();
        // 状态栏高度+屏幕高度
        int screenHeight = getScreenHeight();
        // 控件与气泡间距
        int margin = getGapBetweenAnchorAndBubble();
        // 气泡高度+间距
        int bubbleHeight = mBubbleView.getMeasuredHeight() + margin;
        // 气泡超出屏幕-上方显示
        mShowBubbleAboveAnchor = mAnchorPos[1] + anchorHeight + bubbleHeight > screenHeight;

        // Example: screen 2400, anchor y 2200, height 100 and bubble plus gap 174 give 2474 >
        // 2400, so the top is 2200 − 174 = 2026 and the arrow points down.
        if (mShowBubbleAboveAnchor) {
            // 气泡显示在控件上方
            mBubblePos[1] = mAnchorPos[1] - bubbleHeight;
            mBubbleView.setArrowDirection(HwBubbleLayout.ArrowDirection.BOTTOM);
        } else {
            // 气泡显示在控件下方
            mBubblePos[1] = mAnchorPos[1] + anchorHeight + margin;
            mBubbleView.setArrowDirection(HwBubbleLayout.ArrowDirection.TOP);
        }

        // bottom不计算，remeasure计算
        mBubblePos[3] = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void setArrowGravity(int arrowGravity, int arrowOffset) {
        // Only stored; the change takes effect on the next apply().
        mArrowGravity = arrowGravity;
        mArrowOffset = arrowOffset;
    }

    /**
     * 获取控件和气泡之间的间距
     *
     * @return 间距 dp
     */
    public int getGapBetweenAnchorAndBubble() {
        // 间隔默认8dp
        return SizeUtils.dp2px(8);
    }

    /**
     * 获取最大的屏幕高度，包含状态栏
     *
     * @return 屏幕高度 px
     */
    public int getScreenHeight() {
        int statusBarHeight = ScreenUtils.getInstance().getStatusBarHeight();
        int screenWithOutStatus = ScreenUtils.getScreenHeight(mAnchorView.getContext());
        // Status bar height is added so the comparison in calcBubbleTop covers the full height.
        return screenWithOutStatus + statusBarHeight;
    }

    /**
     * 提示气泡的宽度根据内容自适应，需要控制宽度可以调整，
     * 不能用固定值，否则很长的文字不够显示
     */
    public void calcBubbleWidth() {
        HwTextView hintView = mBubbleView.findViewById(R.id.hint);
        // 根据文字宽度，设置TextView的宽度，否则气泡太宽
        int hintWidth = calcBubbleTextWidth(hintView);
        ViewGroup.LayoutParams layoutParams = hintView.getLayoutParams();
        // Changes the layout params in place; the bubble measure in the constructor picks up the
        // new width.
        layoutParams.width = hintWidth;
    }

    /**
     * 次数气泡提示文本所占用的最大宽度
     *
     * @param hintView 提示文本控件
     * @return 文本最大行宽
     */
    public int calcCountRangeTextWidth(HwTextView hintView) {
        // Same rounding and widest-line rule as calcBubbleTextWidth, but with the count-range text
        // layout and 48dp taken off getMaxCountBubbleWidth().
        HwTextView copy = (HwTextView) FindBugs.cast(
            LayoutInflater.from(hintView.getContext()).inflate(R.layout.hiscenario_countrange_bubble_text, null));

        copy.setText(hintView.getText().toString());
        copy.setMaxWidth(mAutoScreenColumn.getMaxCountBubbleWidth() - SizeUtils.dp2px(48));
        // Left 24 right 24
        copy.measure(0, 0);
        // 计算TextView的实际宽度
        Layout layout = copy.getLayout();
        int maxLineWidth = 0;

        for (int i = 0; i < layout.getLineCount(); i++) {
            float lineWidth = layout.getLineWidth(i);

            // 向上取整
            int lineWidthInt = (int) lineWidth;
            if (!FloatUtil.equalFloat(lineWidthInt, lineWidth)) {
                lineWidthInt = lineWidthInt + 1;
            }

            if (maxLineWidth < lineWidthInt) {
                maxLineWidth = lineWidthInt;
            }
        }
        return maxLineWidth;
    }
}
