/*
 * Works out which class of screen the app is running on and gives callers layout sizes for it. The
 * constructor calls reset(), which measures the screen width in dp and picks a ColumnType. It then
 * picks a ScreenType and caches the side margin and a multi-window pad offset. Nearly every getter
 * then delegates to that ScreenType, often passing the stored Context. The screen type, margin and
 * offset are static, so each construction or reset() call replaces them for every instance, and
 * getters keep answering for the last measured layout until reset() runs again.
 */
package com.huawei.hiscenario.common.multiscreen;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.AnimRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Px;

import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.util.ScreenUtils;

import java.util.Objects;

public final class AutoScreenColumn {
    public static final int COLUMN_TYPE_TWO = 2;

    /**
     * Codes returned by getDeviceType(), one per device class it can tell apart.
     */
    private static final String PHONE = "1";
    private static final String TAHITI = "2";
    private static final String PAD = "3";
    private static final String LCD_SMALL_PAD = "5";
    private static final String LCD_BIG_PAD = "6";

    private final Context mContext;

    /**
     * 屏幕类型
     */
    private static ScreenType mScreenType;

    /**
     * 布局间距左右边距
     */
    private static int mLayoutMargin;

    /**
     * 多窗口模式下Pad页面的偏移量
     */
    private static int offSetOfMultiPad;

    /**
     * The context goes through FindBugs.requireNonAppContext and must then be non-null, or
     * Objects.requireNonNull throws NullPointerException. reset() runs last so the shared screen
     * state is set before any getter is called.
     */
    public AutoScreenColumn(Context context) {
        mContext = Objects.requireNonNull(FindBugs.requireNonAppContext(context));
        reset();
    }

    /**
     * 屏幕类型Enum
     */
    public enum ColumnType {
        // 4列 8列 12列
        FOUR_COLUMNS, EIGHT_COLUMNS, TWELVE_COLUMNS;

        // 4-8列阈值
        private static final int THRESHOLD_4_8_COLS = 520;

        // 8-12列阈值
        private static final int THRESHOLD_8_12_COLS = 840;

        /**
         * Converts the screen width from px to dp and truncates it: below 520 dp gives four
         * columns, 520 to 839 dp gives eight, and 840 dp and up gives twelve. For example, 600 dp
         * falls in EIGHT_COLUMNS.
         */
        public static ColumnType getType(Context context) {
            ColumnType type;
            int widthDp = (int) SizeUtils.px2dp(ScreenUtils.getScreenWidth(context));
            if (widthDp < THRESHOLD_4_8_COLS) {
                type = ColumnType.FOUR_COLUMNS;
            } else if (widthDp < THRESHOLD_8_12_COLS) {
                type = ColumnType.EIGHT_COLUMNS;
            } else {
                type = ColumnType.TWELVE_COLUMNS;
            }
            return type;
        }
    }

    @LayoutRes public int getIndividualEditFragmentLayoutResId()
    {
        return mScreenType.getIndividualEditFragmentLayoutResId();
    }

    /**
     * 计算卡片内容区域所占列数
     *
     * @param cardIndex 卡片编号
     * @return 所占列数
     */
    public int getColumnNum(int cardIndex) {
        // An unknown card index maps to CardRadio.DEFAULT, so any int gives a result.
        CardRadio cardRadio = CardRadio.getCardRadio(cardIndex);
        return getColumnNum(cardRadio);
    }

    public int getColumnNum(CardRadio cardRadio) {
        return mScreenType.getColumnNum(cardRadio, mContext);
    }

    /**
     * A rank list with fewer items than this shows them in one row; from this on it takes two rows.
     * One row holds as many items as the screen's recommendation grid has spans (inferred rule).
     */
    public int getRankViewDoubleColumnThreshold() {
        // For example, a recommendation span count of 4 gives a threshold of 5.
        return mScreenType.getSpanCountSceneRecommend(mContext) + 1;
    }

    public ScreenType getScreenType() {
        return mScreenType;
    }

    /**
     * Checks run in a fixed order, so a normal screen always yields PHONE even if an LCD check
     * would also match. The LCD checks come before the MateX check, and anything left, including
     * SCREEN_PAD, yields PAD.
     */
    public String getDeviceType() {
        if (isScreenNormal()) {
            return PHONE;
        } else if (isLcdSmallPad()) {
            return LCD_SMALL_PAD;
        } else if (isLcdBigPad()) {
            return LCD_BIG_PAD;
        } else if (isScreenMateX()) {
            return TAHITI;
        } else {
            return PAD;
        }
    }

    /**
     * 重置UI布局参数
     */
    public void reset() {
        // The column type is computed up front but only matters once both pad landscape checks
        // have failed.
        ColumnType columnType = ColumnType.getType(mContext);
        // Order matters: pad landscape wins over the magic landscape check, and any other screen
        // at least 520 dp wide is treated as SCREEN_MATE_X. Only screens narrower than 520 dp
        // become SCREEN_NORMAL.
        if (DensityUtils.isPadLandscape(mContext)) {
            mScreenType = ScreenType.SCREEN_PAD;
        } else if (DensityUtils.isPadLandscapeMagic(mContext)) {
            mScreenType = ScreenType.SCREEN_MATE_X;
        } else if (columnType == ColumnType.EIGHT_COLUMNS || columnType == ColumnType.TWELVE_COLUMNS) {
            mScreenType = ScreenType.SCREEN_MATE_X;
        } else {
            mScreenType = ScreenType.SCREEN_NORMAL;
        }
        // The cached side margin is what resetItemLayoutSize() subtracts from the screen width.
        mLayoutMargin = DensityUtils.getRootViewLeftRightPadding(mContext);
        // 平板多窗口模式下的偏移量
        offSetOfMultiPad = DensityUtils.isPadInMultiWindowMode(mContext) ? SizeUtils.dp2px(24) : 0;
    }

    /**
     * 重设卡片大小
     */
    public void resetItemLayoutSize(ViewGroup viewRoot, int cardIndex, boolean isLoop) {
        // The column lookup happens before the null check, so it runs even when viewRoot is null.
        CardRadio cardRadio = CardRadio.getCardRadio(cardIndex);
        int columnNum = getColumnNum(cardRadio);
        if (viewRoot == null) {
            return;
        }
        int offset = 2 * mLayoutMargin;
        // A column count of 0 is treated as 2 so the division below never divides by zero.
        int span = columnNum == 0 ? 2 : columnNum;
        // For example, a 1080 px screen with a 48 px margin and 2 columns gives (1080 - 96) / 2 =
        // 492 px.
        int width = (DensityUtils.getActualScreenWidthPixel(mContext) - offset) / span;
        ViewGroup.LayoutParams params = viewRoot.getLayoutParams();
        params.width = width;
        float radio = cardRadio.getRadio();
        // Height is set only for looping cards, as width times the card ratio, truncated; ratio 1
        // gives a square. Otherwise the view keeps its existing height.
        if (isLoop) {
            params.height = (int) (width * radio);
        }
        viewRoot.setLayoutParams(params);
    }

    /**
     * 重设卡片左右缩进(默认边距)
     */
    public static void resetLayoutPaddingDefault(View view) {
        // Passes an offset of 0 dp, so the padding equals the root view side padding.
        resetLayoutPaddingDefault(view, 0);
    }

    /**
     * 重设卡片左右缩进(自定义边距)
     *
     * @param view            父容器
     * @param paddingOffsetDp 边距(dp)
     */
    public static void resetLayoutPaddingDefault(View view, int paddingOffsetDp) {
        if (view == null) {
            return;
        }
        if (view.getContext() == null) {
            return;
        }
        // The offset is converted to px and subtracted from both sides, and top and bottom padding
        // are overwritten with 0. For example, 72 px root padding minus 8 dp at density 3 (24 px)
        // leaves 48 px.
        int paddingLeft = DensityUtils.getRootViewLeftRightPadding(view.getContext()) - SizeUtils.dp2px(paddingOffsetDp);
        view.setPadding(paddingLeft, 0, paddingLeft, 0);
    }

    /**
     * 单列宽度
     *
     * @return int
     */
    public int getCardWidth() {
        // Removes both side margins and a 12 dp gap between each pair of neighbouring columns,
        // then splits the rest evenly. For example, a full width of 1080 px, a margin of 48 px, 2
        // spans and density 3 give (1080 - 96 - 36) / 2 = 474 px.
        int padding = getBasicLRMargin() * 2;
        int availableWidth = getFullWidth() - padding;
        // 计算的间距是dp 所以此处也需要dp转px
        int margin = SizeUtils.dp2px(12) * (getSpanCount4CardRecyclerView() - 1);

        return (availableWidth - margin) / getSpanCount4CardRecyclerView();
    }

    public int getStartEndMargin4CardRecyclerView() {
        return mScreenType.getStartEndMargin4CardRecyclerView();
    }

    public int getBaseItemBottomMargin() {
        return mScreenType.getDividerProviderBottomMargin();
    }

    public int getBaseItemLeftRightMargin() {
        return mScreenType.getDividerProviderLeftRightMargin();
    }

    @Px
    public int getCardLRMargin() {
        return mScreenType.getCardLRMargin();
    }

    public int getDialogMargin() {
        return mScreenType.getDialogMargin(mContext);
    }

    public int getCardMargin4CardRecyclerView() {
        return mScreenType.getCardMargin4CardRecyclerView();
    }

    public int getBasicGutter() {
        return ScreenType.getBasicGutter();
    }

    public int getCardGutter() {
        return mScreenType.getCardGutter();
    }

    @Px
    public int getBasicLRMargin() {
        return mScreenType.getBasicLRMargin();
    }

    public int getBasicInterval() {
        return mScreenType.getBasicInterval(mContext);
    }

    public int getBottomMarginWithoutBottomNavigation() {
        return mScreenType.getBottomMarginWithoutBottomNavigation();
    }
    public int getBottomMarginWithBottomNavigation() {
        return mScreenType.getBottomMarginWithBottomNavigation();
    }

    public int getGravitySnapHelperMarginEnd() {
        return mScreenType.getGravitySnapHelperMarginEnd();
    }

    public int getMaxGuidanceBubbleWidth() {
        // These three width getters pass this object itself, so the screen type can read other
        // metrics from it.
        return mScreenType.getMaxGuidanceBubbleWidth(this);
    }

    public int getMaxPopupMenuWidth() {
        return mScreenType.getMaxPopupMenuWidth(this);
    }

    public int getMaxCountBubbleWidth() {
        return mScreenType.getMaxCountBubbleWidth(this);
    }

    public int getLrMarginForToolbarContent() {
        return mScreenType.getLrMarginForToolbarContent(mContext);
    }

    public int getCardInterval() {
        return mScreenType.getCardInterval(mContext);
    }

    public int getFullWidth() {
        return mScreenType.getFullWidth(mContext);
    }

    public int getWidthInPx() {
        return ScreenUtils.getInstance().getWidthInPx(mContext);
    }

    public int getHeightInPx() {
        return ScreenUtils.getInstance().getHeightInPx(mContext);
    }

    public int getRawHeightInPx() {
        return ScreenUtils.getInstance().getRawHeightInPx(mContext);
    }

    public int getTwoBtnDlgWindowLayoutWidth() {
        return mScreenType.getTwoBtnDlgWindowLayoutWidth(mContext);
    }

    public int getRequestedOrientation() {
        return mScreenType.getRequestedOrientation();
    }

    /**
     * These three checks compare against the type chosen by the last reset().
     */
    public boolean isScreenMateX() {
        return mScreenType == ScreenType.SCREEN_MATE_X;
    }

    public boolean isScreenNormal() {
        return mScreenType == ScreenType.SCREEN_NORMAL;
    }

    public boolean isScreenPad() {
        return mScreenType == ScreenType.SCREEN_PAD;
    }

    /**
     * True only on SCREEN_MATE_X when the grid model string is exactly pad_small. Other screen
     * types return false without reading the grid model.
     */
    public boolean isSmallPad() {
        if (isScreenMateX()) {
            String deviceType = DensityUtils.getGridModel(mContext);
            return "pad_small".equals(deviceType);
        }
        return false;
    }

    /**
     * True only on SCREEN_PAD when the grid model string is exactly pad_small_land. Other screen
     * types return false without reading the grid model.
     */
    public boolean isSmallPadLand() {
        if (isScreenPad()) {
            String deviceType = DensityUtils.getGridModel(mContext);
            return "pad_small_land".equals(deviceType);
        }
        return false;
    }

    public Context getContext() {
        return mContext;
    }

    @AnimRes
    public int getPendingTransitionExitAnim() {
        return mScreenType.getPendingTransitionExitAnim();
    }

    public int getPadRankViewWidth() {
        return mScreenType.getRankViewWidth(mContext);
    }

    public int getLrMarginForModal() {
        return mScreenType.getLrMarginForModal(mContext);
    }

    public int getUsableWidthForModal() {
        // Screen width less the modal margin on both sides; for example, 1200 px with a 64 px
        // margin leaves 1072 px.
        return ScreenUtils.getScreenWidth(mContext) - getLrMarginForModal() * 2;
    }

    /**
     * This check and isLcdBigPad() split wise-scenario devices by screen size, so at most one is
     * true, and both are false on other devices.
     */
    public boolean isLcdSmallPad() {
        return AppUtils.isWiseScenario(mContext)
            && !DensityUtils.isLcdScreenBig(mContext);
    }

    public boolean isLcdBigPad() {
        return AppUtils.isWiseScenario(mContext)
            && DensityUtils.isLcdScreenBig(mContext);
    }

    public int getHomeEntrancePageSize() {
        return mScreenType.getHomeEntrancePageSize();
    }

    public int getSpanCount4CardRecyclerView() {
        return mScreenType.getSpanCount4CardRecyclerView(mContext);
    }

    public int getFullWidth4BaseBottomSheetDialogFragment() {
        // The cached multi-window pad offset (24 dp, otherwise 0) is added to each bottom-sheet
        // size below, to widths and heights alike.
        return mScreenType.getFullWidth4BaseBottomSheetDialogFragment(mContext) + offSetOfMultiPad;
    }

    public int getMaxHeight4BaseBottomSheetDialogFragment() {
        return mScreenType.getMaxHeight4BaseBottomSheetDialogFragment(mContext) + offSetOfMultiPad;
    }

    public int getLeftMarginNavigationView() {
        return mScreenType.getLeftMarginNavigationView();
    }

    @Px
    public int getOriginLRMargin() {
        return mScreenType.getOriginLRMargin();
    }

    public int getHalfHeight4BaseBottomSheetDialogFragment() {
        return mScreenType.getHalfHeight4BaseBottomSheetDialogFragment(mContext) + offSetOfMultiPad;
    }

    public int getFullWidth4BaseBottomSheetDialogFragmentWithEdges() {
        return mScreenType.getFullWidth4BaseBottomSheetDialogFragmentWithEdges(mContext) + offSetOfMultiPad;
    }

    /**
     * 获取场景推荐的SpanCount
     *
     * @return int
     */
    public int getSpanCountSceneRecommend() {
        return mScreenType.getSpanCountSceneRecommend(mContext);
    }

    public int getMusicLightGridColumnCount() {
        return mScreenType.getMusicLightGridColumnCount();
    }
}
