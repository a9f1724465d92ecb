/*
 * Splits one full-data cloud response into its sections and hands each to its own store. The entry
 * method starts a coroutine on the work scope that launches a separate refresh for greeting,
 * weather, radio, weibo and epidemic data. The main-page conversion runs directly in that
 * coroutine. The refreshes are launched in a fixed order but never awaited, so they can finish in
 * any order and can run while the main-page conversion is still going. Each refresh reads only its
 * own key of the shared JSONObject and writes only to its own repository, singleton or preference.
 */
package com.huawei.vassistant.fusion.repository.netapi.mainpage

import android.content.Context
import com.huawei.operationapi.data.covidstatus.CovidStatusRepository
import com.huawei.operationapi.data.greeting.GreetingRepository
import com.huawei.operationapi.data.greeting.OnlineGreeting
import com.huawei.operationapi.data.radio.RadioInfoConverter
import com.huawei.operationapi.data.radio.RadioRepository
import com.huawei.operationapi.data.weather.WeatherInfoConverter
import com.huawei.operationapi.data.weather.animation.WeatherAnimationRepository
import com.huawei.operationapi.data.weibo.WeiboRepository
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.repository.data.covidstatus.CovidStatusConverter
import com.huawei.vassistant.fusion.repository.data.mainpage.MainPageConverter
import com.huawei.vassistant.fusion.repository.data.weather.WeatherInfoSingleton
import com.huawei.vassistant.fusion.repository.data.weibo.WeiboInfoConverter
import com.huawei.vassistant.fusion.repository.netapi.SharedPreferencesUtil
import com.huawei.vassistant.fusion.repository.netapi.getJsonArray
import com.huawei.vassistant.fusion.repository.netapi.getJsonObject
import com.huawei.vassistant.fusion.repository.netapi.getJsonString
import kotlinx.coroutines.launch
import org.json.JSONObject

class FullDataCloudResultDispatcher(
    private val context: Context,
    private val greetingRepository: GreetingRepository,
    private val weatherAnimationRepository: WeatherAnimationRepository,
    private val radioRepository: RadioRepository,
    private val weiboRepository: WeiboRepository,
    private val covidStatusRepository: CovidStatusRepository) {

    /**
     * Returns the Job of the outer coroutine only; the refresh jobs it starts are launched on the
     * work scope rather than as its children, so cancelling or joining this Job does not reach
     * them.
     */
    fun dispatchJsonResult(jsonObject: JSONObject) = Coroutines.getWorkCoroutineScope().launch {
        VaLog.info(TAG,"dispatchJsonResult")
        refreshGreetingData(jsonObject)
        refreshWeatherData(jsonObject)
        MainPageConverter.convertMainPage(jsonObject)
        refreshRadioData(jsonObject)
        refreshWeiboData(jsonObject)
        refreshCovidData(jsonObject)
    }

    /**
     * Unlike the other refreshes, this one has no emptiness check: whatever the converter returns
     * is written to the repository.
     */
    private fun refreshCovidData(jsonObject: JSONObject) = Coroutines.getWorkCoroutineScope().launch {
        val dataJson = jsonObject.getJsonObject("epidemicData")
        VaLog.debug(TAG,"refreshCovidData: $dataJson")
        val info = CovidStatusConverter.getCovidStatus(dataJson)
        covidStatusRepository.updateCovidStatusInfo(info)
    }

    /**
     * An empty greeting string skips the refresh entirely and keeps whatever greeting was stored
     * before; a non-empty one first resets the fetcher's greeting state and then stores it.
     */
    private fun refreshGreetingData(jsonObject: JSONObject) = Coroutines.getWorkCoroutineScope().launch {
        val greeting = jsonObject.getJsonString("greetings")
        VaLog.debug(TAG,"refreshGreetingData: $greeting")
        if (greeting.isNotEmpty()) {
            FullDataCloudFetcher.resetGreetingState()
            val greet = OnlineGreeting(0, greeting)
            greetingRepository.updateOnlineGreeting(greet)
        }
    }

    private fun refreshRadioData(jsonObject: JSONObject) = Coroutines.getWorkCoroutineScope().launch {
        // The org.json getJSONObject throws JSONException when "radioData" is absent or not an
        // object, which ends this coroutine before any radio value is stored; the other keys are
        // read through the getJsonObject and getJsonArray helpers.
        val radioJson = jsonObject.getJSONObject("radioData")
        VaLog.debug(TAG,"refreshRadioData: $radioJson")
        val morningRadioJson = radioJson.getJsonObject("newsFm")
        val recommendedMusicJson = radioJson.getJsonObject("musicFm")
        val listenVoiceJson = radioJson.getJsonObject("voiceFm")
        val sleepMusicJson = radioJson.getJsonObject("sleepMusicFm")
        val timesRuleJsonArray =  radioJson.getJsonArray("timesRule")
        val responseJsonArray = radioJson.getJsonArray("responses")
        val morningRadioInfo = RadioInfoConverter.getMorningRadioInfo(morningRadioJson)
        val recommendedMusicInfo = RadioInfoConverter.getRecommendedMusicInfo(recommendedMusicJson)
        val listenVoiceInfo = RadioInfoConverter.getListenVoiceInfo(listenVoiceJson)
        val sleepMusicInfo = RadioInfoConverter.getSleepMusicInfo(sleepMusicJson)
        val timesRuleInfo = RadioInfoConverter.getTimesRuleInfo(timesRuleJsonArray)

        // Each category is written only when its converted value is non-empty, so a missing
        // section leaves the previously stored value for that category in place.
        if (timesRuleInfo.isNotEmpty()) {
            radioRepository.updateTimesRuleInfo(timesRuleInfo)
        }
        if (morningRadioInfo.isNotEmpty()) {
            radioRepository.updateMorningRadioInfo(morningRadioInfo)
        }
        if (recommendedMusicInfo.isNotEmpty()) {
            radioRepository.updateRecommendedMusicInfo(recommendedMusicInfo)
        }
        if (listenVoiceInfo.isNotEmpty()) {
            radioRepository.updateListenVoiceInfo(listenVoiceInfo)
        }
        if (sleepMusicInfo.isNotEmpty()) {
            radioRepository.updateSleepMusicInfo(sleepMusicInfo)
        }
        // Both the radio flag and the weather flag are set only when all four radio categories are
        // non-empty; timesRule has no effect on them. For example, a response with an empty
        // sleepMusicFm sets neither flag.
        if (morningRadioInfo.isNotEmpty() && recommendedMusicInfo.isNotEmpty()
            && listenVoiceInfo.isNotEmpty() && sleepMusicInfo.isNotEmpty()
        ) {
            SharedPreferencesUtil.setRadioDataFlag(context)
            SharedPreferencesUtil.setWeatherDataFlag(context)
        }
        // A missing or empty responses array leaves any earlier stored value under that key
        // unchanged; otherwise the whole array is saved as its JSON text.
        if (responseJsonArray != null && responseJsonArray.length() > 0) {
            // Audio-kit获取失败错误码
            val errorCode = responseJsonArray.toString()
            SharedPreferencesUtil.putString(context, "audio_kit_error_code", errorCode)
        }
        VaLog.info(TAG,"refreshRadioData end")
    }

    private fun refreshWeatherData(jsonObject: JSONObject) = Coroutines.getWorkCoroutineScope().launch {
        VaLog.info(TAG,"refreshWeatherData")
        val weatherJson = jsonObject.getJsonObject("weather")
        VaLog.debug(TAG,"weatherJson: $weatherJson")
        val weatherInfo = WeatherInfoConverter.getWeatherInfoBean(weatherJson)
        // An invalid result clears the singleton to null rather than keeping stale weather, and
        // then no animation url is inserted.
        if (weatherInfo.isValid()) {
            WeatherInfoSingleton.updateWeatherInfo(weatherInfo)
            // The singleton is updated before the animation insert, so it already holds the new
            // weather even if this step fails.
            val url = weatherInfo.weatherAnimationUrl!!
            weatherAnimationRepository.insertWeatherAnimation(url)
        } else {
            WeatherInfoSingleton.updateWeatherInfo(null)
        }
    }

    private fun refreshWeiboData(jsonObject: JSONObject) = Coroutines.getWorkCoroutineScope().launch {
        val weiboJson = jsonObject.getJsonObject("topSearchData")
        VaLog.debug(TAG,"refreshWeiboData: $weiboJson")
        val topResource = WeiboInfoConverter.convertWeibo(weiboJson)
        // An empty converted list keeps the previously stored weibo list.
        if (topResource.isNotEmpty()) {
            weiboRepository.updateWeiboList(topResource)
        }
    }

    companion object {
        private const val TAG = "FullDataCloudResultDispatcher"
    }
}
