/*
 * Shows a row of logo images loaded from URLs, each one inflated from an item layout and shifted
 * right by a start margin so that neighbours overlap. Logo size, border width and overlap come
 * from styled attributes, with dimension resources as defaults. setLogoList rebuilds the children,
 * createLogoView sizes and pads each item, and calculateLogoMargin gives each position's offset.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.chat;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.platform.ui.mainui.view.widget.RoundImageView;
import com.huawei.vassistant.voiceui.R;

import java.util.List;

public class OverlayLogoLayout extends RelativeLayout {
    /**
     * All four sizes stay 0 when the layout is built without attributes.
     */
    public int logoWidth = 0;
    public int logoHeight = 0;
    public int logoBorderWidth = 0;
    public int logoOverlayWidth = 0;

    public OverlayLogoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverlayLogoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Without attributes the dimensions stay 0, so logos get zero size and zero margin.
        if (attrs == null) {
            return;
        }
        TypedArray obtainedAttributes = context.obtainStyledAttributes(attrs, R.styleable.OverlayLogoLayout);
        int defaultLogoSize = context.getResources().getDimensionPixelSize(R.dimen.ui_16_dp);
        int defaultLogoBorder = context.getResources().getDimensionPixelSize(R.dimen.ui_2_dp);
        int defaultLogoOverlay = context.getResources().getDimensionPixelSize(R.dimen.ui_4_dp);
        logoWidth =
                obtainedAttributes.getDimensionPixelOffset(R.styleable.OverlayLogoLayout_logoWidth, defaultLogoSize);
        logoHeight =
                obtainedAttributes.getDimensionPixelOffset(R.styleable.OverlayLogoLayout_logoHeight, defaultLogoSize);
        logoBorderWidth = obtainedAttributes.getDimensionPixelOffset(R.styleable.OverlayLogoLayout_logoBorderWidth,
                defaultLogoBorder);
        logoOverlayWidth = obtainedAttributes.getDimensionPixelOffset(R.styleable.OverlayLogoLayout_logoOverlayWidth,
                defaultLogoOverlay);
        // The TypedArray must be recycled once all values have been read.
        obtainedAttributes.recycle();
    }

    public final View createLogoView(int position, String url) {
        // Inflated without a parent, so layout params are set explicitly below.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_overlay_logo_layout, null, false);

        RelativeLayout.LayoutParams viewParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The start margin alone sets each logo's horizontal position within the RelativeLayout.
        viewParam.setMarginStart(calculateLogoMargin(position));
        itemView.setLayoutParams(viewParam);

        RoundImageView imageView = itemView.findViewById(R.id.iv_imageView);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        // The border becomes padding only if twice the border is smaller than both dimensions.
        // With a 16 px logo and a 2 px border, the image is 12x12 px with 2 px padding. With an 8
        // px border, 16 is not less than 16, so the image fills the full 16 px with no padding.
        if (logoBorderWidth * 2 < logoWidth && logoBorderWidth * 2 < logoHeight) {
            params.width = logoWidth - logoBorderWidth * 2;
            params.height = logoHeight - logoBorderWidth * 2;
            itemView.setPadding(logoBorderWidth, logoBorderWidth, logoBorderWidth, logoBorderWidth);
        } else {
            params.width = logoWidth;
            params.height = logoHeight;
            itemView.setPadding(0, 0, 0, 0);
        }
        imageView.setLayoutParams(params);

        GlideUtils.displayImageUrl(getContext(), url, imageView);
        return itemView;
    }

    /**
     * Worked example: with a width of 16 and an overlap of 4, the margins are 0, 12 and 24, so
     * each logo covers 4 px of the previous one. If the overlap is at least the width, the step
     * becomes the full width and there is no overlap.
     */
    public final int calculateLogoMargin(int logoPosition) {
        return logoWidth > logoOverlayWidth ? logoPosition * (logoWidth - logoOverlayWidth) :
                logoPosition * logoWidth;
    }

    public void setLogoList(List<String> logoList) {
        // A null or empty list leaves the logos currently shown in place rather than clearing
        // them.
        if (logoList == null || logoList.isEmpty()) {
            return;
        }
        removeAllViews();
        for (int position = 0; position < logoList.size(); position++) {
            // Children are added in list order, so each later logo draws over the one before it.
            addView(createLogoView(position, logoList.get(position)));
        }
    }
}
