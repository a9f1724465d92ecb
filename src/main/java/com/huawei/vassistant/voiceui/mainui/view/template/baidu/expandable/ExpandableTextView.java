/*
 * A vertical LinearLayout that shows text clipped to a set number of lines, with a tap row below
 * it that animates the text between its clipped and full heights. When expanding is enabled and
 * there is visible content, onMeasure first lays the text out with no line limit to learn whether
 * it exceeds collapsedLines and how tall it is in full. It then applies the limit for the current
 * state and records the clipped height from a posted task. switchState animates the text view's
 * max height between the two recorded heights. The expanded flag flips, and the listener is told,
 * only in onAnimationEnd, and child touches are swallowed while animating is true.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.baidu.expandable;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.databinding.ExpandableTextViewLayoutBinding;

public class ExpandableTextView extends LinearLayout implements Expandable, Animation.AnimationListener {
    private static final int ANIMATION_DURATION = 300;
    /**
     * Set by switchState and cleared by onAnimationEnd. While true, switchState does nothing,
     * onMeasure skips its line-count passes, and onInterceptTouchEvent takes every touch away from
     * the children.
     */
    public boolean animating = false;
    /**
     * Set only by the task that onMeasure posts after a clipped layout, so it stays 0 until the
     * first such task runs.
     */
    public int collapsedHeight;
    public final int collapsedLines;
    public final LinearLayout expandLayout;
    public final boolean expandableEnabled;
    /**
     * Full text height from the unlimited-lines pass in onMeasure, computed by getTextHeight.
     */
    public int expandedHeight;
    public OnExpandStateChangeListener listener;
    public final HwTextView contentTextView;
    public String text;
    /**
     * Flips only when an animation ends, so during an animation it still holds the state being
     * left.
     */
    public boolean expanded = false;
    /**
     * True only when the last full measure pass found more lines than collapsedLines.
     */
    public boolean expandable = false;
    public boolean hasContent;

    /**
     * Animates the text view's max height rather than transforming the view, so the parent re-lays
     * out on every frame.
     */
    public class ExpandCollapseAnimation extends Animation {
        public final int startHeight;
        public final int endHeight;

        public ExpandCollapseAnimation(int startHeight, int endHeight) {
            this.startHeight = startHeight;
            this.endHeight = endHeight;
            setDuration(ANIMATION_DURATION);
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation transformation) {
            int start = this.startHeight;
            // Linear interpolation. For example, start 120, end 480 and interpolatedTime 0.5 give
            // 120 + 180 = 300. The int cast truncates, so middle frames can fall a pixel short.
            int height = start + ((int) (((this.endHeight - start) * interpolatedTime)));
            if (ExpandableTextView.this.contentTextView != null) {
                ExpandableTextView.this.contentTextView.setMaxHeight(height);
                // onMeasure passes straight to super while animating, so this frame's max height
                // is used without redoing the line-count pass.
                ExpandableTextView.this.requestLayout();
            }
        }
    }

    public ExpandableTextView(Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ExpandableTextView(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, 0);
    }

    public ExpandableTextView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        TypedArray attributes = context.obtainStyledAttributes(attributeSet, R.styleable.ExpandableTextView);
        this.text = attributes.getString(R.styleable.ExpandableTextView_text);
        this.hasContent = true;
        // Six lines are shown when collapsed unless the layout sets collapsedLines.
        this.collapsedLines = attributes.getInt(R.styleable.ExpandableTextView_collapsedLines, 6);
        // Expanding stays off unless the attribute is set; with it off, onMeasure never shows the
        // tap row.
        this.expandableEnabled = attributes.getBoolean(R.styleable.ExpandableRecyclerView_expandable, false);
        attributes.recycle();
        // The overridden setOrientation below throws for HORIZONTAL.
        setOrientation(VERTICAL);
        // attachToRoot is true, so the inflated text view and tap row become children of this
        // layout.
        ExpandableTextViewLayoutBinding binding = ExpandableTextViewLayoutBinding.inflate(LayoutInflater.from(context), this, true);
        this.contentTextView = binding.sourceTv;
        this.expandLayout = binding.expandableLayoutButton.rootLl;
    }

    /**
     * getLineTop(lineCount) is the bottom of the last line; both paddings are added to it. For
     * example, 10 lines of 40px with 8px of padding above and below give 400 + 16 = 416. This
     * needs a non-null layout, so it can only run after the text view has been measured.
     */
    public final int getTextHeight(@NonNull TextView textView) {
        return textView.getLayout().getLineTop(textView.getLineCount()) + textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom();
    }

    public final void onExpandButtonClick(View view) {
        switchState();
    }

    /**
     * Reads the height left by the clipped measure pass; onMeasure posts this so that it runs
     * after the current pass.
     */
    public final void measureCollapsedHeight() {
        this.collapsedHeight = this.contentTextView.getMeasuredHeight();
    }

    /**
     * showExpand true shows the expand label with a down arrow, and false shows the collapse label
     * with an up arrow. The label also becomes the row's content description.
     */
    public final void updateStateView(boolean showExpand) {
        if (this.expandLayout == null) {
            return;
        }
        ImageView imageView = (ImageView) this.expandLayout.findViewById(R.id.image);
        String string = AppConfig.getAppContext().getString(R.string.collapse);
        if (showExpand) {
            string = AppConfig.getAppContext().getString(R.string.expand);
            imageView.setImageResource(R.drawable.ic_public_arrow_down_0);
        } else {
            imageView.setImageResource(R.drawable.ic_public_arrow_up_0);
        }
        ((TextView) this.expandLayout.findViewById(R.id.text)).setText(string);
        this.expandLayout.setContentDescription(string);
    }

    @Override
    public boolean isExpandable() {
        return this.expandable;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        clearAnimation();
        Object[] logArgs = new Object[1];
        boolean nowExpanded = !this.expanded;
        this.expanded = nowExpanded;
        this.animating = false;
        logArgs[0] = nowExpanded;
        VaLog.logFormat("ExpandableTextView", "onAnimationEnd {}", logArgs);
        OnExpandStateChangeListener onExpandStateChangeListener = this.listener;
        if (onExpandStateChangeListener != null) {
            onExpandStateChangeListener.onExpandStateChanged(this, this.expanded);
        }
        // After a collapse, the line limit replaces the pixel height left by the animation, so
        // later layouts clip by lines again.
        if (!this.expanded && this.contentTextView != null) {
            this.contentTextView.setMaxLines(this.collapsedLines);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Shows the text read from the layout attribute once the children exist.
        this.contentTextView.setText(this.text);
        this.expandLayout.setOnClickListener(view -> onExpandButtonClick(view));
        this.contentTextView.getLineCount();
        VaUtils.addButtonAccessibility(this.expandLayout);
        // The row stays hidden because the first onMeasure branch never makes it visible again.
        if (!this.expandableEnabled) {
            this.expandLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        return this.animating;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!this.expandableEnabled) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else if (!this.hasContent || getVisibility() != View.VISIBLE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else if (this.animating) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Measure with unlimited lines first to find out whether the text needs collapsing.
            this.contentTextView.setMaxLines(Integer.MAX_VALUE);
            // INVISIBLE keeps the text's space in this trial pass while it is laid out with no
            // line limit.
            this.contentTextView.setVisibility(View.INVISIBLE);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // For example, with collapsedLines 6, text of 4 lines hides the row and is measured
            // again as is, while text of 9 lines goes on below as expandable.
            if (this.contentTextView.getLineCount() <= this.collapsedLines) {
                this.expandLayout.setVisibility(View.GONE);
                this.contentTextView.setVisibility(View.VISIBLE);
                this.expandable = false;
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            this.expandable = true;
            // Taken now, while the text still has no line limit, so it is the full height.
            this.expandedHeight = getTextHeight(this.contentTextView);
            if (this.expanded) {
                this.contentTextView.setMaxLines(Integer.MAX_VALUE);
            } else {
                this.contentTextView.setMaxLines(this.collapsedLines);
            }
            this.contentTextView.setVisibility(View.VISIBLE);
            this.expandLayout.setVisibility(View.VISIBLE);
            // The second measurement uses the line limit for the current state and the now-visible
            // tap row.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (!this.expanded) {
                // Deferred so collapsedHeight is read after this pass; until the task runs,
                // switchState would animate from an old value.
                this.contentTextView.post(() -> measureCollapsedHeight());
            }
        }
    }

    @Override
    public void setExpandStateChangeListener(OnExpandStateChangeListener onExpandStateChangeListener) {
        this.listener = onExpandStateChangeListener;
    }

    /**
     * HORIZONTAL throws. Any other value is passed on.
     */
    @Override
    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL) {
            super.setOrientation(orientation);
            return;
        }
        throw new IllegalArgumentException("only Vertical Orientation supported.");
    }

    public void setText(@Nullable CharSequence charSequence) {
        // Null or empty text hides the whole view and keeps the old text and state.
        if (TextUtils.isEmpty(charSequence)) {
            setVisibility(View.GONE);
            return;
        }
        this.hasContent = true;
        setVisibility(View.VISIBLE);
        // Clears the old measured height so that the next layout starts from zero height.
        setMeasuredDimension(getMeasuredWidth(), 0);
        // Resets the row to its expand label for the new text.
        updateStateView(true);
        this.text = String.valueOf(charSequence);
        HwTextView hwTextView = this.contentTextView;
        if (hwTextView != null) {
            hwTextView.setText(charSequence);
        }
        requestLayout();
    }

    @Override
    public void switchState() {
        Animation animation;
        // Does nothing unless the last measure found the text too long, no animation is running
        // and expanding is enabled.
        if (this.expandable && !this.animating && this.expandableEnabled) {
            // The label shows the action after this switch: when expanded is true, the text is
            // collapsing, so true asks for the expand label.
            updateStateView(this.expanded);
            this.animating = true;
            if (this.expanded) {
                animation = new ExpandCollapseAnimation(this.expandedHeight, this.collapsedHeight);
            } else {
                animation = new ExpandCollapseAnimation(this.collapsedHeight, this.expandedHeight);
            }
            // Fill-after holds the last frame's height until onAnimationEnd clears the animation.
            animation.setFillAfter(true);
            animation.setAnimationListener(this);
            clearAnimation();
            startAnimation(animation);
        }
    }
}
