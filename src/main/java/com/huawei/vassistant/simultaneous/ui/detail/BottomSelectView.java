/*
 * Bottom bar with a delete button and a select-all/deselect-all toggle for a multi-select list.
 * The current selection state decides the toggle's label and icon and whether delete is enabled.
 * setState applies those and stores the state, while toggleSelection moves between states and
 * tells the SelectListener which action happened. The buttons are looked up in onFinishInflate,
 * which must run before setState has any effect.
 */
package com.huawei.vassistant.simultaneous.ui.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.translation.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 底部view
 *
 */
public class BottomSelectView extends LinearLayout implements View.OnClickListener {
    public HwTextView deleteButton;
    public HwTextView selectButton;

    /**
     * Optional; every callback site checks it for null.
     */
    public SelectListener listener;
    /**
     * One of the SelectState values; the constructor sets it straight to SELECT_NONE without
     * touching the buttons, which are not inflated yet.
     */
    public int state;

    public BottomSelectView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        state = SelectState.SELECT_NONE;
    }

    /**
     * Registered as the bar's own touch listener: every touch event on the bar, not only the final
     * lift, triggers performClick and is consumed by returning true.
     */
    public final boolean handleTouch(View view, MotionEvent event) {
        performClick();
        return true;
    }

    /**
     * NONE and SOME both move to ALL, and ALL moves back to NONE; the view's state is updated
     * before the listener hears the action. Example: with some rows selected (1), a tap sets state
     * 2 and sends CLICK_ACTION_SELECT_ALL.
     */
    public final void toggleSelection() {
        VaLog.verbose("BottomSelectView", "Select state {}", state);
        switch (state) {
            case 0:
            case 1:
                setState(SelectState.SELECT_ALL);
                if (listener != null) {
                    listener.onClick(ClickAction.CLICK_ACTION_SELECT_ALL);
                }
                break;
            case SelectState.SELECT_ALL:
                setState(SelectState.SELECT_NONE);
                if (listener != null) {
                    listener.onClick(ClickAction.CLICK_ACTION_SELECT_NONE);
                }
                break;
            default:
                VaLog.warn("BottomSelectView", "do thing");
                break;
        }
    }

    /**
     * Places the drawable above the text; skipped when no context or resources are available.
     */
    public final void setTopDrawable(HwTextView textView, @DrawableRes int resId) {
        if (getContext() == null || getContext().getResources() == null) {
            return;
        }
        textView.setCompoundDrawablesWithIntrinsicBounds(null,
                getContext().getResources().getDrawable(resId, null), null, null);
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        VaLog.verbose("BottomSelectView", "onBottomNavItemSelected {}", view.getId());
        int viewId = view.getId();
        // Delete only notifies the listener and leaves the selection state unchanged.
        if (viewId == R.id.delete) {
            if (listener != null) {
                listener.onClick(ClickAction.CLICK_ACTION_DELETE);
            }
        } else if (viewId == R.id.select) {
            toggleSelection();
        } else {
            VaLog.warn("BottomSelectView", "invalid id {}", viewId);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        deleteButton = findViewById(R.id.delete);
        selectButton = findViewById(R.id.select);
        // A layout lacking either id fails here at inflation rather than later on a null button.
        if (deleteButton == null || selectButton == null) {
            throw new IllegalArgumentException("button id wrong");
        }
        deleteButton.setOnClickListener(this);
        selectButton.setOnClickListener(this);

        VaUtils.addButtonAccessibility(deleteButton);
        VaUtils.addButtonAccessibility(selectButton);

        setOnTouchListener(this::handleTouch);
    }

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    public void setState(@SelectState int state) {
        // Before onFinishInflate the call is ignored entirely, including storing the state.
        if (deleteButton == null || selectButton == null) {
            return;
        }
        switch (state) {
            // Nothing selected: delete shows its disabled icon and cannot be pressed.
            case 0:
                selectButton.setText(R.string.select_all);
                setTopDrawable(selectButton, R.drawable.ic_public_select_all);
                deleteButton.setText(R.string.translation_history_del);
                setTopDrawable(deleteButton, R.drawable.ic_translation_delete_disable);
                deleteButton.setEnabled(false);
                break;
            case 1:
                selectButton.setText(R.string.select_all);
                setTopDrawable(selectButton, R.drawable.ic_public_select_all);
                deleteButton.setText(R.string.translation_history_del);
                setTopDrawable(deleteButton, R.drawable.ic_translation_delete);
                deleteButton.setEnabled(true);
                break;
            // Everything selected: the toggle offers deselect-all instead.
            case SelectState.SELECT_ALL:
                selectButton.setText(R.string.deselect_all);
                setTopDrawable(selectButton, R.drawable.ic_public_deselect_all);
                deleteButton.setText(R.string.translation_history_del);
                setTopDrawable(deleteButton, R.drawable.ic_translation_delete);
                deleteButton.setEnabled(true);
                break;
            default:
                VaLog.warn("BottomSelectView", "error state {}", state);
                break;
        }
        // Also reached for unknown values, so such a state is stored even though the buttons keep
        // their previous look.
        this.state = state;
    }

    @IntDef({ClickAction.CLICK_ACTION_DELETE,
            ClickAction.CLICK_ACTION_SELECT_ALL, ClickAction.CLICK_ACTION_SELECT_NONE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ClickAction {
        int CLICK_ACTION_DELETE = 0;
        int CLICK_ACTION_SELECT_ALL = 1;
        int CLICK_ACTION_SELECT_NONE = 2;
    }

    /**
     * toggleSelection and setState switch on the literals 0 and 1 for SELECT_NONE and SELECT_SOME,
     * so these values must not change.
     */
    @IntDef({SelectState.SELECT_NONE, SelectState.SELECT_SOME, SelectState.SELECT_ALL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SelectState {
        int SELECT_NONE = 0;

        int SELECT_SOME = 1;

        int SELECT_ALL = 2;
    }

    public interface SelectListener {
        /**
         * 点击删除或全选回调.
         *
         * @param action 点击操作类型.
         */
        void onClick(@ClickAction int action);
    }
}
