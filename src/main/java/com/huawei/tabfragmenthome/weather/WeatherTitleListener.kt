/*
 * A contract through which the home title drives the weather flipper: starting and stopping it,
 * feeding it text and weather, and querying its state.
 */
package com.huawei.tabfragmenthome.weather

import com.huawei.vassistant.fusion.repository.data.weather.WeatherInfo

interface WeatherTitleListener {

     fun isFlipperVisible(): Boolean

     fun isTextViewStable(): Boolean

     fun startFlipper()

     fun stopFlipperWhenTitleMove()

     fun updateTextInfo(text: String)

     fun updateWeatherInfo(weatherInfo: WeatherInfo)

     fun getWeatherInfo(): WeatherInfo?
}
