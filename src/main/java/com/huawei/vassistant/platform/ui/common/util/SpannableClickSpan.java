/*
 * Styles clickable text as bold, non-underlined, in the theme's link color resolved from the
 * context field, and forwards clicks to clickListener. Both public fields are read as set by the
 * span's creator; a null clickListener makes clicks do nothing.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.huawei.vassistant.platform.ui.R;

/**
 *可点击的Span
 */
class SpannableClickSpan extends ClickableSpan {
    public SpannableStringUtil.ClickableSpanOnClick clickListener;
    public Context context;

    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    @Override
    public void updateDrawState(TextPaint drawState) {
        if (drawState != null) {
            drawState.setFakeBoldText(true);
            drawState.setColor(VaUtils.getThemeColor(context, R.color.attr_text_color_link));
            drawState.setUnderlineText(false);
        }
    }
}
