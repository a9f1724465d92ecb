package com.huawei.hiscenario;

import android.content.Context;
import android.widget.LinearLayout;

import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.view.BubbleTextView;

/**
 * The trigger row of a scene, built in code: the trigger's text with its bubbles
 * (id ttv_condition_item). refresh() redraws it after the bubbles were set.
 */
public class BubbleTriggerView extends LinearLayout {
    private final BubbleTextView textView;

    /**
     * @param type the kind of row (0 for the detail page's trigger); every kind is drawn alike
     */
    public BubbleTriggerView(Context context, int type) {
        super(context);
        setOrientation(VERTICAL);
        int padding = SizeUtils.dp2px(12.0F);
        setPadding(padding, padding, padding, padding);
        textView = new BubbleTextView(context);
        textView.setId(R.id.ttv_condition_item);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void refresh() {
        textView.requestLayout();
        textView.invalidate();
    }
}
