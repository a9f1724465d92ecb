/*
 * Callback pair by which a Lottie load reports the parsed composition or failure.
 */
package com.huawei.vassistant.fusion.viewsentrance.home.weather

import com.airbnb.lottie.LottieComposition

/**
 * Lottie 加载监听器
 */
interface LottieListener {
    fun onResourceLoadSuccess(composition: LottieComposition)
    fun onResourceLoadFail()
}
