package com.huawei.tabfragmenthome.weather

import com.airbnb.lottie.LottieComposition

/**
 * 资源加载结果通知监听器
 */
interface LottieAnimationViewSourceStateListener {
    /**
     * 资源加载成功
     */
    fun onResourceLoadSuccess(composition: LottieComposition)

    /**
     * 资源加载失败
     */
    fun onResourceLoadFail()
}
