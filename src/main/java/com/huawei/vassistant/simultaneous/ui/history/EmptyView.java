/*
 * Shows an empty-state panel by placing one of three lazily inflated child layouts (portrait,
 * landscape or multi-window) inside this LinearLayout. Each getter inflates its layout only once,
 * but on every call it looks up the button and illustration container again and reattaches the
 * stored click listener, so `button` and `illustrationContainer` always refer to the most recently
 * chosen layout. `initLayout` runs from the constructor. `onConfigurationChanged` rebuilds the
 * child through `refreshLayout` only when not on a phone screen layout and not in multi-window,
 * and in every case calls `adjustBottomMargin` to tune the portrait layout's bottom margin on
 * large screens.
 */
package com.huawei.vassistant.simultaneous.ui.history;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.widget.IllustrationFrameLayout;
import com.huawei.vassistant.translation.R;

public class EmptyView extends LinearLayout {
    public View verticalView;
    public View landView;
    private View multiWindowView;
    public HwButton button;
    /**
     * Kept so that each later getter call can reattach it to whichever button is current.
     * `setListener` replaces it.
     */
    public View.OnClickListener clickListener;
    public IllustrationFrameLayout illustrationContainer;

    public EmptyView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    /**
     * Inflates with attachToRoot false, so the caller's addView does the attaching. The lookups
     * and listener rebind run on every call, not only after inflation, so returning to a cached
     * layout retargets `button` and `illustrationContainer` to it.
     */
    private View getViewVertical() {
        if (verticalView == null) {
            verticalView = LayoutInflater.from(getContext())
                    .inflate(R.layout.empty_view_layout, this, false);
        }
        button = verticalView.findViewById(R.id.empty_btn);
        illustrationContainer = verticalView.findViewById(R.id.empty_image_container);
        button.setOnClickListener(clickListener);
        return verticalView;
    }

    private View getViewLand() {
        if (landView == null) {
            landView = LayoutInflater.from(getContext())
                    .inflate(R.layout.empty_view_layout_land, this, false);
        }
        button = landView.findViewById(R.id.empty_btn);
        illustrationContainer = landView.findViewById(R.id.empty_image_container);
        button.setOnClickListener(clickListener);
        return landView;
    }

    /**
     * The button is null-checked only in this layout, so a multi-window layout without
     * `R.id.empty_btn` simply leaves the listener unset.
     */
    private View getViewInMultiWindow() {
        if (multiWindowView == null) {
            multiWindowView = LayoutInflater.from(getContext())
                    .inflate(R.layout.empty_view_layout_multi_window, this, false);
        }
        button = multiWindowView.findViewById(R.id.empty_btn);
        illustrationContainer = multiWindowView.findViewById(R.id.empty_image_container);
        if (button != null) {
            button.setOnClickListener(clickListener);
        }
        return multiWindowView;
    }

    /**
     * Acts only outside multi-window, on a large-screen device, and once the portrait layout
     * exists. It sets the bottom margin to 48dp in landscape and 0dp otherwise. It changes
     * `verticalView` even when that view is not the child currently attached.
     */
    public final void adjustBottomMargin() {
        if (ActivityUtil.isContextMultiWindow(getContext())) {
            return;
        }
        if (!IaUtils.isLargeScreenDevice()) {
            return;
        }
        if (verticalView == null) {
            return;
        }
        ViewGroup.LayoutParams params = verticalView.getLayoutParams();
        // A null or non-margin params object ends the method without any change.
        ViewGroup.MarginLayoutParams layoutParams =
                params instanceof ViewGroup.MarginLayoutParams
                        ? (ViewGroup.MarginLayoutParams) params : null;
        if (layoutParams == null) {
            return;
        }
        if (VaUtils.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.bottomMargin = IaUtils.dpToPx(getContext(), 48.0F);
        } else {
            layoutParams.bottomMargin = IaUtils.dpToPx(getContext(), 0.0F);
        }
        // Setting the params again requests a layout pass so the new margin is applied.
        verticalView.setLayoutParams(layoutParams);
    }

    /**
     * On a phone screen layout outside multi-window, the portrait layout is added directly, with
     * no removal and no orientation check. Every other case goes through `refreshLayout`.
     */
    public final void initLayout() {
        if (ActivityUtil.isContextMultiWindow(getContext())) {
            refreshLayout();
        } else {
            if (IaUtils.isPhoneScreenLayout()) {
                addView(getViewVertical());
            } else {
                refreshLayout();
            }
        }
        adjustBottomMargin();
    }

    /**
     * Removing every child first keeps exactly one layout attached. The cached views are only
     * detached, so they are reused on the next switch.
     */
    public final void refreshLayout() {
        removeAllViews();
        if (ActivityUtil.isContextMultiWindow(getContext())) {
            addView(getViewInMultiWindow());
        } else if (VaUtils.isPhoneVertical()) {
            addView(getViewVertical());
        } else {
            addView(getViewLand());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Phone-layout devices outside multi-window keep the child chosen by `initLayout`. The
        // margin update and the illustration relayout below still run on every configuration
        // change.
        if (!IaUtils.isPhoneScreenLayout() && !ActivityUtil.isContextMultiWindow(getContext())) {
            refreshLayout();
        }
        adjustBottomMargin();
        if (illustrationContainer != null) {
            illustrationContainer.requestLayout();
        }
    }

    /**
     * Stores the listener for later layout switches and applies it at once when a button is
     * already present.
     */
    public void setListener(View.OnClickListener onClickListener) {
        clickListener = onClickListener;
        if (button != null) {
            button.setOnClickListener(clickListener);
        }
    }
}
