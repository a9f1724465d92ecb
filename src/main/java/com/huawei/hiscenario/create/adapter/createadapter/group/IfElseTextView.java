/*
 * Sizes a text view to the width of the widest of the localized if, else and then labels and to a
 * fixed height, whatever text the view holds.
 */
package com.huawei.hiscenario.create.adapter.createadapter.group;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwtextview.widget.HwTextView;

public class IfElseTextView extends HwTextView {

    /**
     * Measured height of 28dp in pixels; a large font scale adds 16dp, giving 44dp.
     */
    public int itemHeight = SizeUtils.dp2px(28);

    public IfElseTextView(@NonNull Context context) {
        this(context, null);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call comes first and its result is overridden below. The new width ignores
        // both the measure specs and the view's own text.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        String ifStr = getContext().getString(R.string.hiscenario_action_if);
        float ifWidth = getPaint().measureText(ifStr);

        String elseStr = getContext().getString(R.string.hiscenario_action_else);
        float elseWith = getPaint().measureText(elseStr);
        String thenStr = getContext().getString(R.string.hiscenario_action_then);
        float thenWith = getPaint().measureText(thenStr);
        int height = itemHeight;
        if (AppUtils.isFontScaleL()) {
            height = itemHeight + SizeUtils.dp2px(16);
        }
        setMeasuredDimension((int) Math.max(ifWidth, Math.max(elseWith, thenWith)), height);
    }

    public IfElseTextView(@NonNull Context context, AttributeSet attributeSet) {
        this(context, attributeSet, -1);
    }

    public IfElseTextView(@NonNull Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // The text colour is set after super has applied any style attributes, so this colour
        // replaces a text colour given in XML.
        setTextColor(getContext().getResources().getColor(R.color.hiscenario_black90));
    }


}
