/*
 * Re-exposes com.huawei.hiscenario.discovery.view.overscroll.OverScrollLayout in this package; it
 * adds nothing and only forwards both constructors to that superclass.
 */
package com.huawei.hiscenario.ui.fragment.discovery.view.overscroll;

import android.content.Context;
import android.util.AttributeSet;

public class OverScrollLayout extends com.huawei.hiscenario.discovery.view.overscroll.OverScrollLayout {

    public OverScrollLayout(Context context) {
        super(context);
    }

    public OverScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
