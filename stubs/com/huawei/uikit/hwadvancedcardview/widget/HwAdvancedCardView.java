/* Stand-in for the phone maker's UI kit widget HwAdvancedCardView (com.huawei.uikit.hwadvancedcardview.widget); no registry serves it. Works as its stock base CardView. */
package com.huawei.uikit.hwadvancedcardview.widget;

import android.content.Context;
import android.util.AttributeSet;
import androidx.cardview.widget.CardView;

public class HwAdvancedCardView extends CardView {
    public HwAdvancedCardView(Context context) {
        super(context);
    }

    public HwAdvancedCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwAdvancedCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setShadowEnabled(boolean enabled) {
        setCardElevation(enabled ? getResources().getDisplayMetrics().density * 2 : 0);
    }

    public void setShadowSize(int size) {
        setCardElevation(getResources().getDisplayMetrics().density * (size + 1) * 2);
    }

    /** Clips the content inside the rounded corners. */
    public void setInsideShadowClip(boolean clip) {
        setPreventCornerOverlap(clip);
    }
}
