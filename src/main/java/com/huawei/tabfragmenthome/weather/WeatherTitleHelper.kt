/*
 * Drives a home title area that, once weather data exists, swaps the static title layout for a
 * ViewFlipper cycling between a greeting view and a weather view showing city, temperature and air
 * quality. startFlipper builds fresh views through createFlipperViews, which refills the weather
 * container and replays the cached greeting and weather into them. stopFlipperWhenTitleMove later
 * tears the flipper down either at once or by cross-fading the static title back in. The state
 * shared between these paths is weatherInfo, which gates startFlipper; textInfo, which keeps the
 * greeting across re-inflation; and isAnimating, which tracks the flipper's in animation. A show
 * report is sent on the first weather update and a hide report on each teardown.
 */
package com.huawei.tabfragmenthome.weather

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.ViewFlipper

import com.huawei.tabfragmenthome.behavior.BaseTypeEvaluator
import com.huawei.uikit.phone.hwtextview.widget.HwTextView
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.basic.util.ScreenUtil
import com.huawei.vassistant.fusion.basic.util.startActivitySafelyWithTask
import com.huawei.vassistant.fusion.repository.data.weather.WeatherInfo
import com.huawei.vassistant.fusion.repository.reportapi.common.CommonReporter
import com.huawei.vassistant.fusion.viewsentrance.home.weather.WeatherReporter

/**
 * 天气标题帮助类
 */
internal class WeatherTitleHelper constructor(private val activity: Activity, layout: View): WeatherTitleListener {
    companion object {
        private const val TAG = "WeatherTitleHelper"
    }

    private var flipperView: ViewFlipper? = null
    private var titleTextView: View? = null
    private var greetingTextView: HwTextView? = null
    private var weatherInfoView: View? = null
    private var temperatureTextView: HwTextView? = null
    private var airQualityTextView: HwTextView? = null
    private var locationTextView: HwTextView? = null

    /**
     * Resolved on first access; the !! makes that access throw if the layout has no view with this
     * id.
     */
    private val titleTextLayout: RelativeLayout by lazy {
        return@lazy layout.findViewById<RelativeLayout>(R.id.title_text_layout)!!
    }
    private val weatherTitleLayout: FrameLayout by lazy {
        return@lazy layout.findViewById<FrameLayout>(R.id.weather_animation_layout)!!
    }
    /**
     * The headline size is converted from pixels to dp, falling back to 0, because
     * applyLayoutSizes applies it with COMPLEX_UNIT_DIP.
     */
    private val titleTextMaxSize: Int by lazy {
        ScreenUtil.pxToDp(activity, activity?.getResources()?.getDimensionPixelSize(R.dimen.emui_text_size_headline7) ?: 0)
    }
    private val weatherTemperatureSize: Float by lazy {
        return@lazy ScreenUtil.getFloatResource(activity, R.dimen.title_weather_temperature_text_size)
    }
    private val weatherTempeSize: Float by lazy {
        return@lazy ScreenUtil.getFloatResource(activity, R.dimen.emui_text_size_body3)
    }
    private val titleTextMaxHeightTopPadding: Int by lazy {
        return@lazy activity.resources.getDimensionPixelSize(R.dimen.home_title_max_height_text_padding_top)
    }
    private val titleTextMaxHeightBottomPadding: Int by lazy {
        return@lazy activity.resources.getDimensionPixelSize(R.dimen.home_title_max_height_text_padding_bottom)
    }

    private var weatherInfo: WeatherInfo? = null
    private var isAnimating = false
    private var textInfo = ""

    /**
     * Attached to every in animation so that, as each flip starts, the container's content
     * description names the incoming view and is announced when the container holds accessibility
     * focus.
     */
    private val inAnimationListener = object: Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation?) {
        }

        override fun onAnimationEnd(animation: Animation?) {
            isAnimating = false
        }

        override fun onAnimationStart(animation: Animation?) {
            isAnimating = true
            weatherTitleLayout?.let {
                var contentDescription = ""
                // At animation start currentView is already the incoming child, so this picks the
                // greeting text or the joined weather fields.
                contentDescription = if (flipperView?.currentView == titleTextView) {
                    textInfo
                } else {
                    "${locationTextView?.text} ${temperatureTextView?.text} ${airQualityTextView?.text}"
                }
                it.contentDescription = contentDescription
                if (it.isAccessibilityFocused) {
                    it.announceForAccessibility(contentDescription)
                }
            }
        }
    }

    override fun isFlipperVisible(): Boolean {
        return flipperView?.visibility == View.VISIBLE
    }

    /**
     * True only while flipping, showing the greeting and not mid-animation;
     * stopFlipperWhenTitleMove uses it to choose instant removal.
     */
    override fun isTextViewStable(): Boolean {
        val isStable = flipperView?.isFlipping == true &&
                (titleTextView == flipperView?.currentView && !isAnimating)
        VaLog.d(TAG, "isTextViewStable $isStable")
        return isStable
    }

    override fun startFlipper() {
        VaLog.d(TAG, "startFlipper")
        // Without weather data there is nothing to flip to, so the static title stays.
        if (weatherInfo == null) {
            VaLog.d(TAG, "no weatherInfo return!")
            return
        }
        // Views are re-inflated on every call; createFlipperViews clears the container so only the
        // newest flipper is attached.
        createFlipperViews()
        flipperView?.visibility = View.VISIBLE
        titleTextLayout.visibility = View.GONE
        // The greeting appears without animating, so the first animated flip is the one that
        // brings in the weather view.
        flipperView?.setAnimateFirstView(false)
        flipperView?.addView(titleTextView)
        flipperView?.addView(weatherInfoView)
        flipperView?.startFlipping()
        // The in animation is loaded and its listener attached after flipping starts, on the
        // Animation instance the flipper holds.
        flipperView?.inAnimation = AnimationUtils.loadAnimation(activity, R.anim.weather_flipper_in)
        flipperView?.inAnimation?.setAnimationListener(inAnimationListener)
        VaLog.d(TAG, "begin flipper")
    }

    override fun stopFlipperWhenTitleMove() {
        // Clearing the flag first makes isTextViewStable depend only on flipping and on which view
        // is current.
        isAnimating = false
        // Greeting showing means instant teardown; still flipping on the weather view means a
        // fade; not flipping means it was already stopped.
        if (isTextViewStable()) {
            finishFlipperWithoutAnimation()
        } else if (flipperView?.isFlipping == true) {
            startFlipperOutAnimation()
        } else {
            VaLog.d(TAG, "do nothing")
        }
    }

    override fun updateTextInfo(text: String) {
        textInfo = text
        greetingTextView?.text = text
    }

    override fun updateWeatherInfo(weatherInfo: WeatherInfo) {
        // Only the first update after construction counts as first, so the show report is sent
        // once; later calls just refresh the text.
        val isFirst = this.weatherInfo == null
        this.weatherInfo = weatherInfo
        // These views are null until createFlipperViews runs, which is why applyLayoutSizes
        // replays this method; for example, a temperature of 25 becomes "25℃".
        temperatureTextView?.text = "${weatherInfo.temperature}℃"
        airQualityTextView?.text = "空气${weatherInfo.airQuality}"
        locationTextView?.text = weatherInfo.city
        VaLog.d(TAG, "hourlyWebUrl :  ${weatherInfo.hourlyWebUrl}")
        // The click listener is set only for a non-empty URL and captures this particular
        // weatherInfo instance.
        if (!TextUtils.isEmpty(weatherInfo.hourlyWebUrl)) {
            weatherInfoView?.setOnClickListener {
                onWeatherClick(weatherInfo, it)
            }
        }
        if (isFirst) {
            WeatherReporter.reportShow("1", weatherInfo)
        }
    }

    override fun getWeatherInfo(): WeatherInfo? {
        return weatherInfo
    }

    /**
     * Runs on each frame of the out animator; if flipping has restarted meanwhile, the fade is
     * cancelled and the static title is restored to full opacity.
     */
    fun onTitleAnimationUpdate(animator: ValueAnimator, updateAnimator: ValueAnimator) {
        if (flipperView?.isFlipping == true) {
            VaLog.d(TAG, "animation cancel")
            animator.cancel()
            animator.removeAllUpdateListeners()
            titleTextLayout.alpha = 1f
        } else {
            // A cross-fade: at a fraction of 0.25 the title alpha is 0.25 and the flipper's is
            // 0.75.
            titleTextLayout.alpha = updateAnimator.animatedFraction
            flipperView?.alpha = 1 - updateAnimator.animatedFraction
            // Teardown and the hide report happen only on a frame whose fraction is exactly 1.
            if (updateAnimator.animatedFraction == 1f) {
                VaLog.d(TAG, "animation end")
                flipperView?.removeAllViews()
                flipperView?.visibility = View.GONE
                weatherTitleLayout.removeAllViews()
                weatherInfo?.let {
                    WeatherReporter.reportHide("3", it)
                }
            }
        }
    }

    fun startFlipperOutAnimation() {
        VaLog.d(TAG, "doFlipperOutTextViewInAnimation")
        // Both layouts stay visible so they overlap during the fade; flipping is stopped first so
        // the update listener does not cancel it.
        titleTextLayout.visibility = View.VISIBLE
        flipperView?.visibility = View.VISIBLE
        flipperView?.stopFlipping()
        flipperView?.clearAnimation()
        // Only animatedFraction is read in the update listener; the 400 ms duration sets the fade
        // length.
        val animator = ValueAnimator.ofObject(BaseTypeEvaluator(), 0f)
        animator.duration = 400L
        animator.addUpdateListener {
            onTitleAnimationUpdate(animator, it)
        }
        animator.start()
    }

    /**
     * Same end state and hide report as the faded path, reached at once.
     */
    fun finishFlipperWithoutAnimation() {
        VaLog.d(TAG, "doFlipperOutTextViewInWithNoAnimation")
        titleTextLayout.visibility = View.VISIBLE
        flipperView?.visibility = View.GONE
        flipperView?.stopFlipping()
        flipperView?.clearAnimation()
        flipperView?.removeAllViews()
        weatherTitleLayout.removeAllViews()
        weatherInfo?.let {
            WeatherReporter.reportHide("3", it)
        }
    }

    fun onWeatherClick(weatherInfo: WeatherInfo, view: View) {
        // Clicks that AppUtil.isFastClick(800) flags are dropped before reporting or navigation.
        if (AppUtil.isFastClick(800)) {
            VaLog.d(TAG, "click to quick")
            return
        }
        VaLog.d(TAG, "jump to weatherInfo page")
        val reportData = weatherInfo.createBaseReportData()
        CommonReporter.reportClick(reportData[0], "2", "1", "HomeFragment")
        val uri = Uri.parse(weatherInfo.hourlyWebUrl)
        val weatherIntent = Intent(Intent.ACTION_VIEW, uri)
        if (activity !is Activity) {
            weatherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        activity.startActivitySafelyWithTask(weatherIntent)
    }

    /**
     * The sizes go onto freshly inflated views, and the cached greeting and weather are replayed
     * into them, which also re-registers the click listener; the replay never repeats the show
     * report, because weatherInfo is already set.
     */
    fun applyLayoutSizes() {
        temperatureTextView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, weatherTemperatureSize)
        airQualityTextView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, weatherTempeSize)
        locationTextView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, weatherTempeSize)
        greetingTextView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleTextMaxSize.toFloat())
        titleTextView?.setPadding(0, titleTextMaxHeightTopPadding, 0, titleTextMaxHeightBottomPadding)
        updateTextInfo(textInfo)
        weatherInfo?.let {
            updateWeatherInfo(it)
        }
    }

    fun createFlipperViews() {
        isAnimating = false
        // Inflated without a parent, so layout params come from the container when it is added.
        flipperView = LayoutInflater.from(activity).inflate(R.layout.weather_flipper_layout, null) as ViewFlipper
        titleTextView = LayoutInflater.from(activity).inflate(R.layout.title_text, null)
        // The cast requires the greeting view to be an HwTextView.
        greetingTextView = titleTextView?.findViewById<View>(R.id.greeting) as HwTextView
        weatherInfoView = LayoutInflater.from(activity).inflate(R.layout.weather_view_layout, null)
        temperatureTextView = weatherInfoView?.findViewById(R.id.temperature)
        airQualityTextView = weatherInfoView?.findViewById(R.id.airQuality)
        locationTextView = weatherInfoView?.findViewById(R.id.location)
        // Removes any earlier flipper before attaching the new one.
        weatherTitleLayout.removeAllViews()
        weatherTitleLayout.addView(flipperView)
        applyLayoutSizes()
    }
}
