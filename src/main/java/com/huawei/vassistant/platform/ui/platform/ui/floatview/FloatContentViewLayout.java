/*
 * Picks the float content layout resource according to the Xiaoyi build flag, and finds the
 * draggable half-screen content child inside an inflated root.
 */
package com.huawei.vassistant.platform.ui.platform.ui.floatview;

import android.view.View;

import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.widget.HalfScreenLinearLayoutBackgroundView;

/**
 * layout Manager
 *
 */
public class FloatContentViewLayout {

    /**
     * get layout id
     */
    public int getLayoutId() {
        if (FeatureCustUtil.isXiaoyiApp) {
            return R.layout.float_content_view_xiaoyi;
        }
        return R.layout.float_content_view;
    }

    /**
     * get drag content view
     */
    public HalfScreenLinearLayoutBackgroundView getDragContentView(View rootView) {
        // Returns null when the root has no drag_content_child, so callers need a root inflated
        // from a layout that contains it.
        HalfScreenLinearLayoutBackgroundView contentView = rootView.findViewById(R.id.drag_content_child);
        return contentView;
    }
}
