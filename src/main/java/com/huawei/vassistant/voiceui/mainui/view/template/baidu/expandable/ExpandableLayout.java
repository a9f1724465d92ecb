/*
 * Lays out one inflated child per data item in a vertical column that collapses to its first
 * maxCollapsedLines children and expands to all of them with a height animation. populateItems
 * inflates the children and decides whether the list is long enough to expand. The next onMeasure
 * measures them at natural height into childHeights, and later passes size the layout to the
 * collapsed or full sum. switchState animates the layout-params height between those sums;
 * onAnimationStart updates the optional button and listener with the target state, and
 * onAnimationEnd flips expanded.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.baidu.expandable;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.databinding.BaiduExpandButtonBinding;

import java.util.List;
import java.util.function.BiConsumer;

/**
 * BAIDU 展开收起的 LinearLayout，目前支持两种状态：收起和展开，均可通过方法触发，支持setOnExpandStateChangeListener监听状态切换
 * 可以通过xml指定最多几行是可见的。{@code collapsedLines}
 * 可以通过xml控制是否可以展开收起。 {@code expandable}
 * 可以通过{@code bindExpandButton} 传入真正的展开按钮，提供点击能力和展开收起时的UI更新能力
 *
 */
public class ExpandableLayout extends LinearLayout implements Animation.AnimationListener, Expandable {
    /**
     * Notified at the start of each animation with the state being switched to; may be null.
     */
    public OnExpandStateChangeListener expandStateChangeListener;
    // 自定义标识符
    private static final String TAG = "ExpandableLayout";
    // 存储每个子View的高度
    public final SparseIntArray childHeights = new SparseIntArray();
    // 是否在进行展开收起动画
    public boolean animating = false;
    // 是否是可展开的
    public boolean expandable = false;
    // 是否是展开状态
    public boolean expanded = false;
    // 需要重新测量高度
    public boolean needsMeasure = true;
    // 最多收起的行数
    public int maxCollapsedLines;
    // 是否允许展开
    public final boolean expandableEnabled;
    // 数据的总个数
    public int totalSize;
    public BaiduExpandButtonBinding expandButtonBinding;
    public List items;

    public ExpandableLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableLayout(Context context, @Nullable AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    /**
     * Reads collapsedLines (default 5) and expandable (default false) from XML, then recycles the
     * TypedArray right after reading.
     */
    public ExpandableLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandableLayout);
        // 获取收起状态最多显示的行数
        maxCollapsedLines = typedArray.getInt(R.styleable.ExpandableLayout_collapsedLines, 5);
        // 是否允许展开
        expandableEnabled = typedArray.getBoolean(R.styleable.ExpandableLayout_expandable, false);
        typedArray.recycle();

        super.setOrientation(VERTICAL);
    }

    /**
     * SparseIntArray.get returns 0 for absent keys, so with 3 recorded children and
     * maxCollapsedLines 5 this sums just those 3. Example: heights 100, 120, 80, 90, 110, 100 with
     * 5 lines give 500.
     */
    private int getCollapseHeight() {
        int columnHeight = 0;
        for (int index = 0; index < maxCollapsedLines; index++) {
            columnHeight += childHeights.get(index);
        }
        return columnHeight;
    }

    /**
     * recordChildHeights writes keys 0 to count-1, so looping over size() by key sums every child;
     * for the heights above this gives 600.
     */
    private int getTotalHeight() {
        int totalHeight = 0;
        for (int index = 0; index < childHeights.size(); index++) {
            totalHeight += childHeights.get(index);
        }
        return totalHeight;
    }

    /**
     * 绑定展开收起按钮，可以为空，但是不推荐
     *
     * @param binding 展开收起按钮
     */
    public void bindExpandButton(BaiduExpandButtonBinding binding) {
        // With expanding disabled the button is hidden and not stored, so later populateItems
        // calls and animations leave it alone.
        if (!expandableEnabled) {
            if (binding != null) {
                binding.getRoot().setVisibility(View.GONE);
            }
            return;
        }
        if (binding != null) {
            expandButtonBinding = binding;
            binding.getRoot().setOnClickListener(this::onExpandButtonClick);
            binding.getRoot().setVisibility(isExpandable() ? View.VISIBLE : View.GONE);
            updateExpandButton(false, binding);
        }
    }

    public final void onExpandButtonClick(View v) {
        switchState();
    }

    /**
     * 展开收起中显示的子View数据源列表，实际情况其实是根据{@code maxCollapsedLines}
     * 展开收起切换时，需要用到那部分数据改变子View
     * 此方法会为列表的每个数据填充一个子布局
     * 并会依据{@code maxCollapsedLines}确定当前是否过于展开显示，并同步到{@code expandable}
     *
     * @param list 数据源列表
     * @param layoutId 子布局的layoutId
     * @param padding 子布局彼此间的上下间距
     * @param dataBinder 子布局的数据填充器
     */
    public <T> void populateItems(List<T> list, @LayoutRes int layoutId, int padding, BiConsumer<View,
            T> dataBinder) {
        // Null, empty or equal lists return early, leaving the current children, heights and
        // expanded state untouched.
        if (list == null || list.isEmpty() || list.equals(items)) {
            VaLog.d(TAG, "same data ,return");
            return;
        }
        items = list;
        needsMeasure = true;
        totalSize = list.size();
        VaLog.d(TAG, "totalSize {} maxCollapsedLines {}", totalSize, maxCollapsedLines);
        // Example: 7 items with 5 lines make the list expandable; exactly 5 do not, and
        // switchState then does nothing.
        expandable = totalSize > maxCollapsedLines;
        ViewDataBinding binding = expandButtonBinding;
        if (binding != null && expandableEnabled) {
            binding.getRoot().setVisibility(expandable ? View.VISIBLE : View.GONE);
        }
        // Resets to collapsed and drops old heights so the next measure pass records the new
        // children fresh.
        expanded = false;
        childHeights.clear();

        removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            View view = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
            view.setFocusable(true);
            dataBinder.accept(view, list.get(i));
            // The first child gets only bottom padding, the last only top and the rest both, so
            // two neighbours sit 2 × padding apart; a one-item list takes the first branch.
            if (i == 0) {
                view.setPadding(0, 0, 0, padding);
            } else if (i == list.size() - 1) {
                view.setPadding(0, padding, 0, 0);
            } else {
                view.setPadding(0, padding, 0, padding);
            }
            addView(view);
        }
    }

    public final void updateExpandButton(boolean expand,
            BaiduExpandButtonBinding expandButtonBinding) {
        String text = expand
                ? AppConfig.getAppContext().getString(R.string.collapse)
                : AppConfig.getAppContext().getString(R.string.expand);
        if (expand) {
            expandButtonBinding.image.setImageResource(R.drawable.ic_public_arrow_up_0);
        } else {
            expandButtonBinding.image.setImageResource(R.drawable.ic_public_arrow_down_0);
        }
        expandButtonBinding.text.setText(text);
        expandButtonBinding.getRoot().setContentDescription(text);
    }

    /**
     * Keeps the largest height seen per index, so a stored height never shrinks until
     * populateItems or a configuration change clears the array.
     */
    public final void recordChildHeights() {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            final int childMeasuredHeight = child.getMeasuredHeight();
            if (childMeasuredHeight > childHeights.get(i)) {
                childHeights.put(i, childMeasuredHeight);
            }
        }
    }

    @Override
    public boolean isExpandable() {
        return expandable;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        animating = false;
        // expanded is flipped only here, so between animation start and end it still holds the
        // starting state.
        expanded = !expanded;
        VaLog.d(TAG, "onAnimationEnd {}", expanded);
        // clear the animation after completed.
        clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        VaLog.d(TAG, "onAnimationStart {}", expanded);

        animating = true;
        // 执行动画前发出消息，此时展开收起还是处于开始时状态
        if (expandStateChangeListener != null) {
            // Passes !expanded because the flag still holds the old state, so the listener and
            // button already show the state being switched to.
            expandStateChangeListener.onExpandStateChanged(this, !expanded);
        }
        if (expandButtonBinding != null) {
            updateExpandButton(!expanded, expandButtonBinding);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Stored heights may no longer fit the new configuration, so they are cleared and the next
        // onMeasure records them again.
        childHeights.clear();
        needsMeasure = true;
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // 条件：将 Touch 事件事件拦截在动画执行过程中。
        // 原因：动画执行过程中，需要 ExpandableLayout 来响应事件而非父亲节点。
        // 子节点获取不到的原因：MotionEvent事件默认情况是由父亲上层节点层层传递给子节点，
        // 如果上层节点重写了 onInterceptTouchEvent() 并return true，
        // 那么事件会停留在子节点中无法进一步向子节点传递。
        return animating;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!expandableEnabled) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        if (totalSize == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // While animating, both sizes are taken from the specs as given rather than from the
        // stored child heights.
        if (animating) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                    MeasureSpec.getSize(heightMeasureSpec));
            return;
        }
        // After the first pass the height is the collapsed or full sum of stored heights, whatever
        // height the parent's spec asked for.
        if (!needsMeasure) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                    expanded ? getTotalHeight() : getCollapseHeight());
            return;
        }
        needsMeasure = false;
        // An UNSPECIFIED height lets every child report its full natural height, which
        // recordChildHeights then stores; this pass keeps the superclass's measured size.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        recordChildHeights();
    }

    @Override
    public void setExpandStateChangeListener(@Nullable OnExpandStateChangeListener onExpandStateChangeListener) {
        this.expandStateChangeListener = onExpandStateChangeListener;
    }

    public void setMaxCollapsedLines(int maxCollapsedLines) {
        this.maxCollapsedLines = maxCollapsedLines;
    }

    @Override
    public void setOrientation(int orientation) {
        if (orientation != VERTICAL) {
            throw new IllegalStateException("orientation must be VERTICAL");
        }
        super.setOrientation(orientation);
    }

    @Override
    public void switchState() {
        // Ignored when the list is too short, expanding is disabled, or an animation is running;
        // the last check keeps a second tap from starting an overlapping animation.
        if (!expandable || animating || !expandableEnabled) {
            return;
        }
        Animation anim;
        if (expanded) {
            anim = new ExpandAbleAnimation(getTotalHeight(), getCollapseHeight());
        } else {
            anim = new ExpandAbleAnimation(getCollapseHeight(), getTotalHeight());
        }
        // This layout is the listener, so its start and end callbacks drive the button, the
        // listener and the expanded flag.
        anim.setAnimationListener(this);
        anim.setFillAfter(true);
        clearAnimation();
        startAnimation(anim);
    }

    /**
     * 动画
     */
    public class ExpandAbleAnimation extends Animation {
        public final int startHeight;
        public final int endHeight;

        public ExpandAbleAnimation(int startHeight, int endHeight) {
            this.startHeight = startHeight;
            this.endHeight = endHeight;
            setDuration(DEFAULT_ANIM_DURATION);
            // Applies the starting height at once, which requires the layout to already have
            // non-null layout params.
            getLayoutParams().height = startHeight;
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            // Interpolates linearly: from 500 to 600 at time 0.5 gives 550, and requestLayout
            // makes the new height take effect.
            layoutParams.height = startHeight + (int) ((endHeight - startHeight) * interpolatedTime);
            requestLayout();
        }
    }
}
