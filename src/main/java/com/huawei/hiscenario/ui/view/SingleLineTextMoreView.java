/*
 * Builds a row with a title and an indicator text held in a side container, all inflated from one
 * layout into this RelativeLayout. When inflated from XML, the constructor reads the title, the
 * indicator and the inner padding attributes. It places the indicator container at the parent's
 * end, or, under a large font scale, below the title with extra vertical margins. The setters and
 * getIndicator only touch the views found during construction, and setEnabled dims the whole row.
 */
package com.huawei.hiscenario.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;

/**
 * 自定义控件 SingleLineTextMoreView
 * 功能：展示标题和副标题
 */
public class SingleLineTextMoreView extends RelativeLayout {
    public TextView titleView;
    public TextView indicatorView;
    public RelativeLayout moreDescribeView;

    public SingleLineTextMoreView(Context context) {
        this(context, null);
    }

    public SingleLineTextMoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleLineTextMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SingleLineTextMoreView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Inflating with this as the root attaches the layout's children directly to this view, so
        // the findViewById calls below search inside it.
        View viewWrapper = LayoutInflater.from(context).inflate(R.layout.hiscenario_layout_single_line_text_more_view, this);
        titleView = viewWrapper.findViewById(R.id.tv_name);
        indicatorView = viewWrapper.findViewById(R.id.tv_indicator);
        moreDescribeView = viewWrapper.findViewById(R.id.more_describe);
        // Attributes and placement rules are applied only for XML inflation; a view built in code
        // keeps the layout's own placement and texts.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SingleLineTextMoreView);
            String title = ta.getString(R.styleable.SingleLineTextMoreView_moreTitle);
            String indicator = ta.getString(R.styleable.SingleLineTextMoreView_indicator);
            // Falls back to a 12dp start and end margin when the moreInnerPadding attribute is
            // absent.
            int dimension = (int) ta.getDimension(R.styleable.SingleLineTextMoreView_moreInnerPadding,
                SizeUtils.dp2px(12.0f));
            LayoutParams containerParams = FindBugs.nonNullCast(viewWrapper.findViewById(R.id.container)
                .getLayoutParams());
            ViewGroup.LayoutParams moreParams = moreDescribeView.getLayoutParams();
            FindBugs.cast(moreParams);
            LayoutParams more = (LayoutParams) moreParams;
            // A large font scale stacks the indicator below the title instead of at the row's end,
            // and adds 16dp of top and bottom margin to the container.
            if (AppUtils.isFontScaleL()) {
                more.addRule(BELOW, R.id.tv_name);
                containerParams.setMargins(0, SizeUtils.dp2px(16.0f), 0, SizeUtils.dp2px(16.0f));
            } else {
                more.addRule(ALIGN_PARENT_END, TRUE);
            }
            containerParams.setMarginStart(dimension);
            containerParams.setMarginEnd(dimension);
            // The setters ignore null, so a missing title or indicator attribute leaves the
            // layout's default text in place.
            setTitle(title);
            setIndicator(indicator);
            ta.recycle();
        }
    }

    /**
     * Returns an empty string rather than null when the indicator view was not found.
     */
    public String getIndicator() {
        if (indicatorView != null) {
            return indicatorView.getText().toString();
        }
        return "";
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A disabled row is drawn at 40% opacity, and enabling it restores full opacity.
        setAlpha(enabled ? 1.0f : 0.4f);
    }

    /**
     * 设置副标题
     *
     * @param indicator 副标题
     */
    public void setIndicator(String indicator) {
        if (indicatorView != null && indicator != null) {
            indicatorView.setText(indicator);
        }
    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    public void setTitle(String title) {
        if (titleView != null && title != null) {
            titleView.setText(title);
        }
    }
}
