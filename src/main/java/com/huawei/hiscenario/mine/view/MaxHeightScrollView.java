/*
 * Caps a scroll view's measured height at two thirds of the screen height, less the navigation bar
 * height when the bar is shown. Navigation state and bar height are read once in init, so a later
 * change is not picked up until a new instance is built.
 */
package com.huawei.hiscenario.mine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.util.NavigationUtils;
import com.huawei.hiscenario.util.ScreenUtils;

public class MaxHeightScrollView extends ScrollView {
    private Context mContext;
    boolean navigationHide = false;
    int navigationBarHeight = 0;

    public MaxHeightScrollView(Context context) {
        super(context);
        init(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        navigationHide = NavigationUtils.getInstance().isNavigationHide();
        navigationBarHeight = ScreenUtils.getInstance().getNavigationBarHeight();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Limit the height to two thirds of the screen, minus the navigation bar when it is shown
        int maxHeight = 0;
        try {
            if (navigationHide) {
                maxHeight = ScreenUtils.getScreenHeight(mContext) * 2 / 3;
            } else {
                maxHeight = ScreenUtils.getScreenHeight(mContext) * 2 / 3 - navigationBarHeight;
            }
            // AT_MOST replaces whatever height spec the parent passed, so content shorter than the
            // cap keeps its own size. For example, a 2400 px screen with a 120 px bar gives
            // 2400*2/3-120 = 1480.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        } catch (Exception e) {
            // On failure, the parent's original height spec is passed through unchanged.
            FastLogger.error("MaxHeightScrollView onMeasure heightMeasureSpec is wrong");
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
