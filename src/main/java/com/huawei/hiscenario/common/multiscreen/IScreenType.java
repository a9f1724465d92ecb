/*
 * Declares the layout values a screen class must supply: side margins, gutters, intervals, dialog
 * and bubble widths, grid span counts, bottom sheet sizes, an exit animation and a layout
 * resource. AutoScreenColumn forwards most of its getters to the screen type chosen in its
 * reset(). It passes its stored Context to the methods that take one, and passes itself to the
 * three bubble and menu width methods.
 */
package com.huawei.hiscenario.common.multiscreen;

import android.content.Context;

import androidx.annotation.AnimRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Px;

/**
 * 场景基类布局及控件size的定义
 *
 */
public interface IScreenType {
    int getCardLRMargin();

    int getDividerProviderLeftRightMargin();

    int getDividerProviderBottomMargin();

    int getDialogMargin(Context context);

    int getStartEndMargin4CardRecyclerView();

    int getCardMargin4CardRecyclerView();

    int getOriginLRMargin();

    int getBasicLRMargin();

    int getCardGutter();

    int getTwoBtnDlgWindowLayoutWidth(Context context);

    int getBasicInterval(Context context);

    /**
     * Gives the number of columns the given card kind takes on this screen class.
     */
    int getColumnNum(CardRadio cardRadio, Context context);

    int getHomeEntrancePageSize();

    int getMaxCountBubbleWidth(AutoScreenColumn columnContext);

    int getMaxPopupMenuWidth(AutoScreenColumn columnContext);

    int getMaxGuidanceBubbleWidth(AutoScreenColumn columnContext);

    int getGravitySnapHelperMarginEnd();

    int getLrMarginForToolbarContent(Context context);

    int getCardInterval(Context context);

    int getFullWidth(Context context);

    int getBottomMarginWithoutBottomNavigation();
    int getBottomMarginWithBottomNavigation();

    int getRequestedOrientation();

    @AnimRes
    int getPendingTransitionExitAnim();

    /**
     * The result is in pixels.
     */
    @Px
    int getRankViewWidth(Context context);

    int getLeftMarginNavigationView();

    int getLrMarginForModal(Context context);

    int getSpanCount4CardRecyclerView(Context context);

    int getMaxHeight4BaseBottomSheetDialogFragment(Context context);

    int getHalfHeight4BaseBottomSheetDialogFragment(Context context);

    int getFullWidth4BaseBottomSheetDialogFragment(Context context);

    int getFullWidth4BaseBottomSheetDialogFragmentWithEdges(Context context);

    /**
     *多屏适配中，获取推荐的多列数量
     * @return 获取到的多列数量
     */
    int getSpanCountSceneRecommend(Context context);

    int getMusicLightGridColumnCount();
    @LayoutRes int getIndividualEditFragmentLayoutResId();
}
