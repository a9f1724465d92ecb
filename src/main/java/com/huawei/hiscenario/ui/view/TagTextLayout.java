package com.huawei.hiscenario.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.huawei.hiscenario.TagButtonView;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.wisescenario.bean.YiVoiceBean;

import java.util.List;

/**
 * 自定义控件 TagTextLayout
 * 功能：以流式布局形式展示TagButtonView
 *      1、流式布局：同行排列，放不下的换到下一行展示
 * 行为：
 *      1、点击TagButtonView可触发回调，通知调用者
 *
 */
public class TagTextLayout extends RelativeLayout {
    /**
     * 每个TagButtonView的高度
     */
    public int tagHeight = SizeUtils.dp2px(28.0f);

    /**
     * View当前所在行数
     */
    public int row;

    /**
     * 每行垂直间距
     */
    public int verticalSpacing = SizeUtils.dp2px(8.0f);

    /**
     * 同行相邻标签的水平间距
     */
    public int horizontalSpacing = SizeUtils.dp2px(8.0f);

    /**
     * 测量得到的View本身宽度
     */
    public int width;

    /**
     * 按钮点击事件回调监听器，告知调用者哪个按钮被点击
     */
    public ButtonClickListener buttonListener;

    public TagTextLayout(Context context) {
        this(context, null);
    }

    public TagTextLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TagTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Tags are appended after any children already present; nothing is removed. Positions are list
     * indexes, so they start again at 0 on every call. A null list throws.
     */
    public void setTags(List<YiVoiceBean.VoiceInfo> tags) {
        for (int i = 0; i < tags.size(); i++) {
            final TagButtonView tagButtonView = new TagButtonView(getContext(), null, -1);
            tagButtonView.bindVoice(tags.get(i).getVoiceInfo(), i);
            tagButtonView.setButtonClickListener((voice, position) ->
                // 点击按钮时通知回调
                notifyButtonClicked(voice, position));
            addView(tagButtonView);
        }
        requestLayout();
    }


    /**
     * 回调按钮被点击
     *
     * @param voice 按钮内容
     * @param position 按钮下标
     */
    private void notifyButtonClicked(String voice, int position) {
        if (buttonListener != null) {
            buttonListener.onButtonClick(voice, position);
        }
    }

    /**
     * Lays out a flowing set of rows from the width saved in onMeasure, so a measure pass must
     * come first. Every child gets the fixed tagHeight, whatever its measured height.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int layoutedWidth = 0;
        row = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            int childWidth = childView.getMeasuredWidth();
            // Wraps when the child would pass the width. Example: width 300px,
            // spacing 8px, tags 100px wide go at x=0 and x=108. The third needs 216+100=316>300,
            // so it moves to row 1 at x=0.
            if (layoutedWidth + childWidth > width) {
                // 超过一行，换下一行
                row++;
                layoutedWidth = 0;
            }
            // The row top is row*(verticalSpacing+tagHeight), so row 1 starts at 36dp.
            childView.layout(layoutedWidth, (verticalSpacing + tagHeight) * row, layoutedWidth + childWidth,
                (verticalSpacing + tagHeight) * row + tagHeight);
            // The running x always includes one trailing spacing, so the next wrap test does not
            // add it again.
            layoutedWidth = layoutedWidth + horizontalSpacing + childWidth;
        }
    }

    /**
     * 设置该View的大小
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures the children, which gives onLayout their measured widths.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Height is the spec size, not derived from the row count, so rows beyond it are laid out
        // outside the view's bounds.
        setMeasuredDimension(width, height);
    }

    /**
     * 接口 按钮点击回调
     */
    public interface ButtonClickListener {
        void onButtonClick(String voice, int position);
    }

    /**
     * 添加按钮点击监听器
     *
     * @param listener 按钮点击监听器
     */
    public void setButtonListener(ButtonClickListener listener) {
        this
            .buttonListener = listener;
    }

}
