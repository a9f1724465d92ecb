/*
 * Measures itself as a square illustration box whose side depends on the real screen size and the
 * window mode. The screen size is read at construction and refreshed only when a configuration
 * change reports a new orientation. Each measure pass tries four formulas in order (split mode,
 * multi-window, phone landscape, otherwise) and forces both width and height to the result.
 */
package com.huawei.vassistant.platform.ui.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;

import java.util.Optional;

public class IllustrationFrameLayout extends FrameLayout {
    public int orientation;
    public int screenWidth;
    public int screenHeight;

    public IllustrationFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0 /*defStyleAttr*/);
    }

    public IllustrationFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        orientation = VaUtils.getOrientation();
        updateScreenSize();
    }

    // 计算插图大小
    public final int calcIllustrationSize() {
        Context context = getContext();
        Optional<Activity> activity = ActivityUtil.findActivity(context);
        // A context with no Activity is treated as not split.
        boolean isSplitMode = activity.isPresent() ? VaUtils.isSplitMode(activity.get()) : false;
        if (isSplitMode) {
            // 分屏状态，使用屏幕宽度的60%
            int widthForMultiWindow = (int) (screenWidth * 0.6f);
            // Example with a 1080 x 2340 screen: 60% of the width is 648, min(648, 2340) is 648,
            // and max/2 is 1170. The smaller of those is 648, and 80% of it gives 518.
            return (int) (Integer.min(
                    Integer.min(widthForMultiWindow, screenHeight), Integer.max(widthForMultiWindow, screenHeight) / 2
            ) * 0.8f);
        }

        boolean isMultiWindow = ActivityUtil.isContextMultiWindow(context);
        if (isMultiWindow) {
            // 多窗口状态，使用屏幕宽度的60%
            int widthForMultiWindow = (int) (screenWidth * 0.6f);
            return (int) (Integer.min(
                    Integer.min(widthForMultiWindow, screenHeight), Integer.max(widthForMultiWindow, screenHeight) / 2
            ) * 0.8f);
        }

        boolean isPhoneLand = IaUtils.isPhoneScreenLayout()
                && VaUtils.getOrientation() == Configuration.ORIENTATION_LANDSCAPE;
        // When this is false, the last formula applies. For a 1080 x 2340 screen, min(1080, 1170)
        // is 1080, and times 0.8 that gives 864.
        if (isPhoneLand) {
            // 手机横屏，取（屏幕宽度-96dp）的40%，不超过屏幕高度
            float density = getContext().getResources().getDisplayMetrics().density;
            // Example: a 2340 x 1080 screen at density 3 gives (2340 - 288) * 0.4 = 820. That is
            // below the 1080 height, so the size is 820.
            return Integer.min(
                    (int) ((screenWidth - 96 * density)  * 0.4f),
                    screenHeight);
        }
        // 其他情况，使用屏幕宽度和屏幕高度/2的较小者的80%
        return (int) (Integer.min(screenWidth, screenHeight / 2) * 0.8f);
    }

    public final void updateScreenSize() {
        // 获取当前屏幕的真实像素
        Point point = VaUtils.getRealScreenPixels();
        screenWidth = point.x;
        screenHeight = point.y;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig == null) {
            return;
        }
        // Only an orientation change triggers a new screen size read. Other configuration changes
        // keep the cached width and height.
        if (newConfig.orientation != orientation) {
            orientation = newConfig.orientation;
            // 切换了方向，需要更新屏幕真实尺寸
            updateScreenSize();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both specs use the same EXACTLY size, so the parent's constraints are ignored and the
        // result is always square.
        int anotherSideSize = calcIllustrationSize();

        int anotherSideMeasureSpec = MeasureSpec.makeMeasureSpec(
                anotherSideSize,
                MeasureSpec.EXACTLY);
        int widthOrHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
                anotherSideSize,
                MeasureSpec.EXACTLY);
        setMeasuredDimension(anotherSideMeasureSpec, widthOrHeightMeasureSpec);
        // The superclass measures children with these exact specs and sets the final measured size
        // from them.
        super.onMeasure(anotherSideMeasureSpec, widthOrHeightMeasureSpec);
    }
}
