/*
 * Lays out text capsules left to right, wraps to a new row when the next capsule would pass the
 * container width, and forwards capsule taps to one listener. setCapsuleTexts rebuilds the
 * children and requests layout. onMeasure then counts rows to size the view, and onLayout applies
 * the same wrapping rule to place each child. Both passes share containerWidth, which onLayout
 * reads after onMeasure sets it, and rowCount, which each pass resets.
 */
package com.huawei.hiscenario.ui.fragment.discovery.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.huawei.hiscenario.CapsuleButtonView;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.util.SizeUtils;

import java.util.List;

/**
 * 胶囊容器 view
 */
public class SearchCapsuleView extends RelativeLayout {

    /**
     * Fixed row height in pixels. Children are placed at this height whatever their own measured
     * height is.
     */
    public int itemHeight = SizeUtils.dp2px(28f);

    public int rowSpacing = SizeUtils.dp2px(8f);

    public int itemSpacing = SizeUtils.dp2px(8f);

    public OnCapsuleClickListener clickListener;

    public int containerWidth;

    public int rowCount;

    public SearchCapsuleView(Context context) {
        this(context, null);
    }

    public SearchCapsuleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchCapsuleView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SearchCapsuleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        containerWidth = MeasureSpec.getSize(widthMeasureSpec);

        // Counting starts at one row, so the view is measured one row tall even with no visible
        // children.
        rowCount = 1;
        int rowWidth = 0;
        final int childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            View child = getChildAt(index);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            // Each capsule is counted together with its trailing spacing. Example: width 300,
            // capsules of 120 and 150, spacing 8. The first takes 128, then 128 + 158 = 286 still
            // fits, but a third capsule of 20 would need 314 and starts row two.
            if (rowWidth + childWidth + itemSpacing > containerWidth) {
                rowWidth = childWidth + itemSpacing;
                rowCount++;
            } else {
                rowWidth += childWidth + itemSpacing;
            }
        }
        // Every row adds its spacing below, the last one included, so two rows of 28dp with 8dp
        // spacing measure 72dp.
        int height = rowCount * (itemHeight + rowSpacing);
        setMeasuredDimension(containerWidth, height);
    }

    private void dispatchCapsuleClick(String text, int index) {
        if (clickListener != null) {
            clickListener.onCapsuleClick(text);
        }
    }

    /**
     * 设置胶囊内容
     *
     * @param texts 胶囊内容
     */
    public void setCapsuleTexts(List<String> texts) {
        removeAllViews();
        if (CollectionUtils.isNotEmpty(texts)) {
            for (int index = 0; index < texts.size(); index++) {
                CapsuleButtonView capsuleButton = new CapsuleButtonView(getContext(), index);
                capsuleButton.setButtonContent(texts.get(index));
                // The button reports its text and index, but only the text reaches the listener.
                // Nothing happens when no listener is set.
                capsuleButton.setButtonClickListener(this::dispatchCapsuleClick);
                addView(capsuleButton);
            }
        }
        requestLayout();
    }


    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        final int childCount = getChildCount();
        // Rows are zero-based here, unlike in onMeasure, so the top of row n is n times
        // (itemHeight + rowSpacing).
        rowCount = 0;
        int lineX = 0;
        int lineY;
        for (int index = 0; index < childCount; index++) {
            View child = getChildAt(index);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            if (lineX + itemSpacing + childWidth > containerWidth) {
                lineX = 0;
                rowCount++;
                lineY = rowCount * (itemHeight + rowSpacing);
                child.layout(lineX, lineY, lineX + childWidth, lineY + itemHeight);
                lineX += childWidth + itemSpacing;
            } else {
                lineY = rowCount * (itemHeight + rowSpacing);
                child.layout(lineX, lineY, lineX + childWidth, lineY + itemHeight);
                lineX += childWidth + itemSpacing;
            }
        }
    }


    public void setClickListener(OnCapsuleClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * capsule item 点击事件回调接口
     */
    public interface OnCapsuleClickListener {

        void onCapsuleClick(String text);
    }
}
