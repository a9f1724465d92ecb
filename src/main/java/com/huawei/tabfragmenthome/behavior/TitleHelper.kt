/*
 * Builds the title background and flipper helpers on first use and forwards list binding, title
 * text, weather data and flipper control calls to them. The flipper helper is constructed with the
 * same background helper instance, so both act on shared state. attachRecyclerView binds the
 * background helper before the flipper helper.
 */
package com.huawei.tabfragmenthome.behavior

import android.app.Activity
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.huawei.operationapi.data.weather.animation.WeatherAnimation
import com.huawei.vassistant.fusion.repository.data.weather.WeatherInfo
import com.huawei.vassistant.fusion.viewsentrance.home.behavior.TitleAnimBgHelper
import com.huawei.vassistant.fusion.viewsentrance.home.behavior.TitleFlipperHelper

class TitleHelper(private val activity: Activity, private val layout: View) {

    /**
     * Created lazily, so no helper exists until a method below first touches it.
     */
    val titleAnimBgHelper by lazy {
        TitleAnimBgHelper(activity)
    }
    val titleFlipperHelper by lazy {
        TitleFlipperHelper(activity, layout, titleAnimBgHelper)
    }

    fun attachRecyclerView(recyclerView: RecyclerView) {
        titleAnimBgHelper.bindRecyclerView(recyclerView)
        titleFlipperHelper.bindRecyclerView(recyclerView)
    }

    fun setTitleText(titleText: String) {
        titleFlipperHelper.setTitleText(titleText)
    }

    fun startFlipping() {
        titleFlipperHelper.removeWeatherAnimation()
    }

    fun stopFlipping() {
        titleFlipperHelper.reportWeatherExposure()
    }

    fun pauseFlipping() {
        titleFlipperHelper.resetTitleAdsorption()
    }

    fun resetFlipping() {
        titleFlipperHelper.stopFlipper()
    }

    fun setWeatherAnimation(weatherAnimation: WeatherAnimation) {
        titleFlipperHelper.updateWeatherAnimation(weatherAnimation)
    }

    fun setWeatherInfo(weatherInfo: WeatherInfo) {
        titleFlipperHelper.updateWeatherInfo(weatherInfo)
    }

}
