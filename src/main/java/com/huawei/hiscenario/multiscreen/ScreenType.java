/*
 * Supplies per-device layout sizes in pixels for three screen kinds, phone, SCREEN_MATE_X and pad,
 * as enum constants that override the IScreenType methods that differ by kind, while shared
 * methods sit on the enum itself. Most sizes come from one grid. getFullWidth gives the usable
 * width, the margin and gutter getters reserve fixed dp amounts, and getBasicInterval or
 * getCardInterval divide the rest into equal columns. Derived sizes such as modal insets, dialog
 * widths and rank view widths are sums of whole columns and gutters. Apart from the two
 * bottom-height constants, values are recomputed on each call from the Context, the density and
 * HorizontalPaddingUtil.
 */
package com.huawei.hiscenario.multiscreen;

import static com.huawei.hiscenario.multiscreen.UiConstants.DEFAULT_INT_EIGHT;
import static com.huawei.hiscenario.multiscreen.UiConstants.DEFAULT_INT_FIVE;
import static com.huawei.hiscenario.multiscreen.UiConstants.DEFAULT_INT_FOUR;
import static com.huawei.hiscenario.multiscreen.UiConstants.DEFAULT_INT_ONE;
import static com.huawei.hiscenario.multiscreen.UiConstants.DEFAULT_INT_SEVEN;
import static com.huawei.hiscenario.multiscreen.UiConstants.DEFAULT_INT_SIX;
import static com.huawei.hiscenario.multiscreen.UiConstants.DEFAULT_INT_THREE;
import static com.huawei.hiscenario.multiscreen.UiConstants.DEFAULT_INT_TWO;
import static com.huawei.hiscenario.multiscreen.UiConstants.DP_VALUE_SIX;
import static com.huawei.hiscenario.multiscreen.UiConstants.DP_VALUE_TWELVE;
import static com.huawei.hiscenario.multiscreen.UiConstants.DP_VALUE_TWENTY_FOUR;

import android.content.Context;
import android.content.pm.ActivityInfo;

import androidx.annotation.AnimRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.huawei.hiscenario.ThemeManager;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.CardRadio;
import com.huawei.hiscenario.common.multiscreen.HorizontalPaddingUtil;
import com.huawei.hiscenario.common.multiscreen.IScreenType;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.common.util.AppContext;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;

/**
 * 不同屏幕类型适配工具
 */
public enum ScreenType implements IScreenType {
    /**
     * 手机
     */
    SCREEN_NORMAL {
        // Phone snap end margin equals the outer page margin, including the HorizontalPaddingUtil
        // left edge offset.
        @Override
        public int getGravitySnapHelperMarginEnd() {
            return getBasicLRMargin();
        }

        // Spans the actual screen width less 32 dp, the same 32 dp that getDialogMargin returns
        // for phones.
        @Override
        public int getTwoBtnDlgWindowLayoutWidth(@NonNull Context context) {
            return DensityUtils.getActualScreenWidthPixel(context) - SizeUtils.dp2px(32.0F);
        }

        @Override
        public int getLeftMarginNavigationView() {
            return UiConstants.CONSTANT_ZERO;
        }

        // Column count is read from the CardRadio; each constant picks its own getter on the same
        // object.
        @Override
        public int getColumnNum(CardRadio cardRadio) {
            return cardRadio.getNormalColumnNum();
        }

        @Override
        public int getFullWidth4BaseBottomSheetDialogFragment(@NonNull Context context) {
            return DensityUtils.getActualScreenWidthPixel(context);
        }

        // Phone bottom sheets use the screen height, not the ThemeManager window height used by
        // the other two constants. Integer division truncates, e.g. 2341 px gives 1170.
        @Override
        public int getHalfHeight4BaseBottomSheetDialogFragment(@NonNull Context context) {
            return ScreenUtils.getInstance().getHeightInPx(context) / DEFAULT_INT_TWO;
        }

        @Override
        public int getMaxHeight4BaseBottomSheetDialogFragment(@NonNull Context context) {
            return ScreenUtils.getInstance().getHeightInPx(context);
        }

        // Phones add no side inset to modals or toolbar content, while the larger screens inset by
        // whole grid columns.
        @Override
        public int getLrMarginForModal(@NonNull Context context) {
            return 0;
        }

        @Override
        public int getLrMarginForToolbarContent(@NonNull Context context) {
            return 0;
        }

        @Override
        public int getHomeEntrancePageSize() {
            return HOME_ENTRANCE_PAGE_SIZE;
        }

        // Sum of the fixed 56 dp PHONE_BOTTOM_HEIGHT and the navigation bar height, both in
        // pixels.
        @Override
        public int getBottomMarginWithBottomNavigation() {
            return PHONE_BOTTOM_HEIGHT + DensityUtils.loadNavigationBarHeight();
        }

        @Override
        public int getBottomMarginWithoutBottomNavigation() {
            return PHONE_BOTTOM_HEIGHT;
        }

        // Bubble and popup widths span several grid columns plus the gutters between them: three
        // columns for the count bubble and four for guidance and popups, narrower than the
        // six-column enum defaults.
        @Override
        public int getMaxCountBubbleWidth(@NonNull AutoScreenColumn autoScreenColumn) {
            return getWidthByInterval(autoScreenColumn, DEFAULT_INT_THREE);
        }

        @Override
        public int getRankViewWidth(@NonNull Context context) {
            return UiConstants.CONSTANT_ZERO;
        }

        @Override
        public int getMaxGuidanceBubbleWidth(@NonNull AutoScreenColumn autoScreenColumn) {
            return getWidthByInterval(autoScreenColumn, DEFAULT_INT_FOUR);
        }

        @Override
        @LayoutRes
        public int getIndividualEditFragmentLayoutResId() {
            return R.layout.hiscenario_fragment_individual_edit;
        }

        // Phone grid has four columns separated by three gutters. Example at 3 px per dp with no
        // edge offset: (1080 - 2*36 - 3*36) / 4 = 225 px per column.
        @Override
        public int getBasicInterval(@NonNull Context context) {
            return getBasicInterval(context, DEFAULT_INT_THREE, DEFAULT_INT_FOUR);
        }

        // Outer margin is 12 dp plus the left edge width from HorizontalPaddingUtil, so it grows
        // with that offset; getOriginLRMargin returns the same 12 dp without it.
        @Override
        public int getBasicLRMargin() {
            int offset = HorizontalPaddingUtil.getInstance().getLeftEdgeWidth();
            return SizeUtils.dp2px(DP_VALUE_TWELVE) + offset;
        }

        @Override
        public int getOriginLRMargin() {
            return SizeUtils.dp2px(DP_VALUE_TWELVE);
        }

        @Override
        public int getCardInterval(@NonNull Context context) {
            return getCardInterval(context, DEFAULT_INT_THREE, DEFAULT_INT_FOUR);
        }

        // Computed the same way as getBasicLRMargin, so basic and card columns come out equal on
        // phones.
        @Override
        public int getCardLRMargin() {
            int defaultEdge = SizeUtils.dp2px(DP_VALUE_TWELVE);
            return HorizontalPaddingUtil.getInstance().getLeftEdgeWidth() + defaultEdge;
        }

        @Override
        public int getMaxPopupMenuWidth(@NonNull AutoScreenColumn autoScreenColumn) {
            return getWidthByInterval(autoScreenColumn, DEFAULT_INT_FOUR);
        }

        @Override
        public int getCardMargin4CardRecyclerView() {
            return SizeUtils.dp2px(DP_VALUE_SIX);
        }

        // Two spans for the card list and the recommendation list, against four on SCREEN_MATE_X
        // and six or five on pad.
        @Override
        public int getSpanCount4CardRecyclerView() {
            return DEFAULT_INT_TWO;
        }

        @Override
        public int getDialogMargin(@NonNull Context context) {
            return SizeUtils.dp2px(32.0F);
        }

        @Override
        public int getSpanCountSceneRecommend() {
            return DEFAULT_INT_TWO;
        }

        @Override
        public int getMusicLightGridColumnCount() {
            return MUSIC_LIGHT_COLUMN_COUNT;
        }

        // Phones and SCREEN_MATE_X request portrait; only SCREEN_PAD asks for landscape.
        @Override
        public int getRequestedOrientation() {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }

        // Exit animation slides left on phones; the other two constants slide down.
        @Override
        @AnimRes
        public int getPendingTransitionExitAnim() {
            return R.anim.hiscenario_activity_slide_left_out;
        }
    },

    /**
     * MateX屏幕
     */
    SCREEN_MATE_X {
        @Override
        public int getGravitySnapHelperMarginEnd() {
            return getBasicLRMargin();
        }

        // Dialog spans six of the eight card columns plus seven gutters: the five between those
        // columns and one beside each outer column. Example with 200 px columns and 36 px gutters:
        // 7*36 + 6*200 = 1452 px.
        @Override
        public int getTwoBtnDlgWindowLayoutWidth(@NonNull Context context) {
            return getCardGutter() * DEFAULT_INT_SEVEN + getCardInterval(context) * DEFAULT_INT_SIX;
        }

        @Override
        public int getLeftMarginNavigationView() {
            return UiConstants.CONSTANT_ZERO;
        }

        @Override
        public int getColumnNum(CardRadio cardRadio) {
            return cardRadio.getMateXColumnNum();
        }

        // Sheet width is the screen width less the modal inset on both sides, so it lines up with
        // the card grid.
        @Override
        public int getFullWidth4BaseBottomSheetDialogFragment(@NonNull Context context) {
            return DensityUtils.getActualScreenWidthPixel(context) - getLrMarginForModal(context) * DEFAULT_INT_TWO;
        }

        // Half height comes from the ThemeManager window height, while the maximum height uses the
        // screen height less 8 dp.
        @Override
        public int getHalfHeight4BaseBottomSheetDialogFragment(@NonNull Context context) {
            return ThemeManager.getInstance().getWindowHeight(context) / DEFAULT_INT_TWO;
        }

        @Override
        public int getMaxHeight4BaseBottomSheetDialogFragment(Context context) {
            return ScreenUtils.getInstance().getHeightInPx(context) - SizeUtils.dp2px(DEFAULT_INT_EIGHT);
        }

        // Modals are inset by the card margin plus one card column; getLrMarginForToolbarContent
        // adds one more gutter on top of that.
        @Override
        public int getLrMarginForModal(@NonNull Context context) {
            return getCardLRMargin() + getCardInterval(context);
        }

        @Override
        public int getLrMarginForToolbarContent(@NonNull Context context) {
            return getCardLRMargin() + getCardInterval(context) + getCardGutter();
        }

        @Override
        public int getHomeEntrancePageSize() {
            return HOME_ENTRANCE_PAGE_SIZE_MATE_X;
        }

        // Uses the 36 dp PAD_BOTTOM_HEIGHT instead of the phone's 56 dp, with the navigation bar
        // height added.
        @Override
        public int getBottomMarginWithBottomNavigation() {
            return PAD_BOTTOM_HEIGHT + DensityUtils.loadNavigationBarHeight();
        }

        @Override
        public int getBottomMarginWithoutBottomNavigation() {
            return PAD_BOTTOM_HEIGHT;
        }

        // Half the width left after both outer margins and two gutters; integer division drops any
        // odd pixel.
        @Override
        public int getRankViewWidth(@NonNull Context context) {
            return (getFullWidth(context) - DEFAULT_INT_TWO * getBasicLRMargin() - DEFAULT_INT_TWO * getBasicGutter()) / DEFAULT_INT_TWO;
        }

        @Override
        @LayoutRes
        public int getIndividualEditFragmentLayoutResId() {
            return R.layout.hiscenario_fragment_individual_edit_pad;
        }

        // Eight columns separated by seven gutters. The outer margin is 24 dp when DensityUtils
        // reports pad portrait and 12 dp otherwise, so the column width changes with orientation.
        @Override
        public int getBasicInterval(@NonNull Context context) {
            return getBasicInterval(context, DEFAULT_INT_SEVEN, DEFAULT_INT_EIGHT);
        }

        // Orientation is read from AppContext rather than from a passed Context; getOriginLRMargin
        // and getCardLRMargin apply the same rule, so all three agree.
        @Override
        public int getBasicLRMargin() {
            return SizeUtils.dp2px((DensityUtils.isPadPortrait(AppContext.getContext())
                            ? DP_VALUE_TWENTY_FOUR
                            : DP_VALUE_TWELVE)
                    );
        }

        @Override
        public int getOriginLRMargin() {
            return SizeUtils.dp2px(
                    DensityUtils.isPadPortrait(AppContext.getContext())
                            ? DP_VALUE_TWENTY_FOUR
                            : DP_VALUE_TWELVE);
        }

        @Override
        public int getCardInterval(@NonNull Context context) {
            return getCardInterval(context, DEFAULT_INT_SEVEN, DEFAULT_INT_EIGHT);
        }

        @Override
        public int getCardLRMargin() {
            return SizeUtils.dp2px((DensityUtils.isPadPortrait(AppContext.getContext())
                            ? DP_VALUE_TWENTY_FOUR
                            : DP_VALUE_TWELVE)
            );
        }

        @Override
        public int getMaxPopupMenuWidth(@NonNull AutoScreenColumn autoScreenColumn) {
            return getWidthByInterval(autoScreenColumn, DEFAULT_INT_SIX);
        }

        @Override
        public int getCardMargin4CardRecyclerView() {
            return SizeUtils.dp2px(DP_VALUE_SIX);
        }

        @Override
        public int getSpanCount4CardRecyclerView() {
            return DEFAULT_INT_FOUR;
        }

        // Total dialog margin for both sides: one column plus one outer margin on each side.
        @Override
        public int getDialogMargin(@NonNull Context context) {
            return (getBasicInterval(context) + getBasicLRMargin()) * DEFAULT_INT_TWO;
        }

        @Override
        public int getSpanCountSceneRecommend() {
            return DEFAULT_INT_FOUR;
        }

        @Override
        public int getMusicLightGridColumnCount() {
            return MUSIC_LIGHT_COLUMN_COUNT_FIVE;
        }

        @Override
        public int getRequestedOrientation() {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }

        @Override
        @AnimRes
        public int getPendingTransitionExitAnim() {
            return R.anim.hiscenario_slide_down;
        }
    },

    /**
     * Pad屏幕
     */
    SCREEN_PAD {
        // Outer margin less half a gutter: 24 dp - 6 dp = 18 dp.
        @Override
        public int getGravitySnapHelperMarginEnd() {
            return getBasicLRMargin() - getBasicGutter() / DEFAULT_INT_TWO;
        }

        @Override
        public int getTwoBtnDlgWindowLayoutWidth(@NonNull Context context) {
            return getCardGutter() * DEFAULT_INT_SEVEN + getCardInterval(context) * DEFAULT_INT_SIX;
        }

        // Fixed 96 dp, the same amount getFullWidth subtracts on pads.
        @Override
        public int getLeftMarginNavigationView() {
            int widthNavigation = SizeUtils.dp2px(96.0F);
            return widthNavigation;
        }

        @Override
        public int getColumnNum(CardRadio cardRadio) {
            return cardRadio.getPadColumnNum();
        }

        // Pad grid width is the ScreenUtils screen width less 96 dp. Every interval, modal inset
        // and rank width on pad is therefore measured on this narrower width, not on the window
        // width the other two constants use.
        @Override
        public int getFullWidth(@NonNull Context context) {
            return ScreenUtils.getInstance().getWidthInPx(context) - SizeUtils.dp2px(96.0F);
        }

        @Override
        public int getFullWidth4BaseBottomSheetDialogFragment(@NonNull Context context) {
            return DensityUtils.getActualScreenWidthPixel(context) - getLrMarginForModal(context) * DEFAULT_INT_TWO;
        }

        @Override
        public int getHalfHeight4BaseBottomSheetDialogFragment(@NonNull Context context) {
            return ThemeManager.getInstance().getWindowHeight(context) / DEFAULT_INT_TWO;
        }

        @Override
        public int getMaxHeight4BaseBottomSheetDialogFragment(Context context) {
            return ScreenUtils.getInstance().getHeightInPx(context) - SizeUtils.dp2px(DEFAULT_INT_EIGHT);
        }

        // Inset on each side is the outer margin, three card columns and the two gutters between
        // them.
        @Override
        public int getLrMarginForModal(@NonNull Context context) {
            return getBasicLRMargin() + getCardInterval(context) * DEFAULT_INT_THREE + getCardGutter() * DEFAULT_INT_TWO;
        }

        // Toolbar content is inset by the card margin, two card columns and two gutters.
        @Override
        public int getLrMarginForToolbarContent(@NonNull Context context) {
            return getCardLRMargin() + getCardInterval(context) * DEFAULT_INT_TWO + getCardGutter() * DEFAULT_INT_TWO;
        }

        @Override
        public int getHomeEntrancePageSize() {
            return HOME_ENTRANCE_PAGE_SIZE_PAD;
        }

        // No fixed bottom bar height on pads; only the navigation bar height is reserved.
        @Override
        public int getBottomMarginWithBottomNavigation() {
            return DensityUtils.loadNavigationBarHeight();
        }

        @Override
        public int getBottomMarginWithoutBottomNavigation() {
            return UiConstants.CONSTANT_ZERO;
        }

        // Below 840 dp of window width, the value of UiConstants.TWELVE_GRID_SCREEN_WIDTH, the
        // rank view takes half the content width as on SCREEN_MATE_X. At 840 dp or more it spans
        // four basic columns and the three gutters between them. The dp width is truncated first,
        // so 839.9 dp counts as 839.
        @Override
        public int getRankViewWidth(@NonNull Context context) {
            if ((int) SizeUtils.pxToDip(ThemeManager.getWindowWidth(context)) < 840) {
                return (getFullWidth(context) - DEFAULT_INT_TWO * getBasicLRMargin() - DEFAULT_INT_TWO * getBasicGutter()) / DEFAULT_INT_TWO;
            }
            int basicIntervalMargin = 4;
            return basicIntervalMargin * getBasicInterval(context) + getCardGutter() * DEFAULT_INT_THREE;
        }

        @Override
        @LayoutRes
        public int getIndividualEditFragmentLayoutResId() {
            return R.layout.hiscenario_fragment_individual_edit_pad;
        }

        // Twelve columns separated by eleven gutters. Example at 2 px per dp on a 2560 px screen:
        // full width 2368, margins 48 each, gutters 24, so (2368 - 96 - 264) / 12 = 167 px.
        @Override
        public int getBasicInterval(@NonNull Context context) {
            return getBasicInterval(context, 11, 12);
        }

        @Override
        public int getBasicLRMargin() {
            return SizeUtils.dp2px(DP_VALUE_TWENTY_FOUR);
        }

        @Override
        public int getOriginLRMargin() {
            return SizeUtils.dp2px(DP_VALUE_TWENTY_FOUR);
        }

        @Override
        public int getCardInterval(@NonNull Context context) {
            return getCardInterval(context, 11, 12);
        }

        @Override
        public int getCardLRMargin() {
            return SizeUtils.dp2px(DP_VALUE_TWENTY_FOUR);
        }

        @Override
        public int getMaxPopupMenuWidth(@NonNull AutoScreenColumn autoScreenColumn) {
            return getWidthByInterval(autoScreenColumn, DEFAULT_INT_EIGHT);
        }

        @Override
        public int getCardMargin4CardRecyclerView() {
            return SizeUtils.dp2px(DP_VALUE_SIX);
        }

        @Override
        public int getSpanCount4CardRecyclerView() {
            return DEFAULT_INT_SIX;
        }

        // Total for both sides of one outer margin, three columns and two gutters. Basic and card
        // margins are both 24 dp and both gutters are 12 dp here, so this equals twice
        // getLrMarginForModal.
        @Override
        public int getDialogMargin(@NonNull Context context) {
            return (getBasicInterval(context) * DEFAULT_INT_THREE + getBasicGutter() * DEFAULT_INT_TWO + getBasicLRMargin()) * DEFAULT_INT_TWO;
        }

        @Override
        public int getSpanCountSceneRecommend() {
            return DEFAULT_INT_FIVE;
        }

        @Override
        public int getMusicLightGridColumnCount() {
            return MUSIC_LIGHT_COLUMN_COUNT_EIGHT;
        }

        // Pads request landscape orientation.
        @Override
        public int getRequestedOrientation() {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }

        @Override
        @AnimRes
        public int getPendingTransitionExitAnim() {
            return R.anim.hiscenario_slide_down;
        }
    };

    /**
     * 手机端模式列表每页展示的数量
     */
    public static final int HOME_ENTRANCE_PAGE_SIZE = 4;
    /**
     * Page sizes for each screen kind, returned by each constant's getHomeEntrancePageSize.
     */
    public static final int HOME_ENTRANCE_PAGE_SIZE_MATE_X = 5;
    public static final int HOME_ENTRANCE_PAGE_SIZE_PAD = 8;
    /**
     * Converted to pixels once when the enum class initializes, so a later density change updates
     * neither this value nor PHONE_BOTTOM_HEIGHT.
     */
    public static final int PAD_BOTTOM_HEIGHT = SizeUtils.dp2px(36.0F);
    /**
     * Music light grid columns: four on phones, five on SCREEN_MATE_X, eight on pads.
     */
    public static final int MUSIC_LIGHT_COLUMN_COUNT = 4;
    public static final int MUSIC_LIGHT_COLUMN_COUNT_FIVE = 5;
    public static final int MUSIC_LIGHT_COLUMN_COUNT_EIGHT = 8;
    public static final int PHONE_BOTTOM_HEIGHT = SizeUtils.dp2px(56.0F);


    /**
     * 获得“间隙”的宽度（单位：像素）
     *
     * @return int
     */
    public static int getBasicGutter() {
        // Fixed 12 dp for every screen kind, the same as getCardGutter. The method is static, so
        // constants can't override it.
        return SizeUtils.dp2px(DP_VALUE_TWELVE);
    }

    /**
     * Splits the content width into equal columns: the full width less two outer margins and
     * gutterCount gutters, divided by columns with integer truncation. columns must not be zero;
     * the callers shown pass 4, 8 or 12. A width narrower than the margins gives a negative
     * result.
     */
    public final int getBasicInterval(@NonNull Context context, int gutterCount, int columns) {
        return (getFullWidth(context) - DEFAULT_INT_TWO * getBasicLRMargin() - gutterCount * getBasicGutter()) / columns;
    }

    /**
     * 获得“卡片”的间隙宽度（单位：像素）
     *
     * @return int
     */
    @Override
    public int getCardGutter() {
        return SizeUtils.dp2px(DP_VALUE_TWELVE);
    }

    /**
     * 按卡片边距和卡片间隙计算单列宽度（单位：像素）
     *
     * @param context 用于获得屏幕宽度
     * @param totalGutterCount 间隙个数
     * @param columnCount 列数
     * @return 单列宽度
     */
    public final int getCardInterval(Context context, int totalGutterCount, int columnCount) {
        // Same split as getBasicInterval but with the card margin and card gutter, so the two
        // differ only where getCardLRMargin differs from getBasicLRMargin.
        return (getFullWidth(context) - DEFAULT_INT_TWO * getCardLRMargin() - totalGutterCount * getCardGutter()) / columnCount;

    }

    /**
     * Outer margin minus the 6 dp that each card adds on its own side, so the first card's edge
     * sits at getBasicLRMargin. On pad: 24 dp - 6 dp = 18 dp.
     */
    @Override
    public int getStartEndMargin4CardRecyclerView() {
        return getBasicLRMargin() - getCardMargin4CardRecyclerView();
    }

    @Override
    public int getDividerProviderLeftRightMargin() {
        return SizeUtils.dp2px(DP_VALUE_SIX);
    }

    @Override
    public int getDividerProviderBottomMargin() {
        return SizeUtils.dp2px(DP_VALUE_TWELVE);
    }

    /**
     * 获得屏幕宽度
     *
     * @param context 用于获得屏幕宽度
     * @return int
     */
    @Override
    public int getFullWidth(@NonNull Context context) {
        // Default usable width is the ThemeManager window width; SCREEN_PAD replaces it with the
        // screen width less 96 dp.
        return ThemeManager.getWindowWidth(context);
    }

    @Override
    public int getMaxCountBubbleWidth(@NonNull AutoScreenColumn autoScreenColumn) {
        // Six-column default used by SCREEN_MATE_X and SCREEN_PAD; phones override both bubble
        // widths with narrower spans.
        return getWidthByInterval(autoScreenColumn, DEFAULT_INT_SIX);
    }

    @Override
    public int getMaxGuidanceBubbleWidth(@NonNull AutoScreenColumn autoScreenColumn) {
        return getWidthByInterval(autoScreenColumn, DEFAULT_INT_SIX);
    }

    /**
     * 计算若干列及其之间间隙的总宽度（单位：像素）
     *
     * @param column 栅格参数
     * @param gutterCount 列数
     * @return 总宽度
     */
    public final int getWidthByInterval(@NonNull AutoScreenColumn column, int gutterCount) {
        // gutterCount is used as a column count: that many column widths plus one gutter fewer
        // between them. Example: 3 columns of 225 px with 36 px gutters give 675 + 72 = 747 px. A
        // count of 0 yields minus one gutter.
        return column.getBasicInterval() * gutterCount
                + column.getBasicGutter() * (gutterCount - DEFAULT_INT_ONE);
    }
}
