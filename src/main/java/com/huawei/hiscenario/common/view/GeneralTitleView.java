/*
 * Title bar that inflates a header layout holding a title, a subtitle, a left cancel/back button,
 * a right confirm button and a share button. Layout attributes pick a mode, icons and visibility
 * flags. NORMAL mode gives a transparent header with back-style icons, and INDICATOR mode shows a
 * state indicator with cancel/confirm icons. Icon changes go through setButtonBackground, where -1
 * means hidden and disabled. That method also wires buttons to this view's onClick only once a
 * listener is stored, so setOnClickListener re-applies the current drawables. ButtonStyle pairs
 * left and right icons with accessibility descriptions and delegates.
 */
package com.huawei.hiscenario.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.huawei.hiscenario.TitleBarActions;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.util.AccessibilityAdapter;
import com.huawei.uikit.hwtextview.widget.HwTextView;

/**
 * Desc:通用标题View
 *
 */
public class GeneralTitleView extends RelativeLayout implements View.OnClickListener, TitleBarActions {
    public ImageButton cancelButton;
    public LinearLayout rightImageLayout;
    public ImageButton confirmButton;
    public HwTextView titleTextView;
    public HwTextView subTitleTextView;
    public View stateIndicator;
    public LinearLayout stateIndicatorLayout;
    public RelativeLayout headerLayout;
    public Context context;
    public OnClickListener clickListener;
    /**
     * Current drawable resource ids for the three buttons; -1 means the button is hidden, and
     * setOnClickListener re-applies the cancel and editor values.
     */
    public int cancelDrawable;
    public int editorDrawable;
    public int shareDrawable;
    /**
     * Visibility flags read from layout attributes; confirmViewHidden makes setRightDrawable hide
     * the confirm button whatever drawable is passed.
     */
    public boolean titleViewHidden;
    public boolean confirmViewHidden;
    public boolean shareViewHidden = true;
    public ImageButton shareButton;
    /**
     * Holds the raw mode attribute, matched against Mode values 1 (NORMAL) and 2 (INDICATOR).
     */
    public int mode;
    /**
     * An iconColor of 1 selects white icons in NORMAL mode; any other value, including the default
     * 2, selects the state-list icons.
     */
    public int iconColor;

    /**
     * The enum Button style.
     *
     */
    public enum ButtonStyle {
        /**
         * Back button style.
         */
        BACK(R.drawable.hiscenario_state_list_drawable_back, -1),
        /**
         * Cancel button style.
         */
        CANCEL(R.drawable.hiscenario_state_list_drawable_cancel, -1),
        /**
         * Cancel confirm button style.
         */
        CANCEL_CONFIRM(R.drawable.hiscenario_state_list_drawable_cancel, R.drawable.hiscenario_state_list_drawable_confirm),
        /**
         * Cancel checkon button style.
         */
        CANCEL_CHECKON(R.drawable.hiscenario_state_list_drawable_cancel, R.drawable.hiscenario_state_list_drawable_confirm),
        /**
         * Cancel disabled button style.
         */
        CANCEL_DISABLED(R.drawable.hiscenario_state_list_drawable_cancel, R.drawable.hiscenario_layer_drawable_confirm_disabled);
        /**
         * Left and right drawable ids for a style; a right id of -1, as in BACK and CANCEL, makes
         * setRightDrawable hide the confirm button.
         */
        private int mLeftButtonDrawable;
        private int mRightButtonDrawable;

        ButtonStyle(int leftButtonDrawable, int rightButtonDrawable) {
            mLeftButtonDrawable = leftButtonDrawable;
            mRightButtonDrawable = rightButtonDrawable;
        }
    }

    /**
     * Mode of this View
     *
     */
    public enum Mode {
        /**
         * title without state indicator
         */
        NORMAL(1),
        /**
         * title with state indicator
         */
        INDICATOR(2);

        private int value;

        Mode(int value) {
            this.value = value;
        }
    }

    /**
     * constructor method.
     *
     * @param context context
     * @param attrs   attrs
     */
    public GeneralTitleView(Context context, AttributeSet attrs) {
        // Chains to the four-argument constructor, which inflates the header and reads the
        // attributes.
        this(context, attrs, 0);
    }

    /**
     * constructor method.
     *
     * @param context  context.
     * @param attrs    attrs.
     * @param defStyle defStyle.
     */
    public GeneralTitleView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public GeneralTitleView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        // Inflating into this view must come before initAttributes, because initAttributes looks
        // up child views by id.
        super(context, attrs, defStyle, defStyleRes);
        // 1. Setup UI value.(setContentView)
        LayoutInflater.from(context).inflate(R.layout.hiscenario_general_layout_header, this);
        // Stored before initAttributes because that method and setButtonStyle read styled
        // attributes, resources and strings through this field.
        this.context = context;
        // 2. initView
        initAttributes(attrs);
    }

    public GeneralTitleView(Context context) {
        // This constructor neither inflates the header nor runs initAttributes, so every view
        // field and context stay null.
        super(context);
    }

    public final void initAttributes(AttributeSet attrs) {
        titleTextView = findViewById(R.id.hiscenario_tv_title);
        // A TextView only scrolls marquee-ellipsized text while it is selected.
        titleTextView.setSelected(true);
        subTitleTextView = findViewById(R.id.hiscenario_tv_sub_title);
        cancelButton = findViewById(R.id.hiscenario_ib_cancel);
        confirmButton = findViewById(R.id.hiscenario_ib_confirm);
        shareButton = findViewById(R.id.hiscenario_ib_share);
        shareButton.setContentDescription(shareButton.getResources().getString(R.string.hiscenario_share_title));
        // Screen readers visit the three buttons before the view with the collapsing_toolbar id.
        cancelButton.setAccessibilityTraversalBefore(R.id.collapsing_toolbar);
        confirmButton.setAccessibilityTraversalBefore(R.id.collapsing_toolbar);
        shareButton.setAccessibilityTraversalBefore(R.id.collapsing_toolbar);
        rightImageLayout = findViewById(R.id.hiscenario_right_img_layout);
        cancelButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        confirmButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        confirmButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        stateIndicator = findViewById(R.id.hiscenario_iv_state_indicator);
        stateIndicatorLayout = findViewById(R.id.hiscenario_ll_state_indicator_layout);
        headerLayout = findViewById(R.id.hiscenario_rl_header);
        // Without attributes no mode layout is applied, and the fields keep their Java defaults
        // (shareViewHidden stays true).
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GeneralTitleView);
            // Mode defaults to NORMAL's value 1, and each icon id defaults to -1, meaning use the
            // mode's built-in icon.
            mode = typedArray.getInt(R.styleable.GeneralTitleView_hiscenarioMode, Mode.NORMAL.value);
            cancelDrawable = typedArray.getResourceId(R.styleable.GeneralTitleView_hiscenarioCancelDrawable, -1);
            editorDrawable = typedArray.getResourceId(R.styleable.GeneralTitleView_hiscenarioConfirmDrawable, -1);
            shareDrawable = typedArray.getResourceId(R.styleable.GeneralTitleView_hiscenarioShareDrawable, -1);
            titleViewHidden = typedArray.getBoolean(R.styleable.GeneralTitleView_hiscenarioTitleViewHide, false);
            confirmViewHidden = typedArray.getBoolean(R.styleable.GeneralTitleView_hiscenarioConfirmViewHide, false);
            shareViewHidden = typedArray.getBoolean(R.styleable.GeneralTitleView_hiscenarioShareViewHide, true);
            iconColor = typedArray.getInt(R.styleable.GeneralTitleView_hiscenarioLeftRightIcoColor, 2);
            int titleTextId = typedArray.getResourceId(R.styleable.GeneralTitleView_hiscenarioTitleText, -1);
            // setTitle ignores -1, so a missing title attribute leaves the layout's own text.
            setTitle(titleTextId);
            setTitleViewVisibility(titleViewHidden ? View.INVISIBLE : View.VISIBLE);
            // Recycled after the last attribute read; everything below works from the copied
            // fields.
            typedArray.recycle();
            // These casts require the header's parent to be a LinearLayout and the cancel button's
            // parent to be a RelativeLayout in the inflated layout.
            LinearLayout.LayoutParams headerLayoutParams =
                (LinearLayout.LayoutParams) FindBugs.cast(headerLayout.getLayoutParams());
            RelativeLayout.LayoutParams rlParams =
                (RelativeLayout.LayoutParams) FindBugs.cast(cancelButton.getLayoutParams());
            Resources resources = context.getResources();

            // NORMAL clears the header margins and background and gives the cancel button only a
            // start margin.
            if (mode == Mode.NORMAL.value) {
                stateIndicatorLayout.setVisibility(View.GONE);
                headerLayoutParams.setMargins(0, 0, 0, 0);
                headerLayout.setBackgroundResource(android.R.color.transparent);
                int leftRight = resources.getDimensionPixelOffset(R.dimen.hiscenario_general_op_view_start_end_margin);
                rlParams.setMargins(0, 0, 0, 0);
                rlParams.setMarginStart(leftRight);
                // 最后一步再使用传入的图标属性
                cancelDrawable = cancelDrawable == -1
                    ? (iconColor == 1 ? R.drawable.hiscenario_general_white_ico_back
                    : R.drawable.hiscenario_state_list_drawable_back) : cancelDrawable;
                // Example: with no cancel attribute and iconColor 1 the white back icon is used,
                // with iconColor 2 the state-list back icon, and an explicit attribute always wins
                // over both.
                setLeftDrawable(cancelDrawable);
                editorDrawable = editorDrawable == -1
                    ? (iconColor == 1 ? R.drawable.hiscenario_general_white_ico_more
                    : R.drawable.hiscenario_state_list_drawable_confirm) : editorDrawable;
                setRightDrawable(editorDrawable);
                shareDrawable = shareDrawable == -1
                    ? (iconColor == 1 ? R.drawable.hiscenario_layer_drawable_share_white
                    : R.drawable.hiscenario_layer_drawable_share_normal) : shareDrawable;
                setRightSecondToLastDrawable(-1);
            } else if (mode == Mode.INDICATOR.value) {
                stateIndicatorLayout.setVisibility(View.VISIBLE);
                headerLayoutParams.setMargins(resources.getDimensionPixelOffset(R.dimen.hiscenario_dialog_header_rl_margin), 0,
                    resources.getDimensionPixelOffset(R.dimen.hiscenario_dialog_header_rl_margin), 0);
                headerLayout.setBackgroundResource(0);
                cancelDrawable = cancelDrawable == -1 ? R.drawable.hiscenario_state_list_drawable_cancel : cancelDrawable;
                setLeftDrawable(cancelDrawable);
                editorDrawable = editorDrawable == -1 ? R.drawable.hiscenario_state_list_drawable_confirm : editorDrawable;
                setRightDrawable(editorDrawable);
                // Indicator mode always shows the title, overriding the hidden flag applied
                // earlier.
                setTitleViewVisibility(View.VISIBLE);
            } else {
                // An unknown mode is only logged, so the buttons keep whatever state the inflated
                // layout gave them.
                FastLogger.error("error Mode value");
            }
        }
        // Applied to both title views whether or not attributes were given.
        AccessibilityAdapter.removeViewSelectable(titleTextView);
        AccessibilityAdapter.removeViewSelectable(subTitleTextView);
    }

    public HwTextView getTitleTextView() {
        return titleTextView;
    }

    public ImageButton getLeftImageButton() {
        return cancelButton;
    }

    public ImageButton getRightImageButton() {
        return confirmButton;
    }

    public ImageButton getRightImageButtonSecondToLast() {
        return shareButton;
    }

    public View getStateIndicator() {
        return stateIndicator;
    }

    /**
     * 设置两种样式的按钮icon
     *
     * @param style ButtonStyle
     * @see com.huawei.hiscenario.common.view.GeneralTitleView.ButtonStyle
     */
    @Override
    public void setButtonStyle(ButtonStyle style) {
        // A null style throws from this switch; the default branch is reached by no current
        // constant.
        switch (style) {
            case BACK:
                cancelButton.setContentDescription(context.getString(R.string.hisenario_author_dialog_back));
                break;
            case CANCEL:
                cancelButton.setContentDescription(context.getString(R.string.hiscenario_cancel));
                break;
            case CANCEL_CHECKON:
            case CANCEL_CONFIRM:
            case CANCEL_DISABLED:
                cancelButton.setContentDescription(context.getString(R.string.hiscenario_cancel));
                confirmButton.setContentDescription(context.getString(R.string.hiscenario_confirm));
                // Only the two-button styles get a delegate, so BACK and CANCEL keep whatever
                // delegate the confirm button already had.
                setRightButtonAccessibility(style);
                break;
            default:
                FastLogger.info("unkown condition");
                break;
        }
        // Drawables are applied after the descriptions; setLeftDrawable re-sets the cancel
        // description when the style's left icon is the cancel drawable.
        setLeftDrawable(style.mLeftButtonDrawable);
        setRightDrawable(style.mRightButtonDrawable);
    }

    private void setRightButtonAccessibility(ButtonStyle style) {
        switch (style) {
            case CANCEL_CHECKON:
            case CANCEL_CONFIRM:
                confirmButton.setAccessibilityDelegate(new ClickableButtonAccessibilityDelegate());
                break;
            case CANCEL_DISABLED:
                confirmButton.setAccessibilityDelegate(new DisabledButtonAccessibilityDelegate());
                break;
            default:
                break;
        }
    }

    public void setLeftDrawable(int drawable) {
        // Remembered so setOnClickListener can re-apply it. Other drawables keep whatever
        // description the button already had.
        cancelDrawable = drawable;
        if (drawable == R.drawable.hiscenario_state_list_drawable_cancel) {
            cancelButton.setContentDescription(cancelButton.getResources().getString(R.string.hiscenario_cancel));
        }
        setButtonBackground(drawable, cancelButton);
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        // The listener is stored rather than attached to this layout. Re-applying both drawables
        // lets setButtonBackground wire the visible buttons to onClick, which covers buttons shown
        // before any listener existed.
        clickListener = onClickListener;
        setLeftDrawable(cancelDrawable);
        setRightDrawable(editorDrawable);
    }

    @Override
    public final void onClick(View view) {
        if (clickListener != null) {
            // The listener receives the button that was tapped, not this title view, so it can
            // branch on the button id.
            clickListener.onClick(view);
        }
    }

    @Override
    public void setRightDrawable(int drawable) {
        // With confirmViewHidden set, any drawable becomes -1, so the confirm button is hidden and
        // disabled.
        editorDrawable = confirmViewHidden ? -1 : drawable;
        setButtonBackground(editorDrawable, confirmButton);
        // The right-hand container collapses only when both the confirm and share buttons are
        // gone.
        if (confirmButton.getVisibility() == View.GONE
            && shareButton.getVisibility() == View.GONE) {
            rightImageLayout.setVisibility(View.GONE);
        } else {
            rightImageLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setRightBtnEnabled(boolean isEnabled) {
        // Null-guarded, so it does nothing on an instance from the one-argument constructor,
        // unlike setRightImageButtonEnabled.
        if (confirmButton != null) {
            confirmButton.setEnabled(isEnabled);
        }
    }

    public void setRightSecondToLastDrawable(int drawable) {
        shareDrawable = shareViewHidden ? drawable : -1;
        setButtonBackground(shareDrawable, shareButton);
        if (confirmButton.getVisibility() == View.GONE
            && shareButton.getVisibility() == View.GONE) {
            rightImageLayout.setVisibility(View.GONE);
        } else {
            rightImageLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setRightImageButtonEnabled(boolean enabled) {
        confirmButton.setEnabled(enabled ? true : false);
    }

    public void setFromActivity(boolean isFromActivity) {
    }

    public final void setButtonBackground(int drawable, ImageButton button) {
        // -1 is the hide sentinel. Any other id shows and re-enables the button, so a button
        // disabled earlier is enabled again by the next drawable change.
        if (drawable != -1) {
            button.setVisibility(View.VISIBLE);
            button.setBackgroundResource(drawable);
            // Click wiring happens only once a listener is stored; setOnClickListener re-runs this
            // for the cancel and confirm buttons.
            if (clickListener != null) {
                button.setOnClickListener(this);
            }
            button.setEnabled(true);
        } else {
            button.setVisibility(View.GONE);
            button.setEnabled(false);
        }
    }

    public final void setStateIndicatorStyle(boolean isTwoState) {
        // Picks the half or full indicator icon; the indicator row is only visible in INDICATOR
        // mode.
        stateIndicator.setBackgroundResource(isTwoState
            ? R.drawable.hiscenario_ic_dialog_half
            : R.drawable.hiscenario_ic_dialog_full);
    }

    /**
     * set the visibility of title
     *
     * @param visibility visibility of the title view
     */
    public void setTitleViewVisibility(int visibility) {
        titleTextView.setVisibility(visibility);
    }

    /**
     * Set title by title resource id
     *
     * @param titleId
     */
    public void setTitle(int titleId) {
        // -1 is treated as no title and leaves the current text in place.
        if (titleTextView != null && titleId != -1) {
            titleTextView.setText(titleId);
        }
    }

    /**
     * Set title by title resource string
     *
     * @param title
     */
    @Override
    public void setTitle(String title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    /**
     * Set sub_title by sub_title resource id
     *
     * @param subTitleId
     */
    public void setSubTitle(int subTitleId) {
        if (subTitleTextView != null && subTitleId != -1) {
            // Each subtitle call also makes the subtitle visible; nothing in this class hides it
            // again.
            subTitleTextView.setVisibility(View.VISIBLE);
            subTitleTextView.setText(subTitleId);
        }
    }

    /**
     * Set sub_title by sub_title string
     *
     * @param subtitle
     */
    public void setSubTitle(String subtitle) {
        if (subTitleTextView != null) {
            subTitleTextView.setVisibility(View.VISIBLE);
            subTitleTextView.setText(subtitle);
        }
    }

    /**
     * disabled confirm button accessibility delegate.
     *
     */
    private static final class DisabledButtonAccessibilityDelegate extends AccessibilityDelegate {
        @Override
        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
            super.onInitializeAccessibilityNodeInfo(host, info);
            // Accessibility services see the button as disabled even though setButtonBackground
            // may have left it enabled for touch.
            info.setEnabled(false);
        }
    }

    /**
     * confirm button accessibility delegate.
     *
     */
    private static final class ClickableButtonAccessibilityDelegate extends AccessibilityDelegate {
        @Override
        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
            super.onInitializeAccessibilityNodeInfo(host, info);
            // Accessibility services see a Button class with no click action and clickable set to
            // false.
            info.setClassName(Button.class.getName());
            info.setClickable(false);
            info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
        }
    }
}
