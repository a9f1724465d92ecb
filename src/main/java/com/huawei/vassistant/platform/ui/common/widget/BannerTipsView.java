/*
 * Banner with a title and negative and positive buttons, inflated from view_banner_tips_layout
 * into this ConstraintLayout during construction. Each public setter returns this so calls can be
 * chained. Each one routes through a bind helper that skips the call when the view is null, then
 * through a static helper that acts without any null check. The click-listener setters also pass
 * the button to VaUtils.addButtonAccessibility after binding.
 */
package com.huawei.vassistant.platform.ui.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;

import java.util.Optional;

/**
 * Banner Tips View
 *
 */
public class BannerTipsView extends ConstraintLayout {
    public TextView titleView;

    public TextView negativeButton;

    public TextView positiveButton;

    public BannerTipsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // With attachToRoot true the layout's children are added to this view and the returned
        // view is this, so the lookups below search this view's own children.
        View view = LayoutInflater.from(context).inflate(R.layout.view_banner_tips_layout, this, true);
        // findViewById returns null when the layout lacks the id; the bind helpers below tolerate
        // that.
        titleView = view.findViewById(R.id.tips_title);
        negativeButton = view.findViewById(R.id.tips_button_negative);
        positiveButton = view.findViewById(R.id.tips_button_positive);
    }

    public BannerTipsView setTitle(String title) {
        bindText(titleView, title);
        return this;
    }

    public BannerTipsView setNegativeText(String text) {
        bindText(negativeButton, text);
        return this;
    }

    /**
     * Passing false hides the button with GONE, so it also gives up its space in the layout.
     */
    public BannerTipsView setNegativeVisible(boolean visible) {
        bindVisible(negativeButton, visible);
        return this;
    }

    public BannerTipsView setPositiveText(String text) {
        bindText(positiveButton, text);
        return this;
    }

    public BannerTipsView setPositiveVisible(boolean visible) {
        bindVisible(positiveButton, visible);
        return this;
    }

    public BannerTipsView setNegativeClickListener(View.OnClickListener listener) {
        bindClickListener(negativeButton, listener);
        VaUtils.addButtonAccessibility(negativeButton);
        return this;
    }

    public BannerTipsView setPositiveClickListener(View.OnClickListener listener) {
        bindClickListener(positiveButton, listener);
        VaUtils.addButtonAccessibility(positiveButton);
        return this;
    }

    public final void bindText(TextView textView, String text) {
        Optional.ofNullable(textView).ifPresent(view -> {
            setTextSafe(text, view);
        });
    }

    public final void bindVisible(View view, boolean visible) {
        Optional.ofNullable(view).ifPresent(textView -> {
            setVisibleSafe(visible, textView);
        });
    }

    public final void bindClickListener(View view, View.OnClickListener listener) {
        Optional.ofNullable(view).ifPresent(textView -> {
            setClickListenerSafe(listener, textView);
        });
    }

    public static void setVisibleSafe(boolean visible, View view) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * There is no null check here, so outside callers must pass a non-null view; the bindText path
     * filters nulls first.
     */
    public static void setTextSafe(String text, TextView view) {
        view.setText(text);
    }

    public static void setClickListenerSafe(View.OnClickListener listener, View view) {
        view.setOnClickListener(listener);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
}
