/*
 * Places voice-info tags in left-aligned rows of fixed height and wraps to a new row when the next
 * tag would pass the container width. onMeasure records the width spec size in containerWidth.
 * onLayout needs that value, and it repositions every child itself after RelativeLayout's own
 * pass. setTags appends one TagButton per voice info and forwards its clicks to the listener set
 * by setButtonListener.
 */
package com.huawei.hiscenario.create.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.create.bean.YiVoiceBean;

import java.util.List;

/**
 * Layout that arranges voice tags in wrapping rows.
 */
public class TagTextLayout extends RelativeLayout {
    public final int tagHeight = SizeUtils.dp2px(28.0f);
    public final int verticalSpacing = SizeUtils.dp2px(8.0f);
    public final int horizontalSpacing = SizeUtils.dp2px(8.0f);
    /**
     * Width available for rows, taken from the last width spec in onMeasure.
     */
    public int containerWidth;
    /**
     * Index of the row being filled, reset to 0 at the start of each layout.
     */
    public int currentRow;
    public OnButtonClickListener2 buttonListener;

    /**
     * OnButtonClickListener2
     */
    public interface OnButtonClickListener2 {
        /**
         * onButtonClick
         *
         * @param title title
         * @param index index
         */
        void onButtonClick(String title, int index);
    }

    public TagTextLayout(Context context) {
        this(context, null);
    }

    public TagTextLayout(Context context, AttributeSet attrs) {
        this(context, attrs,-1);
    }

    public TagTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        // The RelativeLayout pass runs first; every child is then laid out again below, so the
        // positions it sets do not last.
        super.onLayout(changed, l, t, r, b);
        int currentRowWidth = 0;

        currentRow = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only the measured width is used; every tag is given tagHeight whatever its measured
            // height.
            int childWidth = child.getMeasuredWidth();
            // The row width already holds the trailing spacing. With containerWidth 300 and spacing
            // 24, a 200px tag fits at 0 and the row width becomes 224. A 100px tag then needs 324
            // and wraps.
            if (currentRowWidth + childWidth > containerWidth) {
                // Not enough room left: start a new row
                currentRow++;
                // A row's top is row times (tagHeight + verticalSpacing): with 28px tags and 8px
                // gaps, row 2 starts at 72.
                child.layout(0, (verticalSpacing + tagHeight) * currentRow, childWidth,
                    (tagHeight + verticalSpacing) * currentRow + tagHeight);
                // Reset so the wrapped tag's width and spacing are added to an empty row below.
                currentRowWidth = 0;
            } else {
                child.layout(currentRowWidth, (verticalSpacing + tagHeight) * currentRow, currentRowWidth + childWidth,
                    (tagHeight + verticalSpacing) * currentRow + tagHeight);
            }
            currentRowWidth = currentRowWidth + childWidth + horizontalSpacing;
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // RelativeLayout measures the children first, and the measured size is then replaced by
        // the raw spec sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        containerWidth = MeasureSpec.getSize(widthMeasureSpec);
        int containerHeight = MeasureSpec.getSize(heightMeasureSpec);
        // The height follows the spec, not the number of rows.
        setMeasuredDimension(containerWidth, containerHeight);
    }

    public void setButtonListener(OnButtonClickListener2 buttonListener) {
        this.buttonListener = buttonListener;
    }


    /**
     * Adds a tag for every voice info.
     *
     * @param datas voice infos to show
     */
    public void setTags(List<YiVoiceBean.VoiceInfo> datas) {
        // Tags are appended after any existing children, and index counts only within this list.
        for (int i = 0; i < datas.size(); i++) {
            TagButton tag = new TagButton(getContext(), 0);
            String voiceInfoText = datas.get(i).getVoiceInfo();
            tag.title = voiceInfoText;
            tag.index = i;
            // An empty text leaves the title view untouched, though title is still set.
            if (!TextUtils.isEmpty(voiceInfoText)) {
                tag.titleView.setText(voiceInfoText);
                tag.titleView.setTextSize(1, 14.0f);
            }
            // The listener is looked up at click time, so it may be set after the tags are added.
            tag.setButtonClickListener((s, pos) -> {
                if (buttonListener != null) {
                    buttonListener.onButtonClick(s, pos);
                }
            });
            addView(tag);
        }
        requestLayout();
    }
}
