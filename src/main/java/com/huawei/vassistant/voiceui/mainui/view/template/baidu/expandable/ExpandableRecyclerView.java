/*
 * Shows a list cut to a fixed number of rows that a separate expand button can animate to full
 * height and back. Styleable attributes set the row limit (default 5) and whether the feature is
 * on at all; when it is off, the view measures normally and hides any button handed to it. A
 * caller sets the adapter, passes a fixed row height through setFixHeight and hands over the
 * button binding. The view then sizes itself to the smaller of the row limit and the item count,
 * times that height. A button click starts a linear ValueAnimator whose values are written into
 * the layout height. The view listens to that animator itself, so at the end it flips the expanded
 * flag and notifies the OnExpandStateChangeListener.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.baidu.expandable;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.databinding.BaiduExpandButtonBinding;

/**
 * Expandable Recycler View
 */
public class ExpandableRecyclerView extends RecyclerView implements Expandable, Animator.AnimatorListener,
        ValueAnimator.AnimatorUpdateListener {
    private static final String TAG = "ExpandableRecyclerView";

    private static final long COLLAPSE_ANIMATION_DURATION = 300L;

    private BaiduExpandButtonBinding expandButton;

    private OnExpandStateChangeListener expandListener;

    /**
     * Item count read from the adapter in setAdapter; setFixHeight uses it to cap the collapsed
     * height.
     */
    private int itemCount;

    /**
     * Rows shown while collapsed; the list counts as expandable only when the adapter has more
     * items than this.
     */
    private int collapsedLines;

    /**
     * Fixed row height from setFixHeight; every animated height is a multiple of it, so while it
     * is 0 every animated height is 0.
     */
    private int itemHeight;

    /**
     * True between animation start and end; while set, it freezes measuring in onMeasure and
     * blocks further switches.
     */
    private boolean animating = false;

    private boolean expandable = false;

    /**
     * Flipped only at animation end, so during the animation it still holds the state being left.
     */
    private boolean expanded = false;

    /**
     * Read once from the styleable attribute and final, so the feature cannot be turned on or off
     * after construction.
     */
    private final boolean expandEnabled;

    /**
     * @param context context
     * @param attrs attribute set
     */
    public ExpandableRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * @param context context
     * @param attrs attribute
     * @param defStyleAttr default style
     */
    public ExpandableRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandableRecyclerView);
        collapsedLines = typedArray.getInt(R.styleable.ExpandableRecyclerView_collapsedLines, 5);
        expandEnabled = typedArray.getBoolean(R.styleable.ExpandableRecyclerView_expandable, false);
        typedArray.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!expandEnabled) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // While animating, the view takes exactly the size the parent offers instead of measuring
        // its items, so its height follows the layout params set in onAnimationUpdate.
        if (animating) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false here means no touch event is delivered to this list or its children.
        return false;
    }

    @Override
    public void setAdapter(@NonNull Adapter adapter) {
        super.setAdapter(adapter);
        if (!expandEnabled) {
            return;
        }
        // Both values come from the adapter at the moment it is set; later changes to the items do
        // not update them here.
        itemCount = adapter.getItemCount();
        // The list is expandable when the item count is more than collapsedLines.
        expandable = adapter.getItemCount() > collapsedLines;
        if (expandable) {
            // This only works if setExpandButton ran first; otherwise setExpandButton sets the
            // visibility itself from isExpandable.
            if (expandButton != null) {
                expandButton.getRoot().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Changing the limit does not re-evaluate expandable or the height until setAdapter or
     * setFixHeight runs again.
     */
    public void setMaxCollapsedLines(int maxLines) {
        collapsedLines = maxLines;
    }

    public void setFixHeight(int height) {
        if (!expandEnabled) {
            return;
        }
        itemHeight = height;
        VaLog.debug(TAG, "fixHeight {}", height);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // With a row height of 100, a limit of 5 and 3 items, the height becomes 300; with 8 items
        // it is capped at 500.
        layoutParams.height = itemHeight * Math.min(collapsedLines, itemCount);
        setLayoutParams(layoutParams);
        // 重新计算展开或者折叠
        if (getAdapter() != null) {
            // Unlike itemCount, this reads the adapter's current count.
            expandable = getAdapter().getItemCount() > collapsedLines;
        }
        if (expandable) {
            if (expandButton != null) {
                expandButton.getRoot().setVisibility(View.VISIBLE);
            }
        }
    }

    public void setExpandButton(BaiduExpandButtonBinding expandButtonBinding) {
        if (!expandEnabled) {
            if (expandButtonBinding != null) {
                expandButtonBinding.getRoot().setVisibility(View.GONE);
            }
            return;
        }
        if (expandButtonBinding != null) {
            expandButton = expandButtonBinding;
            expandButton.getRoot().setOnClickListener(this::onExpandButtonClick);
            expandButton.getRoot().setVisibility(isExpandable() ? View.VISIBLE : View.GONE);
            // A newly set button always starts in its collapsed look, with the expand text and the
            // down arrow.
            updateExpandButton(false, expandButtonBinding);
        }
    }

    private void onExpandButtonClick(View view) {
        switchState();
    }

    private void updateExpandButton(boolean expand, BaiduExpandButtonBinding binding) {
        String description;
        if (expand) {
            description = AppConfig.getAppContext().getString(R.string.collapse);
            binding.image.setImageResource(R.drawable.ic_public_arrow_up_0);
        } else {
            description = AppConfig.getAppContext().getString(R.string.expand);
            binding.image.setImageResource(R.drawable.ic_public_arrow_down_0);
        }
        binding.text.setText(description);
        binding.getRoot().setContentDescription(description);
    }

    @Override
    public void setExpandStateChangeListener(@Nullable OnExpandStateChangeListener listener) {
        expandListener = listener;
    }

    @Override
    public boolean isExpandable() {
        return expandable;
    }

    @Override
    public void switchState() {
        // 禁止在动画中再次点击
        if (!expandable || animating || !expandEnabled) {
            return;
        }
        // 获取条目个数，计算展开时的高度
        final Adapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }
        ValueAnimator valueAnimator = null;
        // Heights run between the limit and the item count, each times the row height; with a row
        // height of 100, a limit of 5 and 8 items, expanding animates from 500 to 800 and
        // collapsing from 800 to 500.
        if (expanded) {
            valueAnimator = ValueAnimator.ofInt(itemHeight * adapter.getItemCount(), itemHeight * collapsedLines);
        } else {
            valueAnimator = ValueAnimator.ofInt(itemHeight * collapsedLines, itemHeight * adapter.getItemCount());
        }
        valueAnimator.setDuration(COLLAPSE_ANIMATION_DURATION);
        valueAnimator.setInterpolator(new LinearInterpolator());
        // A new animator is built on every switch, so removing before adding just keeps this view
        // registered once.
        valueAnimator.removeListener(this);
        valueAnimator.addListener(this);
        valueAnimator.removeUpdateListener(this);
        valueAnimator.addUpdateListener(this);
        valueAnimator.start();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        VaLog.debug(TAG, "onAnimationStart {}", expanded);
        animating = true;
        // 开始切换按钮状态
        if (this.expandButton != null) {
            // The button shows the target state from the start, because expanded is flipped only
            // at the end.
            updateExpandButton(!expanded, this.expandButton);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        VaLog.debug(TAG, "onAnimationUpdate {}", animation.getAnimatedValue());
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = (int) animation.getAnimatedValue();
        requestLayout();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // 动画完成后更新为最新状态。
        animating = false;
        // After expanding, the fixed final height is replaced by WRAP_CONTENT so the list sizes to
        // its items; after collapsing, the last animated value (the limit times the row height)
        // stays as a fixed height.
        expanded = !expanded;
        if (expanded) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            // 将高度恢复为自适应大小
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // 重新刷新布局
            requestLayout();
        }
        if (expandListener != null) {
            expandListener.onExpandStateChanged(this, expanded);
        }
        VaLog.debug(TAG, "onAnimationEnd {}", expanded);
        clearAnimation();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        
    }
}
