/*
 * Drives the weather Lottie background behind the home title. Binding a RecyclerView registers
 * logging listeners on the Lottie view and picks a layout from the theme and two device-dependent
 * sizes: hidden in dark theme, shown unchanged when either size is zero, or otherwise shifted up,
 * clipped and given gradients. Compositions arrive through the LottieListener callbacks. Each one
 * is stored and then swapped in only after a fade-out on the wrapping layout ends, followed by
 * playback and a fade-in. The views are found lazily on first access, so the activity's layout
 * must contain them by then.
 */
package com.huawei.vassistant.fusion.viewsentrance.home.behavior

import android.animation.Animator
import android.app.Activity
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.huawei.tabfragmenthome.view.FadingLayout
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.util.ScreenUtil
import com.huawei.vassistant.fusion.basic.util.ThemeUtil
import com.huawei.vassistant.fusion.viewsentrance.home.weather.LottieListener

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named

class TitleAnimBgHelper(private val activity: Activity) : KoinComponent, LottieListener {

    private val coroutineScope: CoroutineScope by inject(named("COROUTINE_SCOPE_UI"))
    /**
     * The lookup runs on first access and throws NullPointerException if the id is absent from the
     * activity's current layout.
     */
    private val gifBackgroundView: LottieAnimationView by lazy {activity.findViewById<LottieAnimationView>(R.id.imageView_gif)!! }
    private val gifImageLayout: FadingLayout by lazy {activity.findViewById<FadingLayout>(R.id.imageView_gif_layout)!! }

    /**
     * Tablets and the dxd main screen share one pad dimension, other landscape devices use a
     * landscape dimension, and everything else gets 0. The value is computed once per instance, so
     * a later rotation does not change it here.
     */
    private val weatherSourceLayoutTopMargin: Int by lazy{
        when {
            ScreenUtil.isTablet(activity) || ScreenUtil.isDxdMainScreen(activity) ->
                activity.resources.getDimensionPixelSize(R.dimen.title_extra_margin_for_pad)
            ScreenUtil.isLandscape(activity) ->
                activity.resources.getDimensionPixelSize(R.dimen.title_extra_margin_for_phone_landscape)
            else -> 0
        }
    }

    /**
     * Checked in the same order as the margin, but tablet and dxd each have their own height.
     * Phone portrait yields 0, which sends initBackgroundWeatherGif to its plain visible branch.
     */
    private val weatherSourceHeight: Int by lazy {
        when {
            ScreenUtil.isTablet(activity) -> {
                VaLog.d("TitleHelper", "device is pad")
                activity.resources.getDimensionPixelSize(R.dimen.title_weather_source_pad_height)
            }
            ScreenUtil.isDxdMainScreen(activity) -> {
                VaLog.d("TitleHelper", "device is dxd")
                activity.resources.getDimensionPixelSize(R.dimen.title_weather_source_dxd_height)
            }
            ScreenUtil.isLandscape(activity) -> {
                VaLog.d("TitleHelper", "device is landscape")
                activity.resources.getDimensionPixelSize(R.dimen.title_weather_source_landscape_height)
            }
            else -> {
                0
            }
        }
    }

    private var recyclerView: RecyclerView? = null
    /**
     * Read only in outAnimationListener's end callback. Reading it before updateWeatherGifResource
     * has set it throws UninitializedPropertyAccessException.
     */
    private lateinit var composition: LottieComposition

    companion object

    /**
     * Each call runs initBackgroundWeatherGif again, which adds another set of listeners to the
     * Lottie view without removing earlier ones.
     */
    fun bindRecyclerView(recyclerView: RecyclerView) {
        VaLog.d("TitleHelper", "bindRecyclerView")
        this.recyclerView = recyclerView
        initBackgroundWeatherGif()
    }

    /**
     * The parameters shadow the lazy properties of the same names. The clip spans the full width
     * and runs from the top down to margin plus height. For example, margin 40 and height 120 keep
     * the top 160 pixels. With a radius of 0f the clipped shape is a plain rectangle.
     */
    fun applyRoundedOutline(weatherSourceLayoutTopMargin: Int, weatherSourceHeight: Int) {
        gifBackgroundView.visibility = View.VISIBLE
        // Clip the background to the area covered by the top margin plus the weather source
        gifBackgroundView.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                outline?.setRoundRect(0, 0, gifBackgroundView.width,
                    weatherSourceLayoutTopMargin + weatherSourceHeight, 0f)
            }
        }
        gifBackgroundView.clipToOutline = true
    }

    /**
     * The cast needs the layout's parent to be a RelativeLayout, otherwise it throws
     * ClassCastException. A margin of 40 becomes topMargin -40, pulling the layout up by that
     * amount. Assigning layoutParams back is what applies the change.
     */
    fun applyTopMargin(weatherSourceLayoutTopMargin: Int) {
        val measureLayoutParams: RelativeLayout.LayoutParams =
            gifImageLayout.layoutParams as RelativeLayout.LayoutParams
        measureLayoutParams.topMargin = -weatherSourceLayoutTopMargin
        gifImageLayout.layoutParams = measureLayoutParams
    }

    override fun onResourceLoadFail() {
        VaLog.i("TitleHelper", "onLoadFail")
    }

    /**
     * The composition is passed straight on, so its fade-out and swap run as an update.
     */
    override fun onResourceLoadSuccess(composition: LottieComposition) {
        VaLog.debug("TitleHelper", "updateWeatherAnimation onResourceLoadSuccess")
        updateWeatherGifResource(composition)
    }

    internal fun initBackgroundWeatherGif() {
        gifBackgroundView.addLottieOnCompositionLoadedListener { result ->
            VaLog.debug("TitleHelper", "updateWeatherAnimation lottie load completed $result")
        }
        gifBackgroundView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animation: Animator) {
                VaLog.debug("TitleHelper", "updateWeatherAnimation lottie onAnimationCancel")
            }

            override fun onAnimationEnd(animation: Animator) {
                VaLog.debug("TitleHelper", "updateWeatherAnimation lottie onAnimationEnd")
            }

            override fun onAnimationRepeat(animation: Animator) {
                VaLog.debug("TitleHelper", "updateWeatherAnimation lottie onAnimationRepeat")
            }

            override fun onAnimationStart(animation: Animator) {
                VaLog.debug("TitleHelper", "updateWeatherAnimation lottie onAnimationStart")
            }
        })

        // Dark theme is checked first, so it hides the background even on tablets or in landscape.
        when {
            ThemeUtil.isDarkTheme(activity) ->{
                VaLog.debug("TitleHelper", "is dark theme")
                gifBackgroundView.visibility = View.GONE
            }

            // If either size is zero, no offset, clip or gradient is applied. In phone portrait,
            // for instance, both sizes are 0.
            weatherSourceLayoutTopMargin == 0 || weatherSourceHeight == 0 -> {
                VaLog.debug("TitleHelper", "is phone portrait")
                gifBackgroundView.visibility = View.VISIBLE
            }


            else -> {
                gifBackgroundView.visibility = View.VISIBLE
                applyTopMargin(weatherSourceLayoutTopMargin)
                applyRoundedOutline(weatherSourceLayoutTopMargin, weatherSourceHeight)
                applyDeviceLayout(weatherSourceLayoutTopMargin, weatherSourceHeight)
            }
        }
    }

    /**
     * The vertical gradient takes the same margin and height used for the clip. A horizontal
     * gradient is added only when the device is both a tablet and in landscape.
     */
    internal fun applyDeviceLayout(weatherSourceLayoutTopMargin: Int, weatherSourceHeight: Int){
        gifImageLayout.setVerticalGradient(weatherSourceLayoutTopMargin, weatherSourceHeight);
        val isPad = ScreenUtil.isTablet(activity)
        val isDxd = ScreenUtil.isDxdMainScreen(activity)
        val isLandscape = ScreenUtil.isLandscape(activity)
        VaLog.debug("TitleHelper", "device Info $isPad, $isDxd, $isLandscape")
        if (isPad && isLandscape) {
            gifImageLayout.setHorizonGradient(0, 200);
        }
    }

    /**
     * The work runs on the injected UI scope. The composition is stored before the fade-out
     * starts, so the end callback plays the latest one. clearAnimation stops any fade still
     * running on the layout before the new fade-out begins.
     */
    internal fun updateWeatherGifResource(composition: LottieComposition) {
        coroutineScope.launch{
            this@TitleAnimBgHelper.composition = composition
            val outEndAnim = AnimationUtils.loadAnimation(activity, R.anim.weather_gif_out)
            outEndAnim.setAnimationListener(outAnimationListener)
            gifImageLayout.clearAnimation()
            gifImageLayout.startAnimation(outEndAnim)
        }
    }

    /**
     * When the fade-out ends, the stored composition is loaded into the Lottie view and played
     * while the layout fades back in.
     */
    private val outAnimationListener = object : Animation.AnimationListener {
        override fun onAnimationEnd(animation: Animation?) {
            VaLog.d("TitleHelper", "onAnimationEnd")
            val in_anim = AnimationUtils.loadAnimation(activity, R.anim.weather_gif_in)
            VaLog.debug("TitleHelper", "updateWeatherAnimation alpha animation onAnimationEnd")
            gifBackgroundView.setComposition(composition)
            gifBackgroundView.playAnimation()
            gifImageLayout.startAnimation(in_anim)
        }

        override fun onAnimationRepeat(animation: Animation?) {
        }

        override fun onAnimationStart(animation: Animation?) {
            VaLog.d("TitleHelper", "onAnimationStart")
        }
    }
}
