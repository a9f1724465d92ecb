/*
 * Supplies layout sizes in pixels for three screen classes that lay content on 4-, 8- and
 * 12-column grids. Each constant overrides the IScreenType getters. Most sizes come from a column
 * grid. getBasicInterval and getCardInterval take the full width, subtract both side margins and
 * the gutters, and divide what is left among the columns. Margins, dialog widths, sheet widths and
 * bubble widths are then built as sums of those column widths and 12 dp gutters. Several getters
 * also branch on DensityUtils' grid model and portrait check, so a result depends on the Context
 * passed and can change when the window changes.
 */
package com.huawei.hiscenario.common.multiscreen;

import android.content.Context;
import android.content.pm.ActivityInfo;

import androidx.annotation.AnimRes;
import androidx.annotation.LayoutRes;

import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.util.ScreenUtils;

public enum ScreenType implements IScreenType {
    /**
     * Four-column grid with three gutters. Its side margins also add HorizontalPaddingUtil's left
     * edge width, and every column width here inherits that through getBasicLRMargin and
     * getCardLRMargin.
     */
    SCREEN_NORMAL {
        @Override
        public int getBasicInterval(Context context) {
            // Worked example with assumed pixel values: a 1080 px width, 36 px margins and 36 px
            // gutters give (1080 - 72 - 108) / 4 = 225 px per column. Integer division drops any
            // remainder.
            return getBasicInterval(context, 3, 4);
        }

        @Override
        public int getOriginLRMargin() {
            return SizeUtils.dp2px(12.0F);
        }

        @Override
        public int getCardInterval(Context context) {
            return getCardInterval(context, 3, 4);
        }

        @Override
        public int getBasicLRMargin() {
            int basicLRMargin = SizeUtils.dp2px(12.0F);
            // Only this constant adds the edge width, so its columns get narrower as the edge
            // grows. The other two constants use the bare 12 dp.
            return basicLRMargin + HorizontalPaddingUtil.getInstance().getLeftEdgeWidth();
        }

        @Override
        public int getCardLRMargin() {
            int cardLRMargin = SizeUtils.dp2px(12.0F);
            return cardLRMargin + HorizontalPaddingUtil.getInstance().getLeftEdgeWidth();
        }

        @Override
        public int getRequestedOrientation() {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }

        @Override
        public int getSpanCountSceneRecommend(Context context) {
            return 2;
        }

        @Override
        public int getSpanCount4CardRecyclerView(Context context) {
            return 2;
        }

        @Override
        public int getMusicLightGridColumnCount() {
            return MUSIC_LIGHT_COLUMN_COUNT;
        }

        @Override
        public int getGravitySnapHelperMarginEnd() {
            // Snapping ends flush with the side margin, edge width included.
            return getBasicLRMargin();
        }

        @Override
        @AnimRes
        public int getPendingTransitionExitAnim() {
            return R.anim.hiscenario_activity_slide_left_out;
        }

        @Override
        public int getDialogMargin(Context context) {
            return SizeUtils.dp2px(32.0F);
        }

        @Override
        public int getBottomMarginWithoutBottomNavigation() {
            return PHONE_BOTTOM_HEIGHT;
        }

        @Override
        public int getBottomMarginWithBottomNavigation() {
            int bottomMarginWithoutBottomNavigation = PHONE_BOTTOM_HEIGHT;
            // 56 dp of fixed bottom space plus the navigation bar height, read from ScreenUtils at
            // call time.
            return bottomMarginWithoutBottomNavigation + ScreenUtils.getInstance().getNavigationBarHeight();
        }

        @Override
        public int getCardMargin4CardRecyclerView() {
            return SizeUtils.dp2px(6.0F);
        }

        @Override
        public int getFullWidth4BaseBottomSheetDialogFragment(Context context) {
            // Uses the actual screen width with no side inset. The WithEdges variant below uses
            // DensityUtils' full screen width instead.
            return DensityUtils.getActualScreenWidthPixel(context);
        }

        @Override
        public int getFullWidth4BaseBottomSheetDialogFragmentWithEdges(Context context) {
            return DensityUtils.getFullScreenWidthPixel(context);
        }

        @Override
        public int getMaxHeight4BaseBottomSheetDialogFragment(Context context) {
            return ScreenUtils.getInstance().getHeightInPx(context);
        }

        @Override
        public int getHalfHeight4BaseBottomSheetDialogFragment(Context context) {
            // Halves getHeightInPx, whereas the other two constants halve the raw height.
            return ScreenUtils.getInstance().getHeightInPx(context) / 2;
        }

        @Override
        public int getLeftMarginNavigationView() {
            return 0;
        }

        @Override
        public int getLrMarginForToolbarContent(Context context) {
            return 0;
        }

        @Override
        public int getLrMarginForModal(Context context) {
            return 0;
        }

        @Override
        public int getTwoBtnDlgWindowLayoutWidth(Context context) {
            // Leaves 16 dp on each side of the two-button dialog.
            return DensityUtils.getActualScreenWidthPixel(context)
                    - SizeUtils.dp2px(32.0F);
        }

        @Override
        public int getHomeEntrancePageSize() {
            return HOME_ENTRANCE_PAGE_SIZE;
        }

        @Override
        public int getRankViewWidth(Context context) {
            // Zero here; only the other two constants compute a rank width.
            return 0;
        }

        @Override
        @LayoutRes
        public int getIndividualEditFragmentLayoutResId() {
            return R.layout.hiscenario_fragment_individual_edit;
        }

        @Override
        public int getMaxGuidanceBubbleWidth(AutoScreenColumn autoScreenColumn) {
            // Guidance bubbles and popup menus span four columns and count bubbles span three. The
            // other constants keep the enum-level six-column default for both bubbles.
            return getWidthByInterval(autoScreenColumn, 4);
        }

        @Override
        public int getMaxCountBubbleWidth(AutoScreenColumn autoScreenColumn) {
            return getWidthByInterval(autoScreenColumn, 3);
        }

        @Override
        public int getMaxPopupMenuWidth(AutoScreenColumn autoScreenColumn) {
            return getWidthByInterval(autoScreenColumn, 4);
        }

        @Override
        public int getColumnNum(CardRadio cardRadio, Context context) {
            // Always the normal column count, whatever the grid model or orientation.
            return cardRadio.getNormalColumnNum();
        }
    },

    /**
     * Eight-column grid with seven gutters and plain 12 dp side margins. Several counts switch to
     * smaller values when DensityUtils reports portrait or the "pad_small" grid model.
     */
    SCREEN_MATE_X {
        @Override
        public int getBasicInterval(Context context) {
            return getBasicInterval(context, 7, 8);
        }

        @Override
        public int getOriginLRMargin() {
            return SizeUtils.dp2px(12.0F);
        }

        @Override
        public int getCardInterval(Context context) {
            return getCardInterval(context, 7, 8);
        }

        @Override
        public int getBasicLRMargin() {
            return SizeUtils.dp2px(12.0F);
        }

        @Override
        public int getCardLRMargin() {
            return SizeUtils.dp2px(12.0F);
        }

        @Override
        public int getRequestedOrientation() {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }

        @Override
        public int getSpanCountSceneRecommend(Context context) {
            // Three columns in portrait or on the "pad_small" grid model, four otherwise.
            // getSpanCount4CardRecyclerView applies the same test.
            String macType = DensityUtils.getGridModel(context);
            if (DensityUtils.isPadPortrait(context)
                    || "pad_small".equals(macType)) {
                return 3;
            }
            return 4;
        }

        @Override
        public int getMusicLightGridColumnCount() {
            return MUSIC_LIGHT_COLUMN_COUNT_FIVE;
        }

        @Override
        public int getGravitySnapHelperMarginEnd() {
            return getBasicLRMargin();
        }

        @Override
        @AnimRes
        public int getPendingTransitionExitAnim() {
            return R.anim.hiscenario_activity_slide_left_out;
        }

        @Override
        public int getDialogMargin(Context context) {
            // Reserves one basic column plus the side margin on each side, so the dialog sits one
            // column in from the content edge.
            return 2
                    * (getBasicInterval(context) + getBasicLRMargin());
        }

        @Override
        public int getBottomMarginWithoutBottomNavigation() {
            // 36 dp of fixed bottom space, less than the 56 dp of the four-column constant.
            return PAD_BOTTOM_HEIGHT;
        }

        @Override
        public int getBottomMarginWithBottomNavigation() {
            int bottomMarginWithoutBottomNavigation = PAD_BOTTOM_HEIGHT;
            return bottomMarginWithoutBottomNavigation
                    + ScreenUtils.getInstance().getNavigationBarHeight();
        }

        @Override
        public int getCardMargin4CardRecyclerView() {
            return SizeUtils.dp2px(6.0F);
        }

        @Override
        public int getFullWidth4BaseBottomSheetDialogFragment(Context context) {
            // Width is 2 margins + 7 gutters + 8 columns, minus the modal margin (side margin plus
            // one column) on both sides. That leaves six columns, all seven gutters and any
            // division remainder.
            return DensityUtils.getActualScreenWidthPixel(context)
                    - getLrMarginForModal(context) * 2;
        }

        @Override
        public int getFullWidth4BaseBottomSheetDialogFragmentWithEdges(Context context) {
            return DensityUtils.getFullScreenWidthPixel(context)
                    - getLrMarginForModal(context) * 2;
        }

        @Override
        public int getMaxHeight4BaseBottomSheetDialogFragment(Context context) {
            int heightWithoutBottomMargin = ScreenUtils.getInstance().getHeightInPx(context);
            // 8 dp shorter than the usable height. The half height below uses the raw height, not
            // this one.
            return heightWithoutBottomMargin - SizeUtils.dp2px(8.0F);
        }

        @Override
        public int getHalfHeight4BaseBottomSheetDialogFragment(Context context) {
            return ScreenUtils.getInstance().getRawHeightInPx(context) / 2;
        }

        @Override
        public int getLeftMarginNavigationView() {
            return 0;
        }

        @Override
        public int getLrMarginForToolbarContent(Context context) {
            // Places toolbar content one column and one gutter inside the side margin on each
            // edge.
            return getCardLRMargin() + getCardInterval(context) + getCardGutter();
        }

        @Override
        public int getLrMarginForModal(Context context) {
            return getCardLRMargin() + getCardInterval(context);
        }

        @Override
        public int getTwoBtnDlgWindowLayoutWidth(Context context) {
            // A fixed width, not a share of the screen: six columns and seven gutters. It matches
            // the sheet width left by getLrMarginForModal except for the remainder that
            // getCardInterval's integer division drops.
            return 6 * getCardInterval(context) + 7 * getCardGutter();
        }

        @Override
        public int getHomeEntrancePageSize() {
            return HOME_ENTRANCE_PAGE_SIZE_MATE_X;
        }

        @Override
        public int getRankViewWidth(Context context) {
            // Half the content width after the side margins and two gutters. With 1080 px width
            // and 36 px margins and gutters: (1080 - 72 - 72) / 2 = 468.
            return (getFullWidth(context) - getBasicLRMargin() * 2
                    - getBasicGutter() * 2) / 2;
        }

        @Override
        @LayoutRes
        public int getIndividualEditFragmentLayoutResId() {
            return R.layout.hiscenario_fragment_individual_edit_pad;
        }

        @Override
        public int getMaxPopupMenuWidth(AutoScreenColumn autoScreenColumn) {
            // Popup menus span six columns here; count and guidance bubbles keep the six-column
            // default from the enum body.
            return getWidthByInterval(autoScreenColumn, 6);
        }

        @Override
        public int getSpanCount4CardRecyclerView(Context context) {
            String macType = DensityUtils.getGridModel(context);
            if (DensityUtils.isPadPortrait(context)
                    || "pad_small".equals(macType)) {
                return 3;
            }
            return 4;
        }

        @Override
        public int getColumnNum(CardRadio cardRadio, Context context) {
            // Same portrait and "pad_small" test as the span counts. The small case takes
            // getSmallPadColumnNum and all other cases take getMateXColumnNum.
            String macType = DensityUtils.getGridModel(context);
            if (DensityUtils.isPadPortrait(context)
                    || "pad_small".equals(macType)) {
                return cardRadio.getSmallPadColumnNum();
            }
            return cardRadio.getMateXColumnNum();
        }
    },

    /**
     * Twelve-column grid with eleven gutters, landscape orientation and no fixed bottom space.
     */
    SCREEN_PAD {
        @Override
        public int getBasicInterval(Context context) {
            return getBasicInterval(context, 11, 12);
        }

        @Override
        public int getOriginLRMargin() {
            return SizeUtils.dp2px(12.0F);
        }

        @Override
        public int getCardInterval(Context context) {
            return getCardInterval(context, 11, 12);
        }

        @Override
        public int getBasicLRMargin() {
            return SizeUtils.dp2px(12.0F);
        }

        @Override
        public int getCardLRMargin() {
            return SizeUtils.dp2px(12.0F);
        }

        @Override
        public int getRequestedOrientation() {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }

        @Override
        public int getSpanCountSceneRecommend(Context context) {
            // Four columns on the "pad_small_land" grid model or in portrait, six otherwise.
            // getSpanCount4CardRecyclerView repeats this test.
            if ("pad_small_land"
                    .equals(DensityUtils.getGridModel(context))) {
                return 4;
            }
            if (DensityUtils.isPadPortrait(context)) {
                return 4;
            }
            return 6;
        }

        @Override
        public int getMusicLightGridColumnCount() {
            return MUSIC_LIGHT_COLUMN_COUNT_EIGHT;
        }

        @Override
        public int getGravitySnapHelperMarginEnd() {
            int gravitySnapHelperMarginEnd = getBasicLRMargin();
            // Pulls the snap end in by half a gutter, e.g. 36 - 18 = 18 px with 36 px margins and
            // gutters.
            return gravitySnapHelperMarginEnd - getBasicGutter() / 2;
        }

        @Override
        @AnimRes
        public int getPendingTransitionExitAnim() {
            return R.anim.hiscenario_activity_slide_left_out;
        }

        @Override
        public int getDialogMargin(Context context) {
            // Subtracting three columns, two gutters and the margin from each side of 12 columns
            // and 11 gutters leaves six columns and seven gutters. That equals
            // getTwoBtnDlgWindowLayoutWidth apart from rounding.
            return 2 * (3 * getBasicInterval(context)
                    + 2 * getBasicGutter() + getBasicLRMargin());
        }

        @Override
        public int getBottomMarginWithoutBottomNavigation() {
            return 0;
        }

        @Override
        public int getBottomMarginWithBottomNavigation() {
            return ScreenUtils.getInstance().getNavigationBarHeight();
        }

        @Override
        public int getCardMargin4CardRecyclerView() {
            return SizeUtils.dp2px(6.0F);
        }

        @Override
        public int getFullWidth(Context context) {
            return ScreenUtils.getInstance().getWidthInPx(context);
        }

        @Override
        public int getFullWidth4BaseBottomSheetDialogFragment(Context context) {
            return DensityUtils.getActualScreenWidthPixel(context)
                    - getLrMarginForModal(context) * 2;
        }

        @Override
        public int getFullWidth4BaseBottomSheetDialogFragmentWithEdges(Context context) {
            return DensityUtils.getFullScreenWidthPixel(context)
                    - getLrMarginForModal(context) * 2;
        }

        @Override
        public int getMaxHeight4BaseBottomSheetDialogFragment(Context context) {
            int heightInPx = ScreenUtils.getInstance().getHeightInPx(context);
            return heightInPx - SizeUtils.dp2px(8.0F);
        }

        @Override
        public int getHalfHeight4BaseBottomSheetDialogFragment(Context context) {
            return ScreenUtils.getInstance().getRawHeightInPx(context) / 2;
        }

        @Override
        public int getLeftMarginNavigationView() {
            return 0;
        }

        @Override
        public int getLrMarginForToolbarContent(Context context) {
            int lrMarginForToolbarContent = getCardLRMargin();
            lrMarginForToolbarContent += 2 * getCardInterval(context);
            // Places toolbar content two columns and two gutters inside the side margin on each
            // edge.
            return lrMarginForToolbarContent + 2 * getCardGutter();
        }

        @Override
        public int getLrMarginForModal(Context context) {
            int lrMarginForModal = getBasicLRMargin();
            lrMarginForModal += 3 * getCardInterval(context);
            // Three columns and two gutters plus the margin per side. The bottom-sheet widths
            // above then keep the middle six columns and seven gutters.
            return lrMarginForModal + 2 * getCardGutter();
        }

        @Override
        public int getTwoBtnDlgWindowLayoutWidth(Context context) {
            // Fixed six columns and seven gutters; see the modal margin above for why this lines
            // up with the sheets.
            return 6 * getCardInterval(context) + 7 * getCardGutter();
        }

        @Override
        public int getHomeEntrancePageSize() {
            return HOME_ENTRANCE_PAGE_SIZE_PAD;
        }

        @Override
        public int getRankViewWidth(Context context) {
            // Below 840 dp the content width is split in half as in the eight-column constant.
            // Wider screens get a fixed span of four basic columns and three gutters.
            if ((int) (SizeUtils.px2dp(ScreenUtils.getScreenWidth(context)))
                    < 840) {
                return (getFullWidth(context) - getBasicLRMargin() * 2
                        - getBasicGutter() * 2) / 2;
            }
            return 4 * getBasicInterval(context)
                    + 3 * getCardGutter();
        }

        @Override
        @LayoutRes
        public int getIndividualEditFragmentLayoutResId() {
            return R.layout.hiscenario_fragment_individual_edit_pad;
        }

        @Override
        public int getMaxPopupMenuWidth(AutoScreenColumn autoScreenColumn) {
            return getWidthByInterval(autoScreenColumn, 8);
        }

        @Override
        public int getSpanCount4CardRecyclerView(Context context) {
            if ("pad_small_land".equals(DensityUtils.getGridModel(context))) {
                return 4;
            }

            if (DensityUtils.isPadPortrait(context)) {
                return 4;
            }
            return 6;
        }

        @Override
        public int getColumnNum(CardRadio cardRadio, Context context) {
            String macType = DensityUtils.getGridModel(context);
            // Only the "pad_small_land" grid model falls back to getMateXColumnNum. Unlike the
            // span counts above, portrait is not checked here.
            if ("pad_small_land".equals(macType)) {
                return cardRadio.getMateXColumnNum();
            }
            return cardRadio.getPadColumnNum();
        }
    };

    /**
     * Enum static fields are initialized after the constants, so the overriding methods may read
     * these once called, but nothing that runs while the constants are created may. dp2px runs
     * once, at class initialization.
     */
    private static final int PHONE_BOTTOM_HEIGHT = SizeUtils.dp2px(56);
    private static final int PAD_BOTTOM_HEIGHT = SizeUtils.dp2px(36);
    public static final int HOME_ENTRANCE_PAGE_SIZE = 4;
    public static final int HOME_ENTRANCE_PAGE_SIZE_MATE_X = 5;
    public static final int HOME_ENTRANCE_PAGE_SIZE_PAD = 8;

    public static final int MUSIC_LIGHT_COLUMN_COUNT = 4;
    public static final int MUSIC_LIGHT_COLUMN_COUNT_FIVE = 5;
    public static final int MUSIC_LIGHT_COLUMN_COUNT_EIGHT = 8;

    /**
     * Fixed 12 dp gutter used by all three constants. Being static, it does not vary per constant;
     * getCardGutter returns the same size.
     */
    public static int getBasicGutter() {
        return SizeUtils.dp2px(12.0F);
    }

    /**
     * Backs the three getBasicInterval overrides, with gutterNum one less than columnNum so
     * margins, gutters and columns tile the full width. Uses the overridable getFullWidth and
     * getBasicLRMargin of the constant it runs on.
     */
    public final int getBasicInterval(Context context, int gutterNum, int columnNum) {
        int horizontalMargin = getBasicLRMargin();
        return (getFullWidth(context) - horizontalMargin * 2
                - getBasicGutter() * gutterNum) / columnNum;
    }

    @Override
    public int getDividerProviderLeftRightMargin() {
        return SizeUtils.dp2px(6.0F);
    }

    @Override
    public int getDividerProviderBottomMargin() {
        return SizeUtils.dp2px(12.0F);
    }

    @Override
    public int getStartEndMargin4CardRecyclerView() {
        // Subtracts the 6 dp item margin so that padding plus an item's own margin equals the side
        // margin. With a 36 px margin and an 18 px item margin, the padding is 18 px.
        return getBasicLRMargin() - getCardMargin4CardRecyclerView();
    }

    @Override
    public int getFullWidth(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }

    @Override
    public int getCardGutter() {
        return SizeUtils.dp2px(12.0F);
    }

    @Override
    public int getMaxCountBubbleWidth(AutoScreenColumn autoScreenColumn) {
        // Six-column default, kept by the 8- and 12-column constants and replaced by three in the
        // four-column one.
        return getWidthByInterval(autoScreenColumn, 6);
    }

    @Override
    public int getMaxGuidanceBubbleWidth(AutoScreenColumn autoScreenColumn) {
        // Six-column default; the four-column constant replaces it with four.
        return getWidthByInterval(autoScreenColumn, 6);
    }

    /**
     * Card-grid twin of getBasicInterval. With the margins and gutters shown, it yields the same
     * value as getBasicInterval for each constant.
     */
    public final int getCardInterval(Context context, int gutterNum, int columnNum) {
        int horizontalMargin = getCardLRMargin();
        return (getFullWidth(context) - horizontalMargin * 2
                - gutterNum * getCardGutter()) / columnNum;
    }

    // Width of the given number of columns including the gutters between them
    public final int getWidthByInterval(AutoScreenColumn autoScreenColumn, int intervalLimit) {
        // Takes interval and gutter from the AutoScreenColumn passed in, not from this constant.
        // With a 225 px interval, 36 px gutter and a limit of 4: 900 + 108 = 1008 px.
        return autoScreenColumn.getBasicInterval() * intervalLimit
                + (intervalLimit - 1) * autoScreenColumn.getBasicGutter();
    }
}
