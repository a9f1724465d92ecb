/*
 * Builds a two-sided stepper control from an inflated layout that holds a plain text view and an
 * icon text view on each side. Taps on any of the four views become one callback that only says
 * whether the left or right side was hit. The constructor inflates the layout, reads the arrows
 * attribute and then wires up the views, so setTexts and updateVisibility only work once
 * construction has finished. setTexts places the strings according to arrows, updateVisibility
 * shows or hides whole sides, and onClick routes each tap through the static dispatch helpers to
 * the listener.
 */
package com.huawei.vassistant.platform.ui.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.LinearLayout;

import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;

import java.util.Optional;

/**
 * 步进器布局
 *
 */

public class VaStepperLayout extends LinearLayout implements View.OnClickListener {
    /**
     * stepperClickListener
     */
    public interface OnStepperClickListener {
        /**
         * isLeft is true for taps on the left text or left icon view and false for the right ones;
         * view is the view that was actually tapped.
         */
        void onClick(View view, boolean isLeft);
    }

    /**
     * Plain text views for each side; setTexts fills them in the modes where that side has no
     * icon.
     */
    public HwTextView leftTextView;
    public HwTextView rightTextView;

    /**
     * Icon-bearing text views; initViews sets their start drawable to mirror in right-to-left
     * layouts.
     */
    public HwTextView leftIconTextView;
    public HwTextView rightIconTextView;

    /**
     * Null until setOnStepperClickListener is called; onClick skips dispatch while it is null.
     */
    public OnStepperClickListener stepperClickListener;

    // 1:no icon, both left and right text, 2:left icon, right text, 3:right icon, left text, other: both icons
    public int arrows;

    /**
     * Two-argument constructor used when inflating from XML; it passes a default style attribute
     * of 0.
     */
    public VaStepperLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflating with attachToRoot true adds the layout's children to this view, and the
     * findViewById calls in initViews depend on that, so inflation must come first.
     */
    public VaStepperLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_stepper, this, true);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VaStepperLayout);
        // A missing arrows attribute yields 1, the text-only mode.
        arrows = typedArray.getInt(R.styleable.VaStepperLayout_arrows, 1);
        typedArray.recycle();

        initViews();
    }

    /**
     * These helpers call the listener directly, so callers must pass a non-null listener, which
     * onClick guarantees through Optional. Left variants report isLeft true and right ones false,
     * so the listener can tell a text tap from an icon tap only through the view.
     */
    public static void dispatchLeftClick(final View view,
                                          final OnStepperClickListener stepperClickListener) {
        stepperClickListener.onClick(view, true);
    }

    public static void dispatchRightClick(final View view,
                                           final OnStepperClickListener stepperClickListener) {
        stepperClickListener.onClick(view, false);
    }

    public static void dispatchLeftIconClick(final View view,
                                               final OnStepperClickListener stepperClickListener) {
        stepperClickListener.onClick(view, true);
    }

    public static void dispatchRightIconClick(final View view,
                                                final OnStepperClickListener stepperClickListener) {
        stepperClickListener.onClick(view, false);
    }

    /**
     * Reports the text view to accessibility services as a Button, so it is announced as a
     * clickable control rather than as plain text.
     */
    private void setAccessibilityAsButton(HwTextView textView) {
        textView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(Button.class.getName());
            }
        });
    }

    /**
     * Must run after inflation, because each findViewById would otherwise return null and the
     * calls that follow would throw.
     */
    public final void initViews() {
        leftTextView = findViewById(R.id.stepper_textview_left);
        rightTextView = findViewById(R.id.stepper_textview_right);
        leftIconTextView = findViewById(R.id.stepper_icon_left_text);
        rightIconTextView = findViewById(R.id.stepper_icon_right_text);
        setAccessibilityAsButton(leftTextView);
        setAccessibilityAsButton(rightTextView);
        setAccessibilityAsButton(leftIconTextView);
        setAccessibilityAsButton(rightIconTextView);
        leftTextView.setOnClickListener(this);
        rightTextView.setOnClickListener(this);
        leftIconTextView.setOnClickListener(this);
        rightIconTextView.setOnClickListener(this);
        // Index 0 of the relative drawables is the start drawable, and auto-mirroring flips it in
        // right-to-left layouts. The length and null checks cover views that have no start
        // drawable.
        Drawable[] leftDrawables = leftIconTextView.getCompoundDrawablesRelative();
        if (leftDrawables.length > 0 && leftDrawables[0] != null) {
            leftDrawables[0].setAutoMirrored(true);
        }

        Drawable[] rightDrawables = rightIconTextView.getCompoundDrawablesRelative();
        if (rightDrawables.length > 0 && rightDrawables[0] != null) {
            rightDrawables[0].setAutoMirrored(true);
        }
    }

    /**
     * Fills the views that match the arrows mode; a null or empty string leaves that view's
     * earlier text and visibility untouched. For example, with arrows 2 the left string goes to
     * the left icon view, the right icon view is hidden and the right string goes to the plain
     * right text view.
     */
    public void setTexts(final String leftText, final String rightText) {
        if (arrows == 1) {
            leftIconTextView.setVisibility(GONE);
            rightIconTextView.setVisibility(GONE);
            if (!TextUtils.isEmpty(leftText)) {
                leftTextView.setText(leftText);
                leftTextView.setVisibility(VISIBLE);
            }

            if (!TextUtils.isEmpty(rightText)) {
                rightTextView.setText(rightText);
                rightTextView.setVisibility(VISIBLE);
            }
        } else if (arrows == 2) {
            if (!TextUtils.isEmpty(leftText)) {
                leftIconTextView.setText(leftText);
            }

            rightIconTextView.setVisibility(GONE);
            if (!TextUtils.isEmpty(rightText)) {
                rightTextView.setText(rightText);
                rightTextView.setVisibility(VISIBLE);
            }
        } else if (arrows == 3) {
            leftIconTextView.setVisibility(GONE);
            if (!TextUtils.isEmpty(leftText)) {
                leftTextView.setText(leftText);
                leftTextView.setVisibility(VISIBLE);
            }

            if (!TextUtils.isEmpty(rightText)) {
                rightIconTextView.setText(rightText);
            }
        } else {
            if (!TextUtils.isEmpty(leftText)) {
                leftIconTextView.setText(leftText);
            }
            if (!TextUtils.isEmpty(rightText)) {
                rightIconTextView.setText(rightText);
            }
        }
    }

    /**
     * Shows or hides the text view and icon view of a side together, overriding what setTexts
     * chose, so a side marked visible shows both its views whatever the arrows mode.
     */
    public void updateVisibility(final boolean leftVisible, final boolean rightVisible) {
        leftTextView.setVisibility(leftVisible ? View.VISIBLE : View.GONE);
        // An empty left text view is kept out of accessibility even while visible, so screen
        // readers skip a blank control; only the left text view gets this check.
        leftTextView.setImportantForAccessibility(TextUtils.isEmpty(leftTextView.getText())
                ? View.IMPORTANT_FOR_ACCESSIBILITY_NO
                : View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        leftIconTextView.setVisibility(leftVisible ? View.VISIBLE : View.GONE);
        rightTextView.setVisibility(rightVisible ? View.VISIBLE : View.GONE);
        rightIconTextView.setVisibility(rightVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Routes by view id; a tap on any other view using this listener is only logged.
     */
    @Override
    public void onClick(final View v) {
        int id = v.getId();
        if (id == R.id.stepper_textview_left) {
            Optional.ofNullable(stepperClickListener).ifPresent(l -> dispatchLeftClick(v, l));
        } else if (id == R.id.stepper_textview_right) {
            Optional.ofNullable(stepperClickListener).ifPresent(l -> dispatchRightClick(v, l));
        } else if (id == R.id.stepper_icon_left_text) {
            Optional.ofNullable(stepperClickListener).ifPresent(l -> dispatchLeftIconClick(v, l));
        } else if (id == R.id.stepper_icon_right_text) {
            Optional.ofNullable(stepperClickListener).ifPresent(l -> dispatchRightIconClick(v, l));
        } else {
            VaLog.info("VaStepperLayout", "do nothing!");
        }
    }

    /**
     * Passing null stops callbacks without removing the click listeners from the views.
     */
    public void setOnStepperClickListener(final OnStepperClickListener stepperClickListener) {
        this.stepperClickListener = stepperClickListener;
    }
}
