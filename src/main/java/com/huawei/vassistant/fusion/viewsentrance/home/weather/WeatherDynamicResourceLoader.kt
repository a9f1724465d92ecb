/*
 * Loads a Lottie animation from a JSON file and an image folder on disk, off the UI thread, and
 * passes the result to a listener. prepareForLottieShow stores the animation and launches work
 * that calls loadComposition. loadComposition checks both paths, cancels the view's current
 * animation on the UI scope and parses the JSON synchronously. On success it installs an image
 * delegate on the view before notifying the listener. show and hide only toggle visibility.
 */
package com.huawei.vassistant.fusion.viewsentrance.home.weather

import android.content.Context
import android.graphics.BitmapFactory
import android.view.View

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieResult
import com.huawei.operationapi.data.weather.animation.WeatherAnimation
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines

import java.io.File
import java.io.FileInputStream

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WeatherDynamicResourceLoader(
    private val context: Context, val view: LottieAnimationView,
    private val lottieListener: LottieListener
) {
    private var animation: WeatherAnimation? = null

    fun show() {
        view.visibility = View.VISIBLE
    }

    fun hide() {
        view.visibility = View.INVISIBLE
    }

    /**
     * When either file is missing this returns without calling the listener, so the caller hears
     * neither success nor failure.
     */
    private suspend fun loadComposition(descriptionPath: String, imagePath: String) {
        val file = File(descriptionPath)
        if (!file.exists()) {
            VaLog.i(TAG, "prepareComposition: File not found error jsonFile")
            return
        }
        val imageFile = File(imagePath)
        if (!imageFile.exists()) {
            VaLog.i(TAG, "prepareComposition: File not found error imagePath")
            return
        }
        // Only the cancel is switched to the UI context because it touches the view; parsing stays
        // on the calling worker thread.
        FileInputStream(file).use { fis ->
            withContext(Coroutines.getUiCoroutineScope().coroutineContext){
                view.cancelAnimation()
            }
            val compositionResult: LottieResult<LottieComposition> =
                LottieCompositionFactory.fromJsonInputStreamSync(fis, null)
            compositionResult.value?.let {
                VaLog.d(TAG, "prepareComposition:success")
                // The delegate is set before the listener receives the composition, so image
                // lookups already resolve when it is applied.
                bindImageAssets(imagePath)
                lottieListener.onResourceLoadSuccess(it)
            } ?: run {
                VaLog.d(TAG, "prepareComposition:fail")
                lottieListener.onResourceLoadFail()
            }
        }
    }

    fun prepareForLottieShow(animation: WeatherAnimation) {
        this.animation = animation
        Coroutines.getWorkCoroutineScope().launch {
            // The field is read when the coroutine runs, not the parameter, so if a newer call
            // replaced it first, the newer animation is loaded.
            this@WeatherDynamicResourceLoader.animation?.let {
                VaLog.debug(TAG, "refreshLottie:$it")
                val jsonPath = it.jsonPath
                val imagePath = it.imagePath
                loadComposition(jsonPath, imagePath)
            }
        }
    }

    private fun bindImageAssets(imagePath: String) {
        // Image assets are decoded from files under imagePath
        view.setImageAssetDelegate { asset ->
            val opts = BitmapFactory.Options()
            opts.inScaled = true
            // imagePath is joined to the file name with no separator, so it must end with one,
            // e.g. "/data/w/" + "img_0.png".
            BitmapFactory.decodeFile(imagePath + asset.fileName, opts)
        }
    }

    companion object {
        private const val TAG = "WeatherDynamicResourceLoader"
    }
}
