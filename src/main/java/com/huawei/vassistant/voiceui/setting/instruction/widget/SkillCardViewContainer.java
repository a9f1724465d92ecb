package com.huawei.vassistant.voiceui.setting.instruction.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.huawei.uikit.phone.hwadvancedcardview.widget.HwAdvancedCardView;

/**
 * A card view whose width and height are both forced to SkillCardSize's card size, whatever its
 * parent offers, so every card is the same square.
 */
public class SkillCardViewContainer extends HwAdvancedCardView {


    public SkillCardViewContainer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int length = SkillCardSize.getInstance().getCardSize();
        int widthSpec = MeasureSpec.makeMeasureSpec(length, MeasureSpec.EXACTLY);
        setMeasuredDimension(widthSpec, widthSpec);
        // Children are measured against the same exact size, so they fill the square.
        measureChildren(widthSpec, widthSpec);
    }
}
