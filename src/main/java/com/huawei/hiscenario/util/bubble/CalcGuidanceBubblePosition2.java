/*
 * Extends the base placement for a bubble wrapped in a CardView that draws its shadow instead of
 * the bubble. The constructor turns off the bubble shadow and gives the card a 30dp elevation. It
 * then derives the shadow thickness on each side as half the size difference between card and
 * bubble. The overridden steps run the base step first, then set margins on the card and on the
 * outer frame_layout. They replace the WRAP_CONTENT right and bottom with an explicit frame width
 * and height, trimmed where the frame would leave the screen.
 */
package com.huawei.hiscenario.util.bubble;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.util.ScreenUtils;

/**
 * 气泡、箭头、边框位置两个不同方向的计算
 */
public class CalcGuidanceBubblePosition2 extends CalcGuidanceBubblePosition {
    private static final double COS45 = Math.cos(Math.toRadians(45));
    final CardView mShadowView;
    final View mContentView;
    int mShadowHeight;
    int mShadowWidth;

    /**
     * Constructor
     *
     * @param anchorView  anchorView
     * @param contentView contentView
     */
    public CalcGuidanceBubblePosition2(View anchorView, View contentView) {
        // The base constructor finds the bubble inside contentView and measures it once already.
        super(anchorView, contentView);
        mContentView = contentView;
        // 隐藏气泡阴影
        mBubbleView.setShadowEnabled(false);
        // 边框阴影
        mShadowView = contentView.findViewById(R.id.card_view);
        mShadowView.setCardElevation(SizeUtils.dp2px(30));
        // Measured again after the elevation is set, so the sizes read below are current.
        contentView.measure(0, 0);
        int bubbleWidth = mBubbleView.getMeasuredWidth();
        int bubbleHeight = mBubbleView.getMeasuredHeight();
        int shadowWidth = mShadowView.getMeasuredWidth();
        int shadowHeight = mShadowView.getMeasuredHeight();
        // Example: card 260 wide and bubble 240 wide give a shadow width of 10 on each side.
        mShadowWidth = (shadowWidth - bubbleWidth) / 2;
        mShadowHeight = (shadowHeight - bubbleHeight) / 2;
    }

    /**
     * Extra margin of 10dp on curved screens and 5dp on landscape pads; it is used only when the
     * frame overflows both sides.
     */
    private int getMarginIncr() {
        int incr = 0;
        if (DensityUtils.isCurveScreen()) {
            incr = SizeUtils.dp2px(10);
        } else if (DensityUtils.isPadLandscapeMagic(mContentView.getContext())) {
            incr = SizeUtils.dp2px(5);
        } else {
            FindBugs.nop();
        }
        return incr;
    }

    @Override
    public void calcBubbleLeftRight() {
        // The base step must run first: it sets mBubblePos[0] and the edges the arrow is placed
        // from.
        super.calcBubbleLeftRight();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)FindBugs.cast(mShadowView.getLayoutParams());
        layoutParams.leftMargin = mShadowWidth;
        layoutParams.rightMargin = mShadowWidth;

        FrameLayout linearLayout = mContentView.findViewById(R.id.frame_layout);
        RelativeLayout.LayoutParams frameLayoutParams = (RelativeLayout.LayoutParams) FindBugs.cast(linearLayout.getLayoutParams());
        // 屏幕宽度
        int screenWidth = ScreenUtils.getScreenWidth(mAnchorView.getContext());
        // 气泡宽度
        int bubbleWidth = mBubbleView.getMeasuredWidth();
        // 左右边框阴影
        int shadowsWidth = mShadowWidth * 4;
        // 整个边框宽度
        int edgeWidth = bubbleWidth + shadowsWidth;
        // 检查是否超出屏幕
        int bubbleLeft = mBubblePos[0] - mShadowWidth * 2;
        // Example: bubble left 6, shadow 10 and bubble 300 give frame left −14, width 340 and
        // right 326. On a 1080 screen only the left overflows, so leftMargin becomes −14, left 0
        // and width 326.
        int bubbleRight = bubbleLeft + edgeWidth;
        // 上下左右修改margin拉伸大一点，考虑到圆角，尺寸大一点
        int marginIncr = getMarginIncr();
        if (bubbleLeft < 0 && bubbleRight > screenWidth) {
            // 左边超出
            frameLayoutParams.leftMargin = bubbleLeft - marginIncr;
            // 右边超出
            int rightOverflow = screenWidth - bubbleRight;
            frameLayoutParams.rightMargin = rightOverflow - marginIncr;
            bubbleLeft = 0;
            // The sum equals screenWidth, so the frame spans exactly the screen.
            edgeWidth = bubbleRight + rightOverflow;
        } else if (bubbleLeft < 0) {
            // 左边超出
            frameLayoutParams.leftMargin = bubbleLeft;
            bubbleLeft = 0;
            edgeWidth = bubbleRight;
        } else if (bubbleRight > screenWidth) {
            // 右边超出
            frameLayoutParams.rightMargin = screenWidth - bubbleRight;
            // The negative rightMargin shrinks the width so the frame ends at the screen edge.
            edgeWidth += frameLayoutParams.rightMargin;
        } else {
            FindBugs.nop();
        }

        mBubblePos[0] = bubbleLeft;
        mBubblePos[2] = edgeWidth;
    }

    @Override
    public void calcBubbleTop() {
        // The base step first sets mBubblePos[1] and the arrow direction.
        super.calcBubbleTop();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)FindBugs.cast(mShadowView.getLayoutParams());
        layoutParams.topMargin = mShadowHeight;
        layoutParams.bottomMargin = mShadowHeight;

        // 调整上下margin
        FrameLayout linearLayout = mContentView.findViewById(R.id.frame_layout);
        RelativeLayout.LayoutParams frameLayoutParams = (RelativeLayout.LayoutParams) FindBugs.cast(linearLayout.getLayoutParams());
        // 屏幕高度
        int screenHeight = getScreenHeight();
        // 气泡高度
        int bubbleHeight = mBubbleView.getMeasuredHeight();
        // 上下边框阴影
        int shadowsHeight = mShadowHeight * 4;
        // 整个边框高度
        int edgeHeight = bubbleHeight + shadowsHeight;
        // 检查是否超出屏幕
        int bubbleTop = mBubblePos[1] - mShadowHeight * 2;
        int bubbleBottom = bubbleTop + edgeHeight;
        int statusBarHeight = ScreenUtils.getInstance().getStatusBarHeight();
        int[] anchorScreenPos = new int[2];
        // Uses the anchor's position on screen, unlike the window position the base class uses.
        mAnchorView.getLocationOnScreen(anchorScreenPos);
        int anchorTop = anchorScreenPos[1];
        if (bubbleTop < statusBarHeight) {
            // top超出
            if (anchorTop < bubbleHeight + statusBarHeight) {
                // 顶部外部控件压着时，多加一半阴影
                frameLayoutParams.topMargin = statusBarHeight - mShadowHeight * 2;
                edgeHeight -= mShadowHeight;
            } else {
                frameLayoutParams.topMargin = bubbleTop - statusBarHeight;
                edgeHeight += frameLayoutParams.topMargin;
            }
            bubbleTop = statusBarHeight;
        }

        // Same as the right edge: a negative bottomMargin shrinks the height so the frame ends at
        // screenHeight.
        if (bubbleBottom > screenHeight) {
            // bottom超出
            frameLayoutParams.bottomMargin = screenHeight - bubbleBottom;
            edgeHeight += frameLayoutParams.bottomMargin;
        } else {
            FindBugs.nop();
        }

        mBubblePos[1] = bubbleTop;
        mBubblePos[3] = edgeHeight;
    }
}
