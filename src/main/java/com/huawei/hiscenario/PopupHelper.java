package com.huawei.hiscenario;

import android.view.View;

import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.util.bubble.CalcGuidanceBubblePosition;

/**
 * The tips bubble shown next to a view: its layout, and where it goes for a given anchor.
 */
public final class PopupHelper {
    public static final PopupHelper INSTANCE = new PopupHelper();

    private PopupHelper() {
    }

    public int getPopupLayoutId() {
        return R.layout.hiscenario_layout_popup_tips;
    }

    public int getLayoutId() {
        return getPopupLayoutId();
    }

    public PopupPosition computePosition(View anchor, View content) {
        return new PopupPosition(new CalcGuidanceBubblePosition(anchor, content).apply());
    }

    public PopupPosition calculatePosition(View anchor, View content) {
        return computePosition(anchor, content);
    }
}
