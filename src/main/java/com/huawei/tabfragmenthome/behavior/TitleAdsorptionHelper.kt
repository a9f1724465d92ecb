/*
 * Drives a collapsible home title whose height follows a list's vertical scroll offset. While the
 * list scrolls, updateTitleHeightByOffset maps the offset to a height. setTitleHeight applies that
 * height to the title root and derives text size, text padding and the image layout's top margin
 * from it. When scrolling settles, handleStableState snaps the title open or to its content height
 * with a short animation that scrolls the list in step. Dimensions and views are resolved lazily
 * on first use and then cached.
 */
package com.huawei.tabfragmenthome.behavior

import android.animation.ValueAnimator
import android.app.Activity
import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.huawei.tabfragmenthome.view.FadingLayout
import com.huawei.tabfragmenthome.weather.WeatherTitleListener
import com.huawei.uikit.phone.hwtextview.widget.HwTextView
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.util.ScreenUtil
import com.huawei.vassistant.fusion.viewsentrance.home.weather.WeatherReporter

import org.koin.core.component.KoinComponent

class TitleAdsorptionHelper(
    private val weatherHelper: WeatherTitleListener,
    private val activity: Activity,
    private val layout: View,
    private val recyclerView: RecyclerView
) : KoinComponent {

    /**
     * Height of the title at its smallest stable state; also the scroll distance over which the
     * title shrinks.
     */
    val titleContentHeight by lazy {
        activity.resources.getDimensionPixelSize(R.dimen.title_content_height)
    }

    val titleTotalHeight by lazy {
        activity.resources.getDimensionPixelSize(R.dimen.title_total_height)
    }

    /**
     * Views are looked up on first access and cached; a missing id throws at that point because of
     * the non-null assertion.
     */
    val titleRootLayout: RelativeLayout by lazy {
        layout.findViewById<RelativeLayout>(R.id.title_root_layout)!!
    }

    val titleTextLayout: RelativeLayout by lazy {
        layout.findViewById<RelativeLayout>(R.id.title_text_layout)!!
    }

    val titleTextView: HwTextView by lazy {
        layout.findViewById<HwTextView>(R.id.greeting)!!
    }

    val gifImageLayout: FadingLayout by lazy {
        activity.findViewById<FadingLayout>(R.id.imageView_gif_layout)!!
    }

    /**
     * Converted to dp because updateTitleTextSize sets sizes in dp units; if resources are null,
     * this falls back to 0 px.
     */
    val titleTextMaxSize by lazy {
        val titleTextMaxSizeInPx =
            activity.resources?.getDimensionPixelSize(R.dimen.emui_text_size_headline7) ?: 0
        return@lazy ScreenUtil.pxToDp(activity, titleTextMaxSizeInPx)
    }

    val titleTextMinSize by lazy {
        val titleTextMaxSizeInPx =
            activity.resources?.getDimensionPixelSize(R.dimen.emui_text_size_headline8) ?: 0
        return@lazy ScreenUtil.pxToDp(activity, titleTextMaxSizeInPx)
    }

    val titleTextMaxHeightTopPadding by lazy {
        activity.resources.getDimensionPixelSize(R.dimen.home_title_max_height_text_padding_top)
    }
    val titleTextMaxHeightBottomPadding by lazy {
        activity.resources.getDimensionPixelSize(R.dimen.home_title_max_height_text_padding_bottom)
    }
    val titleTextMinHeightTopPadding by lazy {
        activity.resources.getDimensionPixelSize(R.dimen.home_title_min_height_text_padding_top)
    }
    val titleTextMinHeightBottomPadding by lazy {
        activity.resources.getDimensionPixelSize(R.dimen.home_title_min_height_text_padding_bottom)
    }
    /**
     * Extra upward shift for the image layout: the pad dimension on tablets or that main screen, a
     * landscape dimension on phones, else 0. Being lazy, it is fixed at first use and does not
     * follow later orientation changes.
     */
    val weatherSourceLayoutTopMargin by lazy {
        if (ScreenUtil.isTablet(activity) || ScreenUtil.isDxdMainScreen(activity)) {
            activity.resources.getDimensionPixelSize(R.dimen.title_extra_margin_for_pad)
        } else if (ScreenUtil.isLandscape(activity)) {
            activity.resources.getDimensionPixelSize(R.dimen.title_extra_margin_for_phone_landscape)
        } else {
            0
        }
    }

    // 边界临界点
    val titleBoundaryHeight by lazy {
        // Offsets below this snap the title open, and offsets from here up to the content height
        // snap it closed; for example, a content height of 100 gives 50.
        titleContentHeight / 2
    }

    fun getActivity(): Activity = activity

    fun getLayout(): View = layout

    /**
     * Shifts the image layout up by the hidden part of the title, capped at the content height.
     * For example, with total 200, content 100 and title 170, hidden is 30, so topMargin is -30
     * minus the extra margin.
     */
    fun updateGifLayoutTopMargin(titleHeight: Int) {
        val layoutParams = gifImageLayout.layoutParams as RelativeLayout.LayoutParams
        val absContentHeight = titleContentHeight
        val absTotalHeight = titleTotalHeight
        val hiddenHeight = absContentHeight.coerceAtMost(absTotalHeight - titleHeight)
        val transY = -hiddenHeight
        layoutParams.topMargin = transY - weatherSourceLayoutTopMargin
        gifImageLayout.layoutParams = layoutParams
    }

    /**
     * Forces the collapsed look at once: content height, minimum text size, and fixed pixel
     * padding and image margin instead of the interpolated values.
     */
    fun resetLayout() {
        val titleLayoutParams = titleRootLayout.layoutParams as RelativeLayout.LayoutParams
        titleLayoutParams.height = titleContentHeight
        titleRootLayout.layoutParams = titleLayoutParams

        titleTextView.setTextSize(titleTextMinSize.toFloat())
        titleTextLayout.setPadding(0,
            30,
            0,
            39)

        val layoutParams = gifImageLayout.layoutParams as RelativeLayout.LayoutParams
        layoutParams.topMargin = -168
        gifImageLayout.layoutParams = layoutParams
    }

    // 移动到稳定状态 当前高度，选稳定状态
    fun handleStableState(recyclerViewOffsetY: Int) {
        VaLog.debug(
            TAG,
            "moveToStableState recyclerViewOffsetY $recyclerViewOffsetY"
        )
        // With a content height of 100, offset 30 opens the title, 70 collapses it, 0 starts the
        // flipper, and 100 or more leaves it unchanged.
        when {
            recyclerViewOffsetY in 1 until titleBoundaryHeight -> {
                animateToStableHeight(isMinHeight = false)
            }

            recyclerViewOffsetY in titleBoundaryHeight until titleContentHeight -> {
                animateToStableHeight(isMinHeight = true)
            }

            recyclerViewOffsetY == 0 -> {
                weatherHelper.startFlipper()

                val weatherInfo = weatherHelper.getWeatherInfo()
                weatherInfo?.let {
                    WeatherReporter.reportShow("2", it)
                }
            }
        }
    }

    /**
     * Animates the title from its current measured height to the chosen stable height over 50 ms,
     * scrolling the list by the same amount.
     */
    fun animateToStableHeight(isMinHeight: Boolean) {
        VaLog.debug(TAG, "moveToStableState")
        val startHeight: Int = titleRootLayout.height
        val endHeight: Int = if (isMinHeight) titleContentHeight else titleTotalHeight

        // A new evaluator per animation makes its stored fraction start at 0, so animatedValue is
        // the fraction gained since the previous frame.
        val valueAnimator: ValueAnimator =
            ValueAnimator.ofObject(BaseTypeEvaluator(),
                0F)
        valueAnimator.duration = 50L
        valueAnimator.addUpdateListener { animation: ValueAnimator ->
            // 高度平滑过渡
            val updateHeight: Float =
                startHeight + animation.animatedFraction * (endHeight - startHeight)
            // 随高度变化同步滚动列表内容
            val updateY: Int =
                -((endHeight - startHeight) * (animation.animatedValue as Float) + 0.5F).toInt()
            VaLog.debug(TAG,
                "updateHeight $updateHeight, y $updateY")
            // Per-frame deltas add up to about -(endHeight - startHeight); for example, opening
            // from 140 to 200 scrolls the list about 60 px toward the top, so the content keeps
            // pace with the growing title.
            recyclerView.scrollBy(0,
                updateY)

            setTitleHeight(height = updateHeight.toInt())

            // Only when opening finishes: pin the list to its first item with no offset so the
            // open title and list top line up, then start the flipper and report.
            if (animation.animatedFraction == 1F && !isMinHeight) {

                val linearLayoutManager: LinearLayoutManager? =
                    recyclerView.layoutManager as? LinearLayoutManager
                linearLayoutManager?.scrollToPositionWithOffset(0,
                    0)

                weatherHelper.startFlipper()

                val weatherInfo = weatherHelper.getWeatherInfo()
                weatherInfo?.let {
                    WeatherReporter.reportShow("2", it)
                }
            }
        }
        valueAnimator.start()
    }

    /**
     * The title shrinks one pixel per scrolled pixel until the offset reaches the content height.
     * For example, with total 200 and content 100, offset 30 gives 170, and offset 150 stays at
     * 100.
     */
    fun updateTitleHeightByOffset(recyclerViewOffsetY: Int) {
        VaLog.debug(TAG,
            "updateTitleHeight recyclerViewOffsetY $recyclerViewOffsetY")
        if (recyclerViewOffsetY <= titleContentHeight) {// 范围  最大 - 列表滚动的高度
            setTitleHeight(height = titleTotalHeight - recyclerViewOffsetY)
            updateTitleTextSize(height = titleTotalHeight - recyclerViewOffsetY)
        } else {
            setTitleHeight(height = titleContentHeight)
            updateTitleTextSize(height = titleContentHeight)
        }
    }

    /**
     * Text size, padding and image margin all derive from the height passed here, not from the
     * measured layout.
     */
    fun setTitleHeight(height: Int) {
        VaLog.debug(TAG,
            "updateTitleToSpecialHeight height $height")
        val layoutParams = titleRootLayout.layoutParams as RelativeLayout.LayoutParams
        layoutParams.height = height
        titleRootLayout.layoutParams = layoutParams
        updateTitleTextSize(height)
        updateTitlePadding(height)
        updateGifLayoutTopMargin(height)
    }

    /**
     * Linear in height: percentage is 0 at the content height and 1 at twice the content height,
     * so height 150 with content 100 gives halfway padding. It is not clamped.
     */
    fun updateTitlePadding(height: Int) {
        val startPaddingTop: Float = titleTextMinHeightTopPadding.toFloat()
        val differencePaddingTop: Float =
            (titleTextMaxHeightTopPadding - titleTextMinHeightTopPadding).toFloat()
        val percentage: Float = (height / titleContentHeight.toFloat() - 1)
        val paddingTop: Float = startPaddingTop + percentage * differencePaddingTop
        val startPaddingBottom: Float = titleTextMinHeightBottomPadding.toFloat()

        val differencePaddingBottom: Float =
            (titleTextMaxHeightBottomPadding - titleTextMinHeightBottomPadding)
                .toFloat()
        val paddingBottom: Float = startPaddingBottom + percentage * differencePaddingBottom
        VaLog.debug(TAG,
            "padding " + paddingTop + "  bottom " + paddingBottom)
        titleTextLayout.setPadding(0, paddingTop.toInt(), 0, paddingBottom.toInt())
    }

    /**
     * Uses the same interpolation as the padding, in dp (unit 1), but the size is capped at the
     * maximum.
     */
    fun updateTitleTextSize(height: Int) {
        val startSize: Float = titleTextMinSize.toFloat()
        val differenceSize: Float = (titleTextMaxSize - titleTextMinSize).toFloat()
        val percentage: Float = (height / titleContentHeight.toFloat() - 1)
        val textSize: Float = startSize + percentage * differenceSize
        titleTextView
            .setTextSize(1,
                textSize.coerceAtMost(titleTextMaxSize.toFloat()))
    }

    companion object {
        private const val TAG = "TitleAdsorptionHelper"
    }
}
