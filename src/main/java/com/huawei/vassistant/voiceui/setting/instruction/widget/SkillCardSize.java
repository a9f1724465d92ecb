/*
 * Computes the skill card grid geometry from a three-column HwColumnSystem and keeps it in one
 * shared instance. The results are card width, columns per row, gap and total content width. Until
 * updateCardSize runs, every getter returns 0. A base card size and span count are chosen from the
 * split mode, orientation and column count. Then font-size rules and super-font layout rules may
 * override them, in that order. Content width is computed last from the final values.
 */
package com.huawei.vassistant.voiceui.setting.instruction.widget;

import android.app.Activity;
import android.content.res.Configuration;

import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;

public class SkillCardSize {
    /**
     * Created eagerly and shared; the values are whatever the most recent updateCardSize call
     * computed, from any activity.
     */
    private static SkillCardSize sharedInstance = new SkillCardSize();

    private int cardSize;
    private int spanCount;
    private int space;
    private int contentWidth;

    private SkillCardSize() {
    }

    public static SkillCardSize getInstance() {
        return sharedInstance;
    }

    public int getCardSize() {
        return cardSize;
    }

    public int getContentWidth() {
        return contentWidth;
    }

    public int getSpace() {
        return space;
    }

    public int getSpanCount() {
        return spanCount;
    }

    private void calcColumnSize(Activity activity) {
        int numColumns = 3;
        HwColumnSystem hwColumnSystem = new HwColumnSystem(activity, numColumns);
        int rawWidth = ScreenSizeUtil.getRealScreenWidth(activity);
        boolean mCurrentSplitMode = VaUtils.isSplitMode(activity);
        if (mCurrentSplitMode) {
            // In split mode the column system is recomputed for 60 percent of the real screen
            // width, for example 1000 pixels becomes 600.
            float splitWidth = rawWidth * 0.6f;
            hwColumnSystem.updateConfigation(activity, (int) splitWidth, 0,
                    activity.getResources().getDisplayMetrics().density);
        }

        int gutterWidth = hwColumnSystem.getGutter();
        float columnWidth = hwColumnSystem.getSingleColumnWidth();
        int columnCount = hwColumnSystem.getTotalColumnCount();
        // 平板分屏且横屏时，卡片占3个分栏
        boolean isLandscape = ((mCurrentSplitMode && IaUtils.isTabletDevice())
                && (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE));
        space = gutterWidth;
        if (isLandscape) {
            // With a 50 pixel column and a 10 pixel gutter, landscape gives 3*50 + 2*10 = 170, and
            // otherwise 2*50 + 10 = 110.
            cardSize = (int) (3 * columnWidth + 2 * gutterWidth);
        } else {
            cardSize = (int) (2 * columnWidth) + gutterWidth;
        }

        if (isLandscape) {
            spanCount = 2;
        } else {
            if (columnCount == 4) { // 4分栏占2分之1
                spanCount = 2;
            } else if (columnCount == 8) { // 8分栏占3分之1
                spanCount = 3;
            } else if (cardSize > 8) { // 卡片宽度大于8时占4分之1
                spanCount = 4;
            } else { // 小屏默认
                spanCount = 2;
            }
        }
        // The font rule runs first and the layout rule second, so with super font size active, the
        // layout rule's card size and span count win.
        calcCardSizeForFont(columnWidth, gutterWidth);
        calcCardSizeForLayout(columnWidth, gutterWidth);
        // Example: a card of 110, a span of 3 and a gap of 10 give 3*110 + 2*10 = 350.
        contentWidth = cardSize * spanCount + space * (spanCount - 1);
        VaLog.d("SkillCardSize", "calcColumnSize {}", this.toString());
    }

    private void calcCardSizeForFont(float columnWidth, int gutterWidth) {
        // Phone-screen layouts keep the sizes already computed here.
        if (IaUtils.isPhoneScreenLayout()) {
            return;
        }
        if (SuperFontSizeUtil.isHighDensity() || (SuperFontSizeUtil.isMidDensity() && SuperFontSizeUtil.isFontScaleAbove115())) {
            // 超级字体高密度或者中密度115%以上，占一行
            cardSize = (int) (6 * columnWidth + 5 * gutterWidth);
            spanCount = 1;
        }
    }

    private void calcCardSizeForLayout(float columnWidth, int gutterWidth) {
        if (!SuperFontSizeUtil.isSuperFontSize()) {
            return;
        }
        if (IaUtils.isPhoneScreenLayout()) {
            if (IaUtils.isLandscape()) {
                // 横屏占2分之1
                cardSize = (int) (3 * columnWidth + 3 * gutterWidth / 2);
                spanCount = 2;
            } else {
                // 竖屏占1，4个分栏
                cardSize = (int) (4 * columnWidth + 3 * gutterWidth);
                spanCount = 1;
            }
        } else {
            if (IaUtils.isLandscape()) {
                // 横屏占2分之1
                cardSize = (int) (4 * columnWidth + 2 * gutterWidth);
                spanCount = 2;
            } else {
                // 竖屏占6个分栏
                cardSize = (int) (6 * columnWidth) + 5 * gutterWidth;
                spanCount = 1;
            }
        }
    }

    public void updateCardSize(Activity activity) {
        calcColumnSize(activity);
    }

    @Override
    public String toString() {
        return "SkillCardSize{" +
                "cardSize=" + cardSize +
                ", spanCount=" + spanCount +
                ", space=" + space +
                ", contentWidth=" + contentWidth +
                '}';
    }
}
