/*
 * Drives a home-screen title area that shrinks as a RecyclerView scrolls, shows a weather flipper
 * and plays a Lottie weather background. bindRecyclerView must come first: it stores the list,
 * waits for the first layout, scrolls to the top, attaches the scroll listener and starts the
 * flipper. Scroll callbacks keep scrollOffset current. TitleAdsorptionHelper uses that offset to
 * size the title, and updateWeatherInfo uses it to decide whether to restart the flipper. Weather
 * animation calls go to WeatherDynamicResourceLoader, which is not reloaded when the animation is
 * unchanged.
 */
package com.huawei.vassistant.fusion.viewsentrance.home.behavior

import android.app.Activity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.huawei.operationapi.data.weather.animation.WeatherAnimation
import com.huawei.tabfragmenthome.behavior.TitleAdsorptionHelper
import com.huawei.tabfragmenthome.weather.WeatherTitleListener
import com.huawei.uikit.phone.hwtextview.widget.HwTextView
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.util.ThemeUtil
import com.huawei.vassistant.fusion.repository.data.weather.WeatherInfo
import com.huawei.vassistant.fusion.viewsentrance.home.weather.LottieListener
import com.huawei.vassistant.fusion.viewsentrance.home.weather.WeatherDynamicResourceLoader
import com.huawei.vassistant.fusion.viewsentrance.home.weather.WeatherReporter
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

class TitleFlipperHelper(
    private val activity: Activity,
    private val rootView: View,
    private val lottieListener: LottieListener
) : KoinComponent {
    /**
     * Threshold for scrollOffset: up to this height the title follows the scroll offset, and past
     * it the title is held at titleTotalHeight.
     */
    private val titleLayoutContentHeight by lazy {
        activity.resources.getDimensionPixelSize(R.dimen.title_content_height)
    }
    private val titleTotalHeight by lazy {
        activity.resources.getDimensionPixelSize(R.dimen.title_total_height)
    }

    private val titleRootLayout by lazy {
        // The view lookups use !!, so a layout missing one of these ids throws
        // NullPointerException on first access.
        rootView.findViewById<RelativeLayout>(R.id.title_root_layout)!!
    }

    private val titleTextLayout by lazy {
        rootView.findViewById<RelativeLayout>(R.id.title_text_layout)!!
    }

    private val titleTextView by lazy {
        rootView.findViewById<HwTextView>(R.id.greeting)!!
    }

    /**
     * Looked up in the activity rather than in rootView.
     */
    private val gifBackgroundView by lazy {
        activity.findViewById<LottieAnimationView>(R.id.imageView_gif)!!
    }

    /**
     * Lazy and reads the lateinit recyclerView, so first use before bindRecyclerView throws
     * UninitializedPropertyAccessException; resetTitleAdsorption is bound by the same rule.
     */
    private val titleAdsorptionHelper by lazy {
        TitleAdsorptionHelper(weatherHelper, activity, rootView, recyclerView)
    }
    /**
     * Resolved through Koin with the activity and rootView passed as injection parameters.
     */
    private val weatherHelper: WeatherTitleListener by inject {
        parametersOf(activity, rootView)
    }
    private val weatherResourceLoader by lazy {
        WeatherDynamicResourceLoader(activity, gifBackgroundView, lottieListener)
    }
    /**
     * Last animation handed to the loader, kept so repeated identical updates can skip reloading.
     */
    private var weatherAnimation: WeatherAnimation? = null

    // Ignores idle scroll callbacks until the list has actually been scrolled once
    private var initialScrollPending = true

    // used for title adsorption.
    // The title will adjust its height based on the scrollOffset
    private var scrollOffset = 0
    lateinit var recyclerView: RecyclerView

    fun resetTitleAdsorption() {
        weatherHelper.stopFlipperWhenTitleMove()
        titleAdsorptionHelper.resetLayout()
    }

    private val scrollViewListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Idle-state onScrolled calls, such as those RecyclerView sends after a layout, are
            // dropped until the first real scroll, so they do not resize the title.
            if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE && initialScrollPending) {
                VaLog.debug(TAG, "onScrolled:SCROLL_STATE_IDLE")
                return
            }
            initialScrollPending = false
            // Total pixels scrolled from the top of the list, not this callback's dy.
            scrollOffset = recyclerView.computeVerticalScrollOffset()
            // Example: with a content height of 100, an offset of 60 sets the title from 60, while
            // an offset of 150 pins it at titleTotalHeight.
            if (shouldTitleUpdateHeight()) {
                titleAdsorptionHelper.updateTitleHeightByOffset(scrollOffset)
            } else {
                titleAdsorptionHelper.updateTitleHeightByOffset(titleTotalHeight)
            }
            VaLog.debug(TAG, "onScrolled:Y={},State={}", scrollOffset, recyclerView.scrollState)
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            VaLog.debug(TAG, "onScrollStateChanged newState $newState")
            when (newState) {
                // When a drag starts, the text layout is made visible and the flipper stops so it
                // does not animate while the title moves.
                RecyclerView.SCROLL_STATE_DRAGGING -> {
                    titleTextLayout.visibility = View.VISIBLE
                    weatherHelper.stopFlipperWhenTitleMove()
                }
                // Once scrolling settles, the helper finalizes the title using the last offset
                // recorded by onScrolled.
                RecyclerView.SCROLL_STATE_IDLE -> titleAdsorptionHelper.handleStableState(scrollOffset)
            }
        }
    }

    fun stopFlipper() {
        VaLog.debug(TAG, "stopFlipper")
        weatherHelper.stopFlipperWhenTitleMove()
    }

    fun bindRecyclerView(recyclerView: RecyclerView) {
        VaLog.debug(TAG, "bindRecyclerView")
        this.recyclerView = recyclerView
        initRecyclerParameters()
        weatherHelper.startFlipper()
    }

    private fun initRecyclerParameters() {
        VaLog.debug(TAG, "initRecyclerParameters")
        // One-shot listener that removes itself so the reset runs only once. Scrolling to position
        // 0 before the listener is attached keeps scrollOffset at 0, matching the list.
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val layoutManager = recyclerView.layoutManager
                // With any other layout manager, no scroll listener is attached and the title
                // never tracks scrolling.
                if (layoutManager is LinearLayoutManager) {
                    VaLog.d(TAG, "reset recyclerView")
                    layoutManager.scrollToPositionWithOffset(0, 0)
                    scrollOffset = 0
                    recyclerView.addOnScrollListener(scrollViewListener)
                }
            }
        })
    }

    private fun shouldTitleUpdateHeight(): Boolean {
        return (titleLayoutContentHeight >= scrollOffset).also {
            VaLog.d(TAG, "shouldTitleUpdateHeight $it")
        }
    }

    fun setTitleText(text: String) {
        titleTextView.text = text
        weatherHelper.updateTextInfo(text)
    }

    fun updateWeatherInfo(weatherInfo: WeatherInfo) {
        VaLog.debug(TAG, "updateWeatherInfo")
        weatherHelper.updateWeatherInfo(weatherInfo)
        // The flipper restarts only while the list sits at its top.
        if (scrollOffset == 0) {
            weatherHelper.startFlipper()
        }
    }

    fun updateWeatherAnimation(weatherAnimation: WeatherAnimation) {
        // In a light theme the loader is shown on every call, even when the animation is
        // unchanged; in a dark theme show is skipped but a new animation is still prepared.
        if (!ThemeUtil.isDarkTheme(activity)) {
            weatherResourceLoader.show()
        }
        // Compared with ==, so WeatherAnimation's equals decides what counts as unchanged.
        if (weatherAnimation == this.weatherAnimation) {
            VaLog.d(TAG, "weather animation not changed!")
            return
        }
        VaLog.debug(TAG, "updateWeatherAnimation $weatherAnimation")
        weatherResourceLoader.prepareForLottieShow(weatherAnimation)
        this.weatherAnimation = weatherAnimation
    }

    fun removeWeatherAnimation() {
        VaLog.debug(TAG, "removeWeatherAnimation")
        weatherResourceLoader.hide()
    }

    companion object {
        private const val TAG = "TitleFlipperHelper"
    }

    fun reportWeatherExposure() {
        val weatherInfo = weatherHelper.getWeatherInfo()
        // Exposure is reported only while the flipper is visible and weather data is present.
        if (weatherHelper.isFlipperVisible() && weatherInfo != null) {
            WeatherReporter.reportShow("4", weatherInfo)
        }
    }
}
